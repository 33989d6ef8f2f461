// Stand-in for the robot platform: an RL2 enter text step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.Step;

public record EnterTextStep(String name, ApplicationFinder finder, String text) implements Step
{
}
