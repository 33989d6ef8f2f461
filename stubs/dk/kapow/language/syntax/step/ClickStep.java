// Stand-in for the robot platform: an RL2 click step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.Step;

public record ClickStep(String name, ApplicationFinder finder, String mouseAction) implements Step
{
}
