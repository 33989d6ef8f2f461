// Stand-in for the robot platform: a guard of an RL2 guarded choice.
package dk.kapow.language.syntax;

public interface Guard extends java.io.Serializable
{
}
