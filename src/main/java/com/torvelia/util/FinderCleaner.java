/*
 * Command-line tool that rewrites robot and snippet files in place, emptying finder selector
 * fields that a finder reference makes hidden. main checks the arguments, and clean then opens a
 * robot library rooted at the enclosing Library folder. This must happen first, because it also
 * sets the project element used for saving and for locating snippets. Each robot or snippet body
 * is walked: snippet steps pull in and rewrite their snippet files, and each transition calling an
 * embedded RL2 robot has that robot's block rebuilt step by step. Finder cleaning asks a
 * RobotAnalyser built from the embedded robot what each finder references, and picks which
 * selector fields to empty from the kind of finder referenced.
 */
package com.torvelia.util;

import com.torvelia.connector.platform.common.robot.RobotFileContents;
import com.torvelia.connector.platform.common.robot.RobotFileType;
import com.torvelia.connector.platform.common.snippet.SnippetFileContents;
import com.torvelia.connector.platform.common.snippet.SnippetFileType;
import com.torvelia.connector.platform.studio.ide.data.project.ProjectElement;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileType;
import com.torvelia.connector.platform.studio.ide.data.project.type.FileTypeException;

import dk.kapow.language.RobotAndChange;
import dk.kapow.language.analysis.RobotAnalyser;
import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.ApplicationSelectorChain;
import dk.kapow.language.syntax.Block;
import dk.kapow.language.syntax.CatchAndBlock;
import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.ComponentSelectorChain;
import dk.kapow.language.syntax.ConditionAndBlock;
import dk.kapow.language.syntax.ConditionalStep;
import dk.kapow.language.syntax.DeviceFinder;
import dk.kapow.language.syntax.Expression;
import dk.kapow.language.syntax.Finder;
import dk.kapow.language.syntax.GroupStep;
import dk.kapow.language.syntax.Guard;
import dk.kapow.language.syntax.GuardAndBlock;
import dk.kapow.language.syntax.GuardedChoiceStep;
import dk.kapow.language.syntax.InputValidator;
import dk.kapow.language.syntax.LocationFoundGuard;
import dk.kapow.language.syntax.LocationNotFoundGuard;
import dk.kapow.language.syntax.LocationRemovedGuard;
import dk.kapow.language.syntax.LoopStep;
import dk.kapow.language.syntax.OutputValidator;
import dk.kapow.language.syntax.SimpleImageFinder;
import dk.kapow.language.syntax.SuspendApplicationTreeUpdatesStep;
import dk.kapow.language.syntax.TreeStopsChangingGuard;
import dk.kapow.language.syntax.TryStep;
import dk.kapow.language.syntax.step.ClickStep;
import dk.kapow.language.syntax.step.EnterTextStep;
import dk.kapow.language.syntax.step.ExtractImageStep;
import dk.kapow.language.syntax.step.ExtractSingleValueStep;
import dk.kapow.language.syntax.step.ExtractTreeAsXMLStep;
import dk.kapow.language.syntax.step.ExtractWithOcrStep;
import dk.kapow.language.syntax.step.MoveMouseStep;
import dk.kapow.language.syntax.step.PressKeyStep;
import dk.kapow.language.syntax.step.ScrollMouseStep;
import dk.kapow.util.JavaScalaUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import kapow.robot.common.robot.library.RobotLibrary;
import kapow.robot.common.robot.library.RobotLibraryException;
import kapow.robot.common.robot.library.project.CurrentProjectTypesLoadingRobotLibrary;
import kapow.robot.plugin.common.stepaction.rl2.CallRL2RobotStepAction;
import kapow.robot.robomaker.robot.BlockStep;
import kapow.robot.robomaker.robot.BodyStep;
import kapow.robot.robomaker.robot.Robot;
import kapow.robot.robomaker.robot.Snippet;
import kapow.robot.robomaker.robot.SnippetStep;
import kapow.robot.robomaker.robot.Step;
import kapow.robot.robomaker.robot.Transition;

import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.jetbrains.annotations.NotNull;

public class FinderCleaner
{
  private final File _robotPath;
  /**
   * Only consulted when the path is a directory; when true, cleanFilesInDirectory recurses into
   * every subfolder.
   */
  private final boolean _includeSubFolders;
  /**
   * Wildcard pattern for file names; when empty, the default patterns *.robot and *.snippet are
   * used instead.
   */
  private final Optional<String> _fileMask;
  /**
   * Set by createRobotLibrary to the folder holding Library, and left null when no Library folder
   * lies on the path; it is passed to every save and chooses the root of the snippet search, so it
   * must be set before any file is cleaned.
   */
  private ProjectElement _projectElement;

  /**
   * Called whenever arguments are rejected or the path is missing; it only writes to standard
   * output and leaves exiting to the caller.
   */
  private static void printUsage()
  {
    System.out.println("Cleans fields in Finders in 10.2.x robots and snippets, that are hidden due to");
    System.out.println("Finder Referencing.");
    System.out.println();
    System.out.println("Usage:");
    System.out.println("FinderCleaner <Path To Files> [Include Sub-folders] [File Mask]");
    System.out.println("Path To Robots:      Where the robots and snippets reside. This can be both a");
    System.out.println("                     directory or a specific file. The path must be Project or");
    System.out.println("                     within a project.");
    System.out.println("Include Sub-Folders: Optional. If the path to the files is a directory this can");
    System.out.println("                     be set to true to include robots and snippets in sub-folders.");
    System.out.println("                     Is not used if the path to a robot or snippet is a file path.");
    System.out.println("File Mask:           Optional. A file name filter for robots or snippets to");
    System.out.println("                     include in the cleaning. If the path to robots is a");
    System.out.println("                     specific file, this argument is not used.");
    System.out.println();
    System.out.println("Examples:");
    System.out.println("To clean all robots and snippets in the current directory:");
    System.out.println("FinderCleaner .");
    System.out.println();
    System.out.println("To clean all robots that starts with KAP in the folder Robots and all sub");
    System.out.println("folders:");
    System.out.println("FinderCleaner /Robots true KAP*.robot");
    System.out.println();
    System.out.println("To clean a specific robot:");
    System.out.println("FinderCleaner /Robots/Library/Automation.robot");
  }

  /**
   * Accepts one to three arguments and exits with status 1 when the count is wrong or the path
   * does not exist; failures on individual files are printed later rather than ending the run.
   */
  public static void main(String[] args) throws IOException
  {
    // The rejected arguments are echoed with their index before the usage text, e.g. four
    // arguments print Arg 0 to Arg 3.
    if (0 == args.length || args.length > 3) {
      System.out.println("Invalid number of arguments - expecting one to three arguments");
      for (int i = 0; i < args.length; i++) {
        System.out.println(" Arg " + i + " : " + args[i]);
      }
      printUsage();
      System.exit(1);
    }

    final File robotPath = new File(args[0]);
    // Boolean.parseBoolean yields true only for the text true in any letter case, so a value such
    // as yes or 1 quietly means no sub-folders.
    final boolean includeSubFolders = args.length > 1 && Boolean.parseBoolean(args[1]);
    final Optional<String> fileMask = args.length > 2 ? Optional.of(args[2]) : Optional.empty();
    // exists covers both files and directories; the split between them happens later in clean.
    if (!robotPath.exists()) {
      System.err.println("Cannot find path " + robotPath.getAbsolutePath());
      printUsage();
      System.exit(1);
    }

    new FinderCleaner(robotPath, includeSubFolders, fileMask).clean();
  }

  private FinderCleaner(final File robotPath, final boolean includeSubFolders, final Optional<String> fileMask)
  {
    _robotPath = robotPath;
    _includeSubFolders = includeSubFolders;
    _fileMask = fileMask;
  }

  /**
   * The robot library is created before the path is examined, which also sets _projectElement; a
   * library failure ends the process with status 1, whereas per-file errors do not.
   */
  private void clean()
  {
    try {
      final RobotLibrary robotLibrary = createRobotLibrary();
      if (_robotPath.isFile()) {
        cleanFile(_robotPath, robotLibrary);
      } else if (_robotPath.isDirectory()) {
        cleanFilesInDirectory(_robotPath, robotLibrary);
      } else {
        // Reached for a path that exists yet is neither a regular file nor a directory.
        System.err.println("Path to robot is not a file nor a directory.");
        System.exit(1);
      }
    } catch (RobotLibraryException e) {
      System.err.println("Could not open robot library");
      System.err.print("\t");
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Finds the Library folder that roots the robot library and records its parent as the project.
   * Example: /proj/Library/Sub/a.robot climbs through a.robot, Sub and Library and stops, giving
   * project /proj; passing /proj finds /proj/Library directly. The climb follows the path as
   * written, so a relative path such as . has no parent to climb to.
   */
  @NotNull
  private CurrentProjectTypesLoadingRobotLibrary createRobotLibrary()
    throws RobotLibraryException
  {
    // First check if we are running with an explicit Project or Library path
    final File robotPathIsProject = new File(_robotPath, "Library");
    File current;
    if (robotPathIsProject.exists()) {
      current = robotPathIsProject;
    } else {
      current = _robotPath;
    }

    // The name match ignores case, so a folder called library also counts.
    while (current != null) {
      if ("Library".equalsIgnoreCase(current.getName())) {
        _projectElement = new ProjectElement(current.getParentFile());
        return new CurrentProjectTypesLoadingRobotLibrary(current);
      }
      current = current.getParentFile();
    }
    // No Library folder on the path: the library is rooted at the given path itself and
    // _projectElement stays null, so files are saved without a project and snippets are searched
    // for under the given path.
    return new CurrentProjectTypesLoadingRobotLibrary(_robotPath);
  }

  /**
   * Cleans a folder's own matching files before descending, so with sub-folders enabled the
   * traversal is depth-first. A mask matching other extensions still sends those files to
   * cleanFile, which skips them with a message.
   */
  private void cleanFilesInDirectory(final File directory, final RobotLibrary robotLibrary)
  {
    // A supplied mask replaces both default patterns rather than narrowing them.
    final FileFilter fileFilter = _fileMask
      .map(WildcardFileFilter::new)
      .orElse(new WildcardFileFilter(new String[]{"*.robot", "*.snippet"}));

    // listFiles returns null when the directory cannot be listed.
    final File[] files = directory.listFiles(fileFilter);
    if (files == null) {
      System.err.println("Cannot read folder: " + directory.getAbsolutePath());
      return;
    }
    for (File file : files) {
      cleanFile(file, robotLibrary);
    }
    if (_includeSubFolders) {
      // Held as a FileFilter so the call picks the listFiles(FileFilter) overload, since the
      // commons-io filter implements both filter interfaces.
      final FileFilter directoryFilter = DirectoryFileFilter.INSTANCE;
      for (File subDirectory : directory.listFiles(directoryFilter)) {
        cleanFilesInDirectory(subDirectory, robotLibrary);
      }
    }
  }

  /**
   * Readability is checked before writability, so an unreadable, read-only file reports only the
   * read problem. The type is chosen by a case-sensitive suffix of the absolute path, so A.ROBOT
   * is skipped.
   */
  private void cleanFile(final File file, final RobotLibrary robotLibrary)
  {
    if (file.canRead()) {
      if (file.canWrite()) {
        if (file.getAbsolutePath().endsWith(".robot")) {
          cleanRobotFile(file, robotLibrary);
        } else if (file.getAbsolutePath().endsWith(".snippet")) {
          cleanSnippetFile(file, robotLibrary);
        } else {
          System.out.println("Skipping " + file.getAbsolutePath() + " it is not a robot or snippet.");
        }
      } else {
        System.err.println("Cannot write to robot: " + file.getAbsolutePath());
      }
    } else {
      System.err.println("Cannot read robot: " + file.getAbsolutePath());
    }
  }

  /**
   * Every failure is reported to standard error and the caller goes on with the next file; a
   * NullPointerException from loading or cleaning is reported as an invalid robot.
   * FileNotFoundException must be caught before IOException, its superclass, or the compiler
   * rejects the order.
   */
  private void cleanRobotFile(final File file, final RobotLibrary robotLibrary)
  {
    try {
      System.out.println("Cleaning " + file.getAbsolutePath());
      // The robot is loaded, cleaned and saved over the same file, which is closed before it is
      // saved. The checksum is not used.
      final RobotLibrary.RobotAndChecksum robotAndChecksum;
      try (FileInputStream robotStream = new FileInputStream(file)) {
        robotAndChecksum = robotLibrary.loadRobotAndChecksum(robotStream);
      }
      // Cleaning changes the loaded robot in place, since embedded RL2 robots are replaced inside
      // their step actions, so the same robot object is what gets saved.
      cleanStepsInRobot(robotAndChecksum.robot, robotLibrary);
      final FileType fileType = new RobotFileType();
      // _projectElement may be null here when no Library folder was found on the path.
      fileType.saveFileContent(new RobotFileContents(robotAndChecksum.robot), file, _projectElement);
      System.out.println("Successfully cleaned robot");
    } catch (RobotLibraryException e) {
      System.err.println("Cannot open robot: " + file.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    } catch (FileNotFoundException e) {
      System.err.println("Cannot find robot file: " + file.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    } catch (IOException e) {
      System.err.println("Cannot read robot file: " + file.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    } catch (FileTypeException e) {
      System.err.println("Unable to store updated robot: " + file.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    } catch (NullPointerException e) {
      System.err.println("Unable to clean invalid robot: " + file.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    }
  }

  /**
   * Only the body's directly contained steps are visited here; nested blocks are reached through
   * cleanStepInRobotOrSnippet.
   */
  private void cleanStepsInRobot(final Robot robot, final RobotLibrary robotLibrary)
  {
    for (Step step : robot.getBodyStep().getContainedSteps()) {
      cleanStepInRobotOrSnippet(step, robotLibrary);
    }
  }

  /**
   * A snippet step refers to the snippet by name only. Its file is found by searching the whole
   * project tree, or the given path outside a project, and the same snippet is cleaned and
   * rewritten each time a step uses it.
   */
  private void cleanStepsInSnippet(final String snippetName, final RobotLibrary robotLibrary)
  {
    try {
      // The snippet content comes from the robot library, while the target file comes from the
      // search below, so the file found is overwritten with the library's version after cleaning.
      final Snippet snippet = robotLibrary.getSnippet(snippetName);
      // The first match of a depth-first search wins when several folders hold a snippet of this
      // name; when the path was a single file outside any project, listing it yields null, nothing
      // is found and the snippet is reported as missing.
      final File snippetFile = findFirstOccurenceOfFile(_projectElement != null ? _projectElement.getRootFolder() : _robotPath,
                                                        new WildcardFileFilter(snippetName + ".snippet"))
        .orElseThrow(() -> new FileNotFoundException(snippetName + ".snippet"));
      cleanSnippetFile(snippetFile, robotLibrary, snippet);
    } catch (RobotLibraryException | FileNotFoundException e) {
      System.err.println("Cannot find snippet file: " + snippetName);
      System.err.print("\t");
      System.err.println(e.getMessage());
    }
  }

  /**
   * Used for snippet files reached directly from the command line: it reads the file itself rather
   * than asking the library, then hands over to the three-argument overload.
   */
  private void cleanSnippetFile(final File snippetFile, final RobotLibrary robotLibrary)
  {
    try {
      final Snippet.SnippetAndSummaryAndHash snippet;
      // The stream is closed before the overload below rewrites the same file.
      try (FileInputStream snippetStream = new FileInputStream(snippetFile)) {
        snippet = Snippet.readSnippet(snippetStream, snippetFile.getName(), robotLibrary);
      }
      cleanSnippetFile(snippetFile, robotLibrary, snippet.snippet);
    } catch (FileNotFoundException e) {
      System.err.println("Cannot find robot file: " + snippetFile.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    } catch (IOException e) {
      // Snippets that cannot be read are silently skipped
    }
  }

  /**
   * Shared by both ways of reaching a snippet: it cleans the snippet's top-level steps, recursing
   * into nested snippets and blocks, then saves the snippet over snippetFile.
   */
  private void cleanSnippetFile(final File snippetFile, final RobotLibrary robotLibrary, final Snippet snippet)
  {
    System.out.println("  Cleaning Snippet: " + snippetFile.getAbsolutePath());
    final BodyStep snippetBodyStep = snippet.getBodyStep();
    for (Step innerSnippetStep : snippetBodyStep.getContainedSteps()) {
      cleanStepInRobotOrSnippet(innerSnippetStep, robotLibrary);
    }
    // This is the same body step iterated above, whose RL2 actions were updated in place; it is
    // set back on the snippet before saving.
    snippet.setBodyStep(snippetBodyStep);
    try {
      new SnippetFileType().saveFileContent(new SnippetFileContents(snippet),
                                            snippetFile,
                                            _projectElement);
      System.out.println("  Successfully cleaned snippet.");
    } catch (FileTypeException e) {
      System.err.println("Unable to store updated snippet: " + snippetFile.getAbsolutePath());
      System.err.print("\t");
      System.err.println(e.getMessage());
    }
  }

  /**
   * Depth-first search: matches directly in root win over anything in sub-folders, and sub-folders
   * are tried in listing order, returning at the first one that yields a match. For root /p
   * holding X.snippet with /p/a/X.snippet below it, the result is /p/X.snippet. If root is a file,
   * both listings are null and the result is empty.
   */
  private Optional<File> findFirstOccurenceOfFile(final File root, final FilenameFilter filter)
  {
    File[] files = root.listFiles(filter);
    if (files != null && files.length > 0) {
      // With several matches in one folder, the first element of the listFiles array is taken;
      // java.io.File does not define that order.
      return Optional.of(files[0]);
    }

    // listFiles returns null when a folder cannot be listed, and the folder is then passed over.
    for (File subDir : Objects.requireNonNullElse(root.listFiles((FilenameFilter) DirectoryFileFilter.INSTANCE), new File[0])) {
      final Optional<File> firstOccurenceOfFile = findFirstOccurenceOfFile(subDir, filter);
      if (firstOccurenceOfFile.isPresent()) {
        return firstOccurenceOfFile;
      }
    }
    return Optional.empty();
  }

  /**
   * Acts on three step kinds only: transitions whose action calls an embedded RL2 robot, snippet
   * steps, and block steps, whose children are visited recursively; every other step is left
   * untouched.
   */
  private void cleanStepInRobotOrSnippet(final Step step, final RobotLibrary robotLibrary)
  {
    if (step instanceof Transition) {
      Transition transition = (Transition)step;
      if (transition.getStepAction() instanceof CallRL2RobotStepAction) {
        cleanRL2StepAction((CallRL2RobotStepAction)transition.getStepAction());
      }
    } else if (step instanceof SnippetStep) {
      // The named snippet is cleaned and saved once per snippet step that names it, so a snippet
      // used twice is rewritten twice.
      cleanStepsInSnippet(((SnippetStep)step).getSnippetName(), robotLibrary);
    } else if (step instanceof BlockStep) {
      for (Step blockStep : ((BlockStep)step).getSteps()) {
        cleanStepInRobotOrSnippet(blockStep, robotLibrary);
      }
    }
  }

  /**
   * Replaces the embedded RL2 robot inside the step action with a copy whose block is cleaned,
   * keeping its output types, parameters, types and variables. The action itself is mutated, which
   * is how the change reaches the saved robot or snippet; a null embedded robot leaves the action
   * unchanged.
   */
  private void cleanRL2StepAction(final CallRL2RobotStepAction stepAction)
  {
    final dk.kapow.language.syntax.Robot robot = stepAction._robot2Bean.robot;
    if (robot != null) {
      // The analyser is built from the uncleaned robot and the action's static and dynamic remote
      // hub reference names, with no validators; here it is used only to resolve finder
      // references.
      final RobotAndChange robotAndChange = new RobotAndChange(new ArrayList<>(),
                                                               stepAction._remoteHubReferences.getStaticReferenceNames(),
                                                               stepAction._remoteHubReferences.getDynamicReferenceNames(),
                                                               robot,
                                                               InputValidator.none(),
                                                               OutputValidator.none());
      final RobotAnalyser analyser = robotAndChange.analyser();
      final Block cleanedRobotBlock = cleanBlock(robot.block(), analyser);
      // Assigning the field makes the change persist, since the enclosing robot or snippet holds
      // the action rather than this new robot.
      stepAction._robot2Bean.robot = new dk.kapow.language.syntax.Robot(robot.outputTypes(),
                                                                        robot.parameters(),
                                                                        robot.types(),
                                                                        robot.variables(),
                                                                        cleanedRobotBlock);
    }
  }

  /**
   * Rebuilds a block in the same step order: container steps recurse into their inner blocks, and
   * steps holding a finder get a cleaned finder. The type checks run in the order written, so a
   * step is handled by the first type it matches.
   */
  private Block cleanBlock(final Block block, final RobotAnalyser analyser)
  {
    final List<dk.kapow.language.syntax.Step> cleanedSteps = new ArrayList<>();
    // block.steps() is a Scala collection, converted to a Java list for the loop and back again
    // when the new Block is built.
    for (dk.kapow.language.syntax.Step rl2Step : JavaScalaUtil.<dk.kapow.language.syntax.Step>asJava(block.steps())) {
      if (rl2Step instanceof TryStep) {
        cleanedSteps.add(cleanTryStep((TryStep)rl2Step, analyser));
      } else if (rl2Step instanceof GroupStep) {
        cleanedSteps.add(cleanGroupStep((GroupStep)rl2Step, analyser));
      } else if (rl2Step instanceof ConditionalStep) {
        cleanedSteps.add(cleanConditionalStep((ConditionalStep)rl2Step, analyser));
      } else if (rl2Step instanceof GuardedChoiceStep) {
        cleanedSteps.add(cleanGuardeChoiceStep((GuardedChoiceStep)rl2Step, analyser));
      } else if (rl2Step instanceof SuspendApplicationTreeUpdatesStep) {
        cleanedSteps.add(cleanSuspendApplicationTreeUpdatesStep((SuspendApplicationTreeUpdatesStep)rl2Step, analyser));
      } else if (rl2Step instanceof LoopStep) {
        cleanedSteps.add(cleanLoopStep((LoopStep)rl2Step, analyser));
      } else if (rl2Step instanceof ExtractSingleValueStep) {
        cleanedSteps.add(cleanExtractSingleValueStep((ExtractSingleValueStep)rl2Step, analyser));
      } else if (rl2Step instanceof ExtractTreeAsXMLStep) {
        cleanedSteps.add(cleanExtractTreeAsXMLStep((ExtractTreeAsXMLStep)rl2Step, analyser));
      } else if (rl2Step instanceof ExtractWithOcrStep) {
        cleanedSteps.add(cleanExtractWithOcrStep((ExtractWithOcrStep)rl2Step, analyser));
      } else if (rl2Step instanceof ExtractImageStep) {
        cleanedSteps.add(cleanExtractImageStep((ExtractImageStep)rl2Step, analyser));
      } else if (rl2Step instanceof MoveMouseStep) {
        cleanedSteps.add(cleanMoveMouseStep((MoveMouseStep)rl2Step, analyser));
      } else if (rl2Step instanceof ClickStep) {
        cleanedSteps.add(cleanClickStep((ClickStep)rl2Step, analyser));
      } else if (rl2Step instanceof PressKeyStep) {
        cleanedSteps.add(cleanPressKeyStep((PressKeyStep)rl2Step, analyser));
      } else if (rl2Step instanceof EnterTextStep) {
        cleanedSteps.add(cleanEnterTextStep((EnterTextStep)rl2Step, analyser));
      } else if (rl2Step instanceof ScrollMouseStep) {
         cleanedSteps.add(cleanScrollMouseStep((ScrollMouseStep)rl2Step, analyser));
      } else {
        // Any other step type is kept as the same object, its contents untouched.
        cleanedSteps.add(rl2Step);
      }
    }
    return new Block(JavaScalaUtil.asScala(cleanedSteps));
  }

  /**
   * Cleans the try part, each catch branch and the finally part separately; catch branches keep
   * their exception lists and their order.
   */
  private TryStep cleanTryStep(final TryStep tryStep, final RobotAnalyser analyser)
  {
    final Block tryBlock = cleanBlock(tryStep.tryPart(), analyser);

    final List<CatchAndBlock> catchBranches = new ArrayList<>();
    for (CatchAndBlock cab : JavaScalaUtil.<CatchAndBlock>asJava(tryStep.catchBranches())) {
      catchBranches.add(new CatchAndBlock(cab.exceptions(), cleanBlock(cab.block(), analyser)));
    }

    final Block finallyBlock = cleanBlock(tryStep.finallyPart(), analyser);

    return new TryStep(tryStep.name(), tryBlock, JavaScalaUtil.asScala(catchBranches), finallyBlock);
  }

  /**
   * Only the inner block changes; the name and declared variables are carried over.
   */
  private GroupStep cleanGroupStep(final GroupStep rl2Step, final RobotAnalyser analyser)
  {
    return new GroupStep(rl2Step.name(), rl2Step.variables(), cleanBlock(rl2Step.block(), analyser));
  }

  /**
   * Conditions are kept as they are; only the block under each condition is cleaned, in branch
   * order.
   */
  private ConditionalStep cleanConditionalStep(final ConditionalStep conditionalStep, final RobotAnalyser analyser)
  {
    final List<ConditionAndBlock> conditionBranches = new ArrayList<>();
    for (ConditionAndBlock cab : JavaScalaUtil.<ConditionAndBlock>asJava(conditionalStep.branches())) {
      conditionBranches.add(new ConditionAndBlock(cab.condition(), cleanBlock(cab.block(), analyser)));
    }
    return new ConditionalStep(conditionalStep.name(), JavaScalaUtil.asScala(conditionBranches));
  }

  /**
   * Guards that wait for a location use component finders, and the tree-stops-changing guard uses
   * an application finder, so each is rebuilt with the matching cleaner; any other guard is reused
   * unchanged. Every branch block is cleaned whatever its guard.
   */
  private GuardedChoiceStep cleanGuardeChoiceStep(final GuardedChoiceStep guardedChoiceStep, final RobotAnalyser analyser)
  {
    final List<GuardAndBlock> cleanedGuardBranches = new ArrayList<>();
    for (GuardAndBlock gab : JavaScalaUtil.<GuardAndBlock>asJava(guardedChoiceStep.branches())) {
      final Guard cleanedGuard;
      if (gab.guard() instanceof LocationFoundGuard) {
        final ComponentFinder cleanedFinder = cleanComponentFinder(((LocationFoundGuard)gab.guard()).finder(), analyser);
        cleanedGuard = new LocationFoundGuard(cleanedFinder);
      } else if (gab.guard() instanceof LocationNotFoundGuard) {
        final ComponentFinder componentFinder = cleanComponentFinder(((LocationNotFoundGuard)gab.guard()).finder(), analyser);
        cleanedGuard = new LocationNotFoundGuard(componentFinder);
      } else if (gab.guard() instanceof LocationRemovedGuard) {
        final ComponentFinder componentFinder = cleanComponentFinder(((LocationRemovedGuard)gab.guard()).finder(), analyser);
        cleanedGuard = new LocationRemovedGuard(componentFinder);
      } else if (gab.guard() instanceof TreeStopsChangingGuard) {
        final TreeStopsChangingGuard treeStopsChangingGuard = (TreeStopsChangingGuard)gab.guard();
        final ApplicationFinder applicationFinder = cleanApplicationFinder(treeStopsChangingGuard.finder(), analyser);
        // The wait time in milliseconds is carried over unchanged.
        cleanedGuard = new TreeStopsChangingGuard(applicationFinder, treeStopsChangingGuard.milliseconds());
      } else {
        cleanedGuard = gab.guard();
      }
      cleanedGuardBranches.add(new GuardAndBlock(cleanedGuard, cleanBlock(gab.block(), analyser)));
    }
    return new GuardedChoiceStep(guardedChoiceStep.name(), JavaScalaUtil.asScala(cleanedGuardBranches));
  }

  /**
   * Cleans both the application finder and the block it wraps, keeping the name.
   */
  private SuspendApplicationTreeUpdatesStep cleanSuspendApplicationTreeUpdatesStep(final SuspendApplicationTreeUpdatesStep suspendApplicationTreeUpdatesStep,
                                                                                   final RobotAnalyser analyser)
  {
    return new SuspendApplicationTreeUpdatesStep(suspendApplicationTreeUpdatesStep.name(),
                                                 cleanApplicationFinder(suspendApplicationTreeUpdatesStep.finder(), analyser),
                                                 cleanBlock(suspendApplicationTreeUpdatesStep.block(), analyser));
  }

  /**
   * The loop is rebuilt from its name and cleaned body alone.
   */
  private LoopStep cleanLoopStep(final LoopStep rl2Step, final RobotAnalyser analyser)
  {
    return new LoopStep(rl2Step.name(), cleanBlock(rl2Step.body(), analyser));
  }

  /**
   * The extract steps and MoveMouseStep carry component finders; every other field is copied
   * unchanged.
   */
  private ExtractSingleValueStep cleanExtractSingleValueStep(final ExtractSingleValueStep step, final RobotAnalyser analyser)
  {
    return new ExtractSingleValueStep(step.name(), cleanComponentFinder(step.finder(), analyser), step.valueOf(), step.variable());
  }

  private ExtractTreeAsXMLStep cleanExtractTreeAsXMLStep(final ExtractTreeAsXMLStep step, final RobotAnalyser analyser)
  {
    return new ExtractTreeAsXMLStep(step.name(), cleanComponentFinder(step.finder(), analyser), step.variable());
  }

  private ExtractWithOcrStep cleanExtractWithOcrStep(final ExtractWithOcrStep step, final RobotAnalyser analyser)
  {
    return new ExtractWithOcrStep(step.name(),
                                  cleanComponentFinder(step.finder(), analyser),
                                  step.variable(),
                                  step.fontSize(),
                                  step.imageBinarization());
  }

  private ExtractImageStep cleanExtractImageStep(final ExtractImageStep step, final RobotAnalyser analyser)
  {
    return new ExtractImageStep(step.name(), cleanComponentFinder(step.finder(), analyser), step.outputVariable());
  }

  private MoveMouseStep cleanMoveMouseStep(final MoveMouseStep step, final RobotAnalyser analyser)
  {
    return new MoveMouseStep(step.name(), cleanComponentFinder(step.finder(), analyser), step.offset());
  }

  /**
   * Click, key, text and scroll steps carry application finders; their other fields are copied
   * unchanged.
   */
  private ClickStep cleanClickStep(final ClickStep step, final RobotAnalyser analyser)
  {
    return new ClickStep(step.name(), cleanApplicationFinder(step.finder(), analyser), step.mouseAction());
  }

  private PressKeyStep cleanPressKeyStep(final PressKeyStep step, final RobotAnalyser analyser)
  {
    return new PressKeyStep(step.name(), cleanApplicationFinder(step.finder(), analyser), step.key(), step.modifier(), step.count());
  }

  private EnterTextStep cleanEnterTextStep(final EnterTextStep step, final RobotAnalyser analyser)
  {
    return new EnterTextStep(step.name(), cleanApplicationFinder(step.finder(), analyser), step.text());
  }

  private ScrollMouseStep cleanScrollMouseStep(final ScrollMouseStep step, final RobotAnalyser analyser)
  {
    return new ScrollMouseStep(step.name(), cleanApplicationFinder(step.finder(), analyser), step.amount(), step.direction());
  }

  /**
   * Resolves the finder's reference through the analyser. When a referenced finder is found, the
   * finder is rebuilt with the same name and reference and a cleaned selector chain; otherwise the
   * original object is returned.
   */
  private ApplicationFinder cleanApplicationFinder(final ApplicationFinder finder, final RobotAnalyser analyser)
  {
    ApplicationFinder cleaned = finder;
    // referencedFinder returns a Scala Option, converted here to an Optional; an empty result
    // leaves the finder as it is.
    Optional<Finder> referencedFinder = JavaScalaUtil.asJava(analyser.referencedFinder(finder.reference()));
    if (referencedFinder.isPresent()) {
      cleaned = new ApplicationFinder(finder.name(),
                                      finder.reference(),
                                      cleanApplicationSelectorChain(finder.selectors(), referencedFinder.get()));
    }
    return cleaned;
  }

  /**
   * Keeps the application selector only when the referenced finder is a DeviceFinder; for any
   * other referenced finder it becomes an empty string expression, while the device selector is
   * always kept. Example: chain (d, a) referencing an ApplicationFinder becomes (d, empty).
   */
  private ApplicationSelectorChain cleanApplicationSelectorChain(final ApplicationSelectorChain selectors, final Finder finder)
  {
    if (!(finder instanceof DeviceFinder)) {
      return new ApplicationSelectorChain(selectors.deviceSelector(), Expression.createForStringValue(""));
    }
    return selectors;
  }

  /**
   * Works like cleanApplicationFinder for component finders: the finder is rebuilt only when a
   * referenced finder is found.
   */
  private ComponentFinder cleanComponentFinder(final ComponentFinder finder, final RobotAnalyser analyser)
  {
    ComponentFinder cleaned = finder;
    Optional<Finder> referencedFinder = JavaScalaUtil.asJava(analyser.referencedFinder(finder.reference()));
    if (referencedFinder.isPresent()) {
      cleaned = new ComponentFinder(finder.name(),
                                    finder.reference(),
                                    cleanComponentSelectorChain(finder.selectors(), referencedFinder.get()));
    }
    return cleaned;
  }

  /**
   * The fields emptied depend on the referenced finder. An ApplicationFinder blanks only the
   * application selector; a ComponentFinder also blanks the component selector and contents and
   * empties the image finder; anything else leaves the chain unchanged. The device selector is
   * kept in every case, e.g. (d, a, c, t, i) referencing a ComponentFinder becomes (d, empty,
   * empty, empty, empty image finder).
   */
  private ComponentSelectorChain cleanComponentSelectorChain(final ComponentSelectorChain selectors, final Finder finder)
  {
    if (finder instanceof ApplicationFinder) {
      return new ComponentSelectorChain(selectors.deviceSelector(),
                                        Expression.createForStringValue(""),
                                        selectors.componentSelector(),
                                        selectors.contents(),
                                        selectors.imageSelector());
    } else if (finder instanceof ComponentFinder) {
      return new ComponentSelectorChain(selectors.deviceSelector(),
                                        Expression.createForStringValue(""),
                                        Expression.createForStringValue(""),
                                        Expression.createForStringValue(""),
                                        SimpleImageFinder.empty());
    }
    return selectors;
  }

}
