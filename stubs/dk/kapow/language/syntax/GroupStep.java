// Stand-in for the robot platform: an RL2 group step.
package dk.kapow.language.syntax;

public record GroupStep(String name, String variables, Block block) implements Step
{
}
