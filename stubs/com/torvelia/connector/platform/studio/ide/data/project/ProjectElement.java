// Stand-in for the robot platform: a project, known by its root folder.
package com.torvelia.connector.platform.studio.ide.data.project;

import java.io.File;

public class ProjectElement
{
  private final File _rootFolder;

  public ProjectElement(final File rootFolder)
  {
    _rootFolder = rootFolder;
  }

  public File getRootFolder()
  {
    return _rootFolder;
  }
}
