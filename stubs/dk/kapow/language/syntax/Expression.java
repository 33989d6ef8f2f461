// Stand-in for the robot platform: an RL2 expression.
package dk.kapow.language.syntax;

public record Expression(String value) implements java.io.Serializable
{
  public static Expression createForStringValue(final String value)
  {
    return new Expression(value);
  }
}
