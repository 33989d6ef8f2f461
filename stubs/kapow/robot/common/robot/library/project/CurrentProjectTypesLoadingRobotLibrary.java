// Stand-in for the robot platform: the robot library of a project's Library folder (or of any path).
package kapow.robot.common.robot.library.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import kapow.robot.common.robot.library.RobotLibrary;
import kapow.robot.common.robot.library.RobotLibraryException;
import kapow.robot.robomaker.robot.Robot;
import kapow.robot.robomaker.robot.Snippet;

public class CurrentProjectTypesLoadingRobotLibrary implements RobotLibrary
{
  private final File _folder;

  public CurrentProjectTypesLoadingRobotLibrary(final File folder)
  {
    _folder = folder;
  }

  /** Reads a robot written with Java serialization, and closes the stream. */
  @Override
  public RobotAndChecksum loadRobotAndChecksum(final InputStream inputStream) throws RobotLibraryException
  {
    try (ObjectInputStream in = new ObjectInputStream(inputStream)) {
      final Object content = in.readObject();
      if (!(content instanceof Robot)) {
        throw new RobotLibraryException("The content is not a robot");
      }
      return new RobotAndChecksum((Robot)content);
    } catch (IOException | ClassNotFoundException e) {
      throw new RobotLibraryException("Not a robot: " + e);
    }
  }

  @Override
  public Snippet getSnippet(final String name) throws RobotLibraryException
  {
    final File file = findFile(_folder, name + ".snippet");
    if (file == null) {
      throw new RobotLibraryException("No snippet named " + name + " in " + _folder.getAbsolutePath());
    }
    try (FileInputStream in = new FileInputStream(file)) {
      return Snippet.readSnippet(in, file.getName(), this).snippet;
    } catch (IOException e) {
      throw new RobotLibraryException("Cannot read snippet " + name + ": " + e.getMessage());
    }
  }

  /** Looks in a folder before its sub-folders, depth first. */
  private static File findFile(final File folder, final String fileName)
  {
    final File file = new File(folder, fileName);
    if (file.isFile()) {
      return file;
    }
    final File[] subFolders = folder.listFiles(File::isDirectory);
    for (File subFolder : subFolders == null ? new File[0] : subFolders) {
      final File found = findFile(subFolder, fileName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
