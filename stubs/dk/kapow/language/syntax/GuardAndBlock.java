// Stand-in for the robot platform: a branch of an RL2 guarded choice step.
package dk.kapow.language.syntax;

public record GuardAndBlock(Guard guard, Block block) implements java.io.Serializable
{
}
