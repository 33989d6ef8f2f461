// Stand-in for the robot platform: the selectors of an RL2 application finder.
package dk.kapow.language.syntax;

public record ApplicationSelectorChain(Expression deviceSelector, Expression applicationSelector)
  implements java.io.Serializable
{
}
