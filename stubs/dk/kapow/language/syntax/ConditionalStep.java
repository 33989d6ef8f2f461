// Stand-in for the robot platform: an RL2 conditional step.
package dk.kapow.language.syntax;

import scala.collection.immutable.Seq;

public record ConditionalStep(String name, Seq<ConditionAndBlock> branches) implements Step
{
}
