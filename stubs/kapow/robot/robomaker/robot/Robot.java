// Stand-in for the robot platform: a robot, the content of a .robot file.
package kapow.robot.robomaker.robot;

public class Robot implements java.io.Serializable
{
  private final BodyStep _bodyStep;

  public Robot(final BodyStep bodyStep)
  {
    _bodyStep = bodyStep;
  }

  public BodyStep getBodyStep()
  {
    return _bodyStep;
  }
}
