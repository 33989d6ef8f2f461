// Stand-in for the robot platform: an RL2 guard that waits for an application tree to settle.
package dk.kapow.language.syntax;

public record TreeStopsChangingGuard(ApplicationFinder finder, int milliseconds) implements Guard
{
}
