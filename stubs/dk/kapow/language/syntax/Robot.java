// Stand-in for the robot platform: an RL2 robot.
package dk.kapow.language.syntax;

public record Robot(String outputTypes, String parameters, String types, String variables, Block block)
  implements java.io.Serializable
{
}
