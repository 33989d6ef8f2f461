// Stand-in for the robot platform: an RL2 press key step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.Step;

public record PressKeyStep(String name, ApplicationFinder finder, String key, String modifier, int count) implements Step
{
}
