// Stand-in for the robot platform: a file that its file type cannot save.
package com.torvelia.connector.platform.studio.ide.data.project.type;

public class FileTypeException extends Exception
{
  public FileTypeException(final String message)
  {
    super(message);
  }
}
