// Stand-in for the robot platform: an RL2 move mouse step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.Step;

public record MoveMouseStep(String name, ComponentFinder finder, String offset) implements Step
{
}
