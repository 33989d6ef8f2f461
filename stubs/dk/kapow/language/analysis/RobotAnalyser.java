// Stand-in for the robot platform: resolves the finder references of an RL2 robot.
package dk.kapow.language.analysis;

import dk.kapow.language.syntax.DeviceFinder;
import dk.kapow.language.syntax.Finder;
import dk.kapow.language.syntax.Robot;
import dk.kapow.util.JavaScalaUtil;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import scala.Option;
import scala.collection.immutable.Seq;

public class RobotAnalyser
{
  private final Robot _robot;
  private final List<String> _staticReferenceNames;
  private final List<String> _dynamicReferenceNames;

  public RobotAnalyser(final Robot robot, final List<String> staticReferenceNames, final List<String> dynamicReferenceNames)
  {
    _robot = robot;
    _staticReferenceNames = staticReferenceNames;
    _dynamicReferenceNames = dynamicReferenceNames;
  }

  /**
   * A remote hub reference name resolves to a device; any other name to the finder of that name
   * anywhere in the robot.
   */
  public Option<Finder> referencedFinder(final String reference)
  {
    if (reference == null) {
      return Option.empty();
    }
    if (_staticReferenceNames.contains(reference) || _dynamicReferenceNames.contains(reference)) {
      return Option.apply(new DeviceFinder(reference));
    }
    return Option.apply(findFinder(_robot.block(), reference).orElse(null));
  }

  /** Searches the parts of the syntax tree: steps, guards, branches and blocks are records. */
  private static Optional<Finder> findFinder(final Object node, final String name)
  {
    if (node instanceof Finder && name.equals(((Finder)node).name())) {
      return Optional.of((Finder)node);
    }
    final List<Object> children = new ArrayList<>();
    if (node instanceof Seq) {
      children.addAll(JavaScalaUtil.asJava((Seq<?>)node));
    } else if (node instanceof Record) {
      for (RecordComponent component : node.getClass().getRecordComponents()) {
        try {
          children.add(component.getAccessor().invoke(node));
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    for (Object child : children) {
      final Optional<Finder> finder = findFinder(child, name);
      if (finder.isPresent()) {
        return finder;
      }
    }
    return Optional.empty();
  }
}
