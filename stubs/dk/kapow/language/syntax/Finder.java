// Stand-in for the robot platform: a named RL2 finder that other finders can reference.
package dk.kapow.language.syntax;

public interface Finder extends java.io.Serializable
{
  String name();
}
