/*
 * Stand-in for fenronia.iterators.CombinationIterator of the maker's iterator library, which cannot be had here.
 */
package fenronia.iterators;

import java.util.ArrayList;
import java.util.List;

public final class CombinationIterator
{
  private CombinationIterator()
  {}

  /**
   * Returns every subset of items, each as a List in the order of items; the empty one only when includeEmpty is set.
   */
  public static List getAllCombinations(final List items, final boolean includeEmpty)
  {
    final List<List<Object>> result = new ArrayList<>();
    for (long mask = includeEmpty ? 0 : 1; mask < (1L << items.size()); mask++) {
      final List<Object> subset = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        if ((mask & (1L << i)) != 0) subset.add(items.get(i));
      }
      result.add(subset);
    }
    return result;
  }
}
