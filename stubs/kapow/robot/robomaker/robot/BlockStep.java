// Stand-in for the robot platform: a step that groups other steps.
package kapow.robot.robomaker.robot;

import java.util.List;

public class BlockStep extends Step
{
  private final List<Step> _steps;

  public BlockStep(final List<Step> steps)
  {
    _steps = steps;
  }

  public List<Step> getSteps()
  {
    return _steps;
  }
}
