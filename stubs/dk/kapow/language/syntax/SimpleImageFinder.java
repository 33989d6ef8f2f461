// Stand-in for the robot platform: the image selector of an RL2 component finder.
package dk.kapow.language.syntax;

public record SimpleImageFinder(String image) implements java.io.Serializable
{
  public static SimpleImageFinder empty()
  {
    return new SimpleImageFinder("");
  }
}
