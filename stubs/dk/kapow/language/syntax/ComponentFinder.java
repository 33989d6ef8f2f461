// Stand-in for the robot platform: an RL2 finder of a component.
package dk.kapow.language.syntax;

public record ComponentFinder(String name, String reference, ComponentSelectorChain selectors) implements Finder
{
}
