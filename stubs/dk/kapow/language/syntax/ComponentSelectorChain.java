// Stand-in for the robot platform: the selectors of an RL2 component finder.
package dk.kapow.language.syntax;

public record ComponentSelectorChain(Expression deviceSelector,
                                     Expression applicationSelector,
                                     Expression componentSelector,
                                     Expression contents,
                                     SimpleImageFinder imageSelector) implements java.io.Serializable
{
}
