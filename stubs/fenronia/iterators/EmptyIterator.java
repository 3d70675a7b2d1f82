/*
 * Stand-in for fenronia.iterators.EmptyIterator of the maker's iterator library, which cannot be had here.
 */
package fenronia.iterators;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterator
{
  private EmptyIterator()
  {}

  /** Returns an iterator over nothing. */
  public static Iterator getInstance()
  {
    return Collections.emptyIterator();
  }
}
