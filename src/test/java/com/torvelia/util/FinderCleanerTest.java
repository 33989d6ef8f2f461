/*
 * Tests FinderCleaner.main end to end on robot and snippet files written into a fresh temporary
 * folder. Each test saves robots or snippets whose RL2 calls hold finders, runs main on a file or
 * folder, then reloads the file and compares the stored RL2 robot with the expected one. The
 * helpers simple and everyKind build the same robot before and after cleaning from one flag, so
 * input and expectation differ only in the selectors that cleaning blanks. run captures main's
 * console output inside this JVM, while assertRefused starts a second JVM for the arguments on
 * which main exits. Arguments are a path, then an optional "true" that makes a folder be walked
 * into its sub-folders, then an optional file name mask.
 */
package com.torvelia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvelia.connector.platform.studio.ide.data.project.type.FileType;

import dk.kapow.language.syntax.ApplicationFinder;
import dk.kapow.language.syntax.ApplicationSelectorChain;
import dk.kapow.language.syntax.Block;
import dk.kapow.language.syntax.CatchAndBlock;
import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.ComponentSelectorChain;
import dk.kapow.language.syntax.ConditionAndBlock;
import dk.kapow.language.syntax.ConditionalStep;
import dk.kapow.language.syntax.Expression;
import dk.kapow.language.syntax.GroupStep;
import dk.kapow.language.syntax.GuardAndBlock;
import dk.kapow.language.syntax.GuardedChoiceStep;
import dk.kapow.language.syntax.LocationFoundGuard;
import dk.kapow.language.syntax.LocationNotFoundGuard;
import dk.kapow.language.syntax.LocationRemovedGuard;
import dk.kapow.language.syntax.LoopStep;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import kapow.robot.common.robot.library.project.CurrentProjectTypesLoadingRobotLibrary;
import kapow.robot.plugin.common.stepaction.rl2.CallRL2RobotStepAction;
import kapow.robot.robomaker.robot.BlockStep;
import kapow.robot.robomaker.robot.BodyStep;
import kapow.robot.robomaker.robot.Robot;
import kapow.robot.robomaker.robot.Snippet;
import kapow.robot.robomaker.robot.SnippetStep;
import kapow.robot.robomaker.robot.Step;
import kapow.robot.robomaker.robot.Transition;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FinderCleanerTest
{
  /**
   * JUnit gives each test method its own empty directory, so files saved by one test never affect
   * another.
   */
  @TempDir
  File _temp;

  @Test
  void refusesWrongArgumentCountsAndMissingPaths() throws Exception
  {
    // No arguments at all is below the accepted count of one to three.
    assertRefused("Invalid number of arguments - expecting one to three arguments");
    // With four arguments the refusal names the fourth one, "d", as Arg 3, so arguments are
    // counted from zero.
    assertRefused(" Arg 3 : d", "a", "b", "c", "d");
    final File missing = new File(_temp, "missing");
    assertRefused("Cannot find path " + missing.getAbsolutePath(), missing.getPath());
  }

  @Test
  void cleansRobotFile() throws Exception
  {
    // Saved under Project/Library, unlike B.robot in the next test, which its comment places
    // outside every project.
    final File robot = new File(_temp, "Project/Library/A.robot");
    save(robot, new Robot(new BodyStep(List.of(call(simple(false))))));
    final String output = run(robot.getPath());
    // Cleaning reports the absolute path first and the success line directly after it.
    assertTrue(output.contains("Cleaning " + robot.getAbsolutePath() + "\nSuccessfully cleaned robot"), output);
    // Only the Button finder, which references App, loses its application selector; App itself
    // references nothing and is kept as it was.
    assertEquals(simple(true), rl2Of(body(robot).get(0)));
  }

  @Test
  void cleansFindersByWhatTheyReferenceInEveryStepGuardAndNestedBlock() throws Exception
  {
    // Outside every project, so the robot is saved without one.
    final File robot = new File(_temp, "B.robot");
    // The plain transition and the BlockStep check that steps other than RL2 calls are left alone
    // and that nested blocks are searched for calls.
    save(robot, new Robot(new BodyStep(List.of(new Transition("other action"), new BlockStep(List.of(call(everyKind(false))))))));
    run(robot.getPath());
    // The transition whose action is not an RL2 call keeps its action unchanged.
    assertEquals("other action", ((Transition)body(robot).get(0)).getStepAction());
    // The RL2 call sits one level down, inside the BlockStep, so cleaning must reach into block
    // steps.
    assertEquals(everyKind(true), rl2Of(((BlockStep)body(robot).get(1)).getSteps().get(0)));
  }

  @Test
  void leavesRobotFileThatIsNotARobot() throws Exception
  {
    final File robot = new File(_temp, "A.robot");
    Files.writeString(robot.toPath(), "not a robot");
    final String output = run(robot.getPath());
    // A file that does not load as a robot is reported and not rewritten.
    assertTrue(output.contains("Cannot open robot: " + robot.getAbsolutePath()), output);
    assertEquals("not a robot", Files.readString(robot.toPath()));
    // The descriptors are counted between two identical runs, so the count changes only if the
    // second failed open leaves its file open.
    final int openFiles = openFiles();
    run(robot.getPath());
    assertEquals(openFiles, openFiles(), "the robot file is closed");
  }

  @Test
  void cleansSnippetFileAndLeavesOneThatIsNotASnippet() throws Exception
  {
    final File snippet = new File(_temp, "Project/Library/S.snippet");
    save(snippet, new Snippet(new BodyStep(List.of(call(simple(false))))));
    final String output = run(snippet.getPath());
    // Snippet messages are indented by two spaces and the success line ends with a period, unlike
    // the robot messages.
    assertTrue(output.contains("  Cleaning Snippet: " + snippet.getAbsolutePath() + "\n  Successfully cleaned snippet."), output);
    assertEquals(simple(true), rl2Of(body(snippet).get(0)));

    // Overwriting the cleaned snippet with text checks the failure path on the same file.
    Files.writeString(snippet.toPath(), "not a snippet");
    run(snippet.getPath());
    assertEquals("not a snippet", Files.readString(snippet.toPath()));
    final int openFiles = openFiles();
    run(snippet.getPath());
    assertEquals(openFiles, openFiles(), "the snippet file is closed");
  }

  @Test
  void cleansSnippetsThatARobotUses() throws Exception
  {
    final File snippet = new File(_temp, "Project/Library/Snippets/S.snippet");
    final File robot = new File(_temp, "Project/Library/A.robot");
    save(snippet, new Snippet(new BodyStep(List.of(call(simple(false))))));
    // The robot uses snippet S, found in the Snippets sub-folder, and snippet Missing, which
    // exists nowhere.
    save(robot, new Robot(new BodyStep(List.of(new SnippetStep("S"), new SnippetStep("Missing"), call(simple(false))))));
    final String output = run(robot.getPath());
    // A missing snippet is only reported; the later steps of the robot are still cleaned.
    assertTrue(output.contains("Cannot find snippet file: Missing"), output);
    // S lives in a sub-folder and no "true" was given, so it is cleaned because the robot uses it,
    // not because the folder walk reached it.
    assertEquals(simple(true), rl2Of(body(snippet).get(0)));
    assertEquals(simple(true), rl2Of(body(robot).get(2)));

    // Outside every project, a snippet that another snippet uses is looked for under the given folder.
    final File folder = new File(_temp, "Robots");
    final File used = new File(folder, "Sub/T.snippet");
    save(new File(folder, "S.snippet"), new Snippet(new BodyStep(List.of(new SnippetStep("T")))));
    save(used, new Snippet(new BodyStep(List.of(call(simple(false))))));
    // Only the top of the folder is walked here, yet T in Sub is cleaned because S uses it.
    run(folder.getPath());
    assertEquals(simple(true), rl2Of(body(used).get(0)));
  }

  @Test
  void cleansFolderItsSubFoldersAndFilesMatchingMask() throws Exception
  {
    final File library = new File(_temp, "Project/Library");
    final File robot = new File(library, "A.robot");
    final File snippet = new File(library, "Sub/B.snippet");
    final File masked = new File(library, "Sub/KAP1.robot");
    final File notes = new File(library, "Sub/KAP notes.txt");
    save(robot, new Robot(new BodyStep(List.of(call(simple(false))))));
    save(snippet, new Snippet(new BodyStep(List.of(call(simple(false))))));
    save(masked, new Robot(new BodyStep(List.of(call(simple(false))))));
    Files.writeString(notes.toPath(), "notes");

    // Without "true" the walk stays in Library, so A.robot is cleaned and nothing under Sub is
    // touched.
    run(library.getPath());
    assertEquals(simple(true), rl2Of(body(robot).get(0)));
    assertEquals(simple(false), rl2Of(body(masked).get(0)));

    // "true" walks into Sub and the mask KAP* selects KAP1.robot and "KAP notes.txt", but not
    // B.snippet.
    final String output = run(library.getPath(), "true", "KAP*");
    // A file that matches the mask but is neither a robot nor a snippet is skipped with a message
    // and left as it was.
    assertTrue(output.contains("Skipping " + notes.getAbsolutePath() + " it is not a robot or snippet."), output);
    assertEquals("notes", Files.readString(notes.toPath()));
    assertEquals(simple(true), rl2Of(body(masked).get(0)));
    // B.snippet does not match KAP*, so it is still uncleaned after the masked run.
    assertEquals(simple(false), rl2Of(body(snippet).get(0)));

    // Walking from the Project folder with "true" and no mask reaches Sub and cleans B.snippet.
    run(library.getParent(), "true");
    assertEquals(simple(true), rl2Of(body(snippet).get(0)));
  }

  /** Started as its own JVM, since main exits on these. */
  private static void assertRefused(final String expected, final String... args) throws Exception
  {
    // The child JVM is started from the running JVM's java executable and class path, so it finds
    // FinderCleaner and every library the test uses.
    final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                                                         "-cp",
                                                         System.getProperty("java.class.path"),
                                                         FinderCleaner.class.getName()));
    command.addAll(List.of(args));
    // Merging stderr into stdout lets the expected text be found whichever stream main writes it
    // to.
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // All output is read before waitFor, so the child cannot block on a full output pipe while
    // this thread waits for it to end.
    final String output = new String(process.getInputStream().readAllBytes());
    // Exit code 1 is required, and the captured output is shown if the assertion fails.
    assertEquals(1, process.waitFor(), output);
    assertTrue(output.contains(expected) && output.contains("Usage:"), output);
  }

  private static String run(final String... args) throws Exception
  {
    final PrintStream out = System.out;
    final PrintStream err = System.err;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    // The stream flushes automatically, so output written just before main returns or throws is
    // still in the buffer.
    System.setOut(new PrintStream(output, true));
    // Set after setOut, so System.out is already the capturing stream and both streams land in the
    // same buffer.
    System.setErr(System.out);
    try {
      FinderCleaner.main(args);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return output.toString();
  }

  private static int openFiles()
  {
    // Counts the entries of this process's descriptor folder in /proc, which only exists on
    // systems that provide it, such as Linux.
    return new File("/proc/self/fd").list().length;
  }

  private static void save(final File file, final Serializable content) throws Exception
  {
    // The temporary folder starts empty, so folders such as Project/Library must be created before
    // writing.
    file.getParentFile().mkdirs();
    FileType.writeObject(content, file);
  }

  private static List<Step> body(final File file) throws Exception
  {
    // A .robot name loads the file as a robot; any other name is read as a snippet with no library
    // given for the snippets it uses.
    final BodyStep body = file.getName().endsWith(".robot")
      ? new CurrentProjectTypesLoadingRobotLibrary(file).loadRobotAndChecksum(new FileInputStream(file)).robot.getBodyStep()
      : Snippet.readSnippet(new FileInputStream(file), file.getName(), null).snippet.getBodyStep();
    // Returns the top-level steps, which the tests index by position in the order they were saved.
    return body.getContainedSteps();
  }

  private static Transition call(final dk.kapow.language.syntax.Robot robot)
  {
    // "hub" and "dynamic hub" are passed as the two lists of hub reference names that the device
    // finders in everyKind point to.
    return new Transition(new CallRL2RobotStepAction(robot, List.of("hub"), List.of("dynamic hub")));
  }

  private static dk.kapow.language.syntax.Robot rl2Of(final Step transition)
  {
    // The result is compared with assertEquals against a freshly built robot, so the check relies
    // on the robots being equal by value.
    return ((CallRL2RobotStepAction)((Transition)transition).getStepAction())._robot2Bean.robot;
  }

  private static dk.kapow.language.syntax.Robot rl2(final dk.kapow.language.syntax.Step... steps)
  {
    return new dk.kapow.language.syntax.Robot("outputs", "parameters", "types", "variables", block(steps));
  }

  private static Block block(final dk.kapow.language.syntax.Step... steps)
  {
    return new Block(JavaScalaUtil.asScala(List.of(steps)));
  }

  private static dk.kapow.language.syntax.Robot simple(final boolean cleaned)
  {
    // Cleaning is expected to leave App, which references nothing, unchanged and to blank only the
    // application selector of Button, which references App.
    return rl2(new ClickStep("defines App", app("App", null, cleaned), "left"),
               new ClickStep("uses App", app("Button", "App", cleaned), "left"));
  }

  /**
   * Each step and guard has a finder that references the application finder App or the component
   * finder Comp; the last steps' finders reference the remote hub references "hub" and "dynamic hub"
   * and an unknown name, and App and Comp reference nothing.
   */
  private static dk.kapow.language.syntax.Robot everyKind(final boolean c)
  {
    // App is defined here and Comp inside a nested loop, both in the block of the last step, so
    // finders that come earlier in the robot must resolve names defined later and deeper; D1, D2
    // and U must stay unchanged whatever the flag.
    final Block others = block(new ClickStep("defines App", app("App", null, c), "left"),
                               new LoopStep("loop", block(new MoveMouseStep("defines Comp", comp("Comp", null, c), "0,0"))),
                               new ClickStep("device", app("D1", "hub", c), "left"),
                               new MoveMouseStep("dynamic device", comp("D2", "dynamic hub", c), "0,0"),
                               new MoveMouseStep("unknown", comp("U", "unknown", c), "0,0"));
    // Covers the try, catch and finally parts of a try step, a group, a conditional branch, a
    // guarded choice with each of the four guard kinds and the suspend step's own finder.
    return rl2(new TryStep("try",
                           block(new ClickStep("click", app("A1", "App", c), "left"),
                                 new PressKeyStep("press", app("A2", "Comp", c), "a", "shift", 2)),
                           JavaScalaUtil.asScala(List.of(new CatchAndBlock("any", block(new EnterTextStep("enter", app("A3", "App", c), "text"))))),
                           block(new ScrollMouseStep("scroll", app("A4", "Comp", c), 3, "down"))),
               new GroupStep("group", "variables", block(new MoveMouseStep("move", comp("C1", "App", c), "1,1"))),
               new ConditionalStep("if", JavaScalaUtil.asScala(List.of(
                 new ConditionAndBlock("x", block(new ExtractSingleValueStep("value", comp("C2", "Comp", c), "text", "v")))))),
               new GuardedChoiceStep("choose", JavaScalaUtil.asScala(List.of(
                 new GuardAndBlock(new LocationFoundGuard(comp("G1", "Comp", c)),
                                   block(new ExtractTreeAsXMLStep("xml", comp("C3", "App", c), "v"))),
                 new GuardAndBlock(new LocationNotFoundGuard(comp("G2", "App", c)),
                                   block(new ExtractWithOcrStep("ocr", comp("C4", "Comp", c), "v", 12, "auto"))),
                 new GuardAndBlock(new LocationRemovedGuard(comp("G3", "Comp", c)),
                                   block(new ExtractImageStep("image", comp("C5", "App", c), "v"))),
                 new GuardAndBlock(new TreeStopsChangingGuard(app("G4", "Comp", c), 500), block())))),
               new SuspendApplicationTreeUpdatesStep("suspend", app("A5", "App", c), others));
  }

  /** A cleaned finder that references App or Comp has its application selector blanked. */
  private static ApplicationFinder app(final String name, final String reference, final boolean cleaned)
  {
    // For example app("A1", "App", true) gives an empty application selector, while app("D1",
    // "hub", true) and app("App", null, true) keep "application"; the device selector is never
    // blanked.
    final boolean blank = cleaned && ("App".equals(reference) || "Comp".equals(reference));
    return new ApplicationFinder(name, reference, new ApplicationSelectorChain(new Expression("device"),
                                                                               new Expression(blank ? "" : "application")));
  }

  /** A cleaned finder that references App loses its application selector; one that references Comp, all below the device. */
  private static ComponentFinder comp(final String name, final String reference, final boolean cleaned)
  {
    // Because && binds tighter than ||, application is all || (cleaned && App); so comp("C1",
    // "App", true) blanks only the application selector, while comp("C2", "Comp", true) blanks
    // application, component, contents and image, keeping only "device".
    final boolean all = cleaned && "Comp".equals(reference);
    final boolean application = all || cleaned && "App".equals(reference);
    return new ComponentFinder(name, reference, new ComponentSelectorChain(new Expression("device"),
                                                                           new Expression(application ? "" : "application"),
                                                                           new Expression(all ? "" : "component"),
                                                                           new Expression(all ? "" : "contents"),
                                                                           new SimpleImageFinder(all ? "" : "image.png")));
  }
}
