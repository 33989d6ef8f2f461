// Stand-in for the robot platform: a snippet, the content of a .snippet file.
package kapow.robot.robomaker.robot;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import kapow.robot.common.robot.library.RobotLibrary;

public class Snippet implements java.io.Serializable
{
  private BodyStep _bodyStep;

  public Snippet(final BodyStep bodyStep)
  {
    _bodyStep = bodyStep;
  }

  public BodyStep getBodyStep()
  {
    return _bodyStep;
  }

  public void setBodyStep(final BodyStep bodyStep)
  {
    _bodyStep = bodyStep;
  }

  /** Reads a snippet written with Java serialization, and closes the stream. */
  public static SnippetAndSummaryAndHash readSnippet(final InputStream inputStream, final String name, final RobotLibrary robotLibrary)
    throws IOException
  {
    try (ObjectInputStream in = new ObjectInputStream(inputStream)) {
      final Object content = in.readObject();
      if (!(content instanceof Snippet)) {
        throw new IOException(name + " is not a snippet");
      }
      return new SnippetAndSummaryAndHash((Snippet)content);
    } catch (ClassNotFoundException e) {
      throw new IOException(name + " is not a snippet: " + e, e);
    }
  }

  public static class SnippetAndSummaryAndHash
  {
    public final Snippet snippet;

    SnippetAndSummaryAndHash(final Snippet snippet)
    {
      this.snippet = snippet;
    }
  }
}
