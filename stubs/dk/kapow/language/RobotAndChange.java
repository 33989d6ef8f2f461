// Stand-in for the robot platform: an RL2 robot with the remote hub references that it is called with.
package dk.kapow.language;

import dk.kapow.language.analysis.RobotAnalyser;
import dk.kapow.language.syntax.InputValidator;
import dk.kapow.language.syntax.OutputValidator;
import dk.kapow.language.syntax.Robot;

import java.util.List;

public record RobotAndChange(List<String> changes,
                             List<String> staticReferenceNames,
                             List<String> dynamicReferenceNames,
                             Robot robot,
                             InputValidator inputValidator,
                             OutputValidator outputValidator)
{
  public RobotAnalyser analyser()
  {
    return new RobotAnalyser(robot, staticReferenceNames, dynamicReferenceNames);
  }
}
