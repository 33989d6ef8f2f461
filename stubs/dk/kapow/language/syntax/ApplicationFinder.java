// Stand-in for the robot platform: an RL2 finder of an application.
package dk.kapow.language.syntax;

public record ApplicationFinder(String name, String reference, ApplicationSelectorChain selectors) implements Finder
{
}
