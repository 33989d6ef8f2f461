// Stand-in for the robot platform: an RL2 loop step.
package dk.kapow.language.syntax;

public record LoopStep(String name, Block body) implements Step
{
}
