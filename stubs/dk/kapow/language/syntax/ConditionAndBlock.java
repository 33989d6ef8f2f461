// Stand-in for the robot platform: a branch of an RL2 conditional step.
package dk.kapow.language.syntax;

public record ConditionAndBlock(String condition, Block block) implements java.io.Serializable
{
}
