// Stand-in for the robot platform: an RL2 robot step.
package dk.kapow.language.syntax;

public interface Step extends java.io.Serializable
{
}
