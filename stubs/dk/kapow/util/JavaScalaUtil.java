// Stand-in for the robot platform: converts between Java and Scala collections and options.
package dk.kapow.util;

import java.util.List;
import java.util.Optional;

import scala.Option;
import scala.collection.immutable.Seq;
import scala.jdk.javaapi.CollectionConverters;
import scala.jdk.javaapi.OptionConverters;

public final class JavaScalaUtil
{
  public static <T> List<T> asJava(final Seq<T> seq)
  {
    return CollectionConverters.asJava(seq);
  }

  public static <T> Optional<T> asJava(final Option<T> option)
  {
    return OptionConverters.toJava(option);
  }

  public static <T> Seq<T> asScala(final List<T> list)
  {
    return CollectionConverters.asScala(list).toList();
  }
}
