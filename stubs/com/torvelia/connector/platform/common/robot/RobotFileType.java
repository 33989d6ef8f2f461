// Stand-in for the robot platform: the .robot file type.
package com.torvelia.connector.platform.common.robot;

import com.torvelia.connector.platform.studio.ide.data.project.ProjectElement;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileType;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileTypeException;

import java.io.File;

public class RobotFileType implements FileType
{
  @Override
  public void saveFileContent(final Object contents, final File file, final ProjectElement project) throws FileTypeException
  {
    FileType.writeObject(((RobotFileContents)contents).robot(), file);
  }
}
