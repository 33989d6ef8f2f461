// Stand-in for the robot platform: the contents of a .robot file.
package com.torvelia.connector.platform.common.robot;

import kapow.robot.robomaker.robot.Robot;

public record RobotFileContents(Robot robot)
{
}
