// Stand-in for the robot platform: a step that inserts a snippet by name.
package kapow.robot.robomaker.robot;

public class SnippetStep extends Step
{
  private final String _snippetName;

  public SnippetStep(final String snippetName)
  {
    _snippetName = snippetName;
  }

  public String getSnippetName()
  {
    return _snippetName;
  }
}
