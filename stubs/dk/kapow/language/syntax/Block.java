// Stand-in for the robot platform: a block of RL2 steps.
package dk.kapow.language.syntax;

import scala.collection.immutable.Seq;

public record Block(Seq<Step> steps) implements java.io.Serializable
{
}
