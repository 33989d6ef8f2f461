// Stand-in for the robot platform: an RL2 extract tree as XML step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.Step;

public record ExtractTreeAsXMLStep(String name, ComponentFinder finder, String variable) implements Step
{
}
