// Stand-in for the robot platform: an RL2 guard on a component location.
package dk.kapow.language.syntax;

public record LocationFoundGuard(ComponentFinder finder) implements Guard
{
}
