// Stand-in for the robot platform: an RL2 guarded choice step.
package dk.kapow.language.syntax;

import scala.collection.immutable.Seq;

public record GuardedChoiceStep(String name, Seq<GuardAndBlock> branches) implements Step
{
}
