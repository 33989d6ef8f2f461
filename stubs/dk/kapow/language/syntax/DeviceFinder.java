// Stand-in for the robot platform: an RL2 finder of a device (a remote hub reference).
package dk.kapow.language.syntax;

public record DeviceFinder(String name) implements Finder
{
}
