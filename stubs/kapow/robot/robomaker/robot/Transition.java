// Stand-in for the robot platform: a step that carries out a step action.
package kapow.robot.robomaker.robot;

public class Transition extends Step
{
  private final Object _stepAction;

  public Transition(final Object stepAction)
  {
    _stepAction = stepAction;
  }

  public Object getStepAction()
  {
    return _stepAction;
  }
}
