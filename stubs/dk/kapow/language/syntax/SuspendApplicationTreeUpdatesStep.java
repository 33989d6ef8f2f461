// Stand-in for the robot platform: an RL2 step that suspends application tree updates.
package dk.kapow.language.syntax;

public record SuspendApplicationTreeUpdatesStep(String name, ApplicationFinder finder, Block block) implements Step
{
}
