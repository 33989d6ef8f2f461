// Stand-in for the robot platform: a robot or snippet that the robot library cannot give.
package kapow.robot.common.robot.library;

public class RobotLibraryException extends Exception
{
  public RobotLibraryException(final String message)
  {
    super(message);
  }
}
