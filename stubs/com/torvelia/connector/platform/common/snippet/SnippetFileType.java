// Stand-in for the robot platform: the .snippet file type.
package com.torvelia.connector.platform.common.snippet;

import com.torvelia.connector.platform.studio.ide.data.project.ProjectElement;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileType;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileTypeException;

import java.io.File;

public class SnippetFileType implements FileType
{
  @Override
  public void saveFileContent(final Object contents, final File file, final ProjectElement project) throws FileTypeException
  {
    FileType.writeObject(((SnippetFileContents)contents).snippet(), file);
  }
}
