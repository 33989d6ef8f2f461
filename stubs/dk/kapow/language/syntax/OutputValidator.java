// Stand-in for the robot platform: the output validation of an RL2 robot.
package dk.kapow.language.syntax;

public record OutputValidator() implements java.io.Serializable
{
  public static OutputValidator none()
  {
    return new OutputValidator();
  }
}
