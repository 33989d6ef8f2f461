// Stand-in for the robot platform: an RL2 extract value step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.Step;

public record ExtractSingleValueStep(String name, ComponentFinder finder, String valueOf, String variable) implements Step
{
}
