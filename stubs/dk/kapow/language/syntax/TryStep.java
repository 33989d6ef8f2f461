// Stand-in for the robot platform: an RL2 try step.
package dk.kapow.language.syntax;

import scala.collection.immutable.Seq;

public record TryStep(String name, Block tryPart, Seq<CatchAndBlock> catchBranches, Block finallyPart) implements Step
{
}
