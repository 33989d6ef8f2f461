// Stand-in for the robot platform: the step action that calls an RL2 (desktop automation) robot.
package kapow.robot.plugin.common.stepaction.rl2;

import java.io.Serializable;
import java.util.List;

import dk.kapow.language.syntax.Robot;

public class CallRL2RobotStepAction implements Serializable
{
  public final Robot2Bean _robot2Bean = new Robot2Bean();
  public final RemoteHubReferences _remoteHubReferences;

  public CallRL2RobotStepAction(final Robot robot, final List<String> staticReferenceNames, final List<String> dynamicReferenceNames)
  {
    _robot2Bean.robot = robot;
    _remoteHubReferences = new RemoteHubReferences(staticReferenceNames, dynamicReferenceNames);
  }

  public static class Robot2Bean implements Serializable
  {
    public Robot robot;
  }

  public static class RemoteHubReferences implements Serializable
  {
    private final List<String> _staticReferenceNames;
    private final List<String> _dynamicReferenceNames;

    RemoteHubReferences(final List<String> staticReferenceNames, final List<String> dynamicReferenceNames)
    {
      _staticReferenceNames = staticReferenceNames;
      _dynamicReferenceNames = dynamicReferenceNames;
    }

    public List<String> getStaticReferenceNames()
    {
      return _staticReferenceNames;
    }

    public List<String> getDynamicReferenceNames()
    {
      return _dynamicReferenceNames;
    }
  }
}
