// Stand-in for the robot platform: the input validation of an RL2 robot.
package dk.kapow.language.syntax;

public record InputValidator() implements java.io.Serializable
{
  public static InputValidator none()
  {
    return new InputValidator();
  }
}
