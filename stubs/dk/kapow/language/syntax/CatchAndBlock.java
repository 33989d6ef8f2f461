// Stand-in for the robot platform: a catch branch of an RL2 try step.
package dk.kapow.language.syntax;

public record CatchAndBlock(String exceptions, Block block) implements java.io.Serializable
{
}
