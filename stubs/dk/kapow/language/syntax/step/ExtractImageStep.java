// Stand-in for the robot platform: an RL2 extract image step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.Step;

public record ExtractImageStep(String name, ComponentFinder finder, String outputVariable) implements Step
{
}
