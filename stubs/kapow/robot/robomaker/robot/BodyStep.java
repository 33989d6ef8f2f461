// Stand-in for the robot platform: the steps of a robot or snippet.
package kapow.robot.robomaker.robot;

import java.util.List;

public class BodyStep extends Step
{
  private final List<Step> _containedSteps;

  public BodyStep(final List<Step> containedSteps)
  {
    _containedSteps = containedSteps;
  }

  public List<Step> getContainedSteps()
  {
    return _containedSteps;
  }
}
