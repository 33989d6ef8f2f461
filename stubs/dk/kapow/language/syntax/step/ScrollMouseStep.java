// Stand-in for the robot platform: an RL2 scroll mouse step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.Step;

public record ScrollMouseStep(String name, ApplicationFinder finder, int amount, String direction) implements Step
{
}
