// Stand-in for the robot platform: the base of a robot's steps.
package kapow.robot.robomaker.robot;

public abstract class Step implements java.io.Serializable
{
}
