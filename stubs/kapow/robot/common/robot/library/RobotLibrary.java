// Stand-in for the robot platform: loads robots and snippets.
package kapow.robot.common.robot.library;

import java.io.InputStream;

import kapow.robot.robomaker.robot.Robot;
import kapow.robot.robomaker.robot.Snippet;

public interface RobotLibrary
{
  RobotAndChecksum loadRobotAndChecksum(InputStream inputStream) throws RobotLibraryException;

  Snippet getSnippet(String name) throws RobotLibraryException;

  class RobotAndChecksum
  {
    public final Robot robot;

    public RobotAndChecksum(final Robot robot)
    {
      this.robot = robot;
    }
  }
}
