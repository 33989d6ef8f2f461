// Stand-in for the robot platform: a kind of project file, which saves its contents.
package com.torvelia.connector.platform.studio.ide.data.project.type;

import com.torvelia.connector.platform.studio.ide.data.project.ProjectElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public interface FileType
{
  /** A null project saves the file without one. */
  void saveFileContent(Object contents, File file, ProjectElement project) throws FileTypeException;

  /** Files of the stand-in hold their object written with Java serialization. */
  static void writeObject(final Serializable content, final File file) throws FileTypeException
  {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(content);
    } catch (IOException e) {
      throw new FileTypeException(e.getMessage());
    }
  }
}
