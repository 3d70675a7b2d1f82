/*
 * Stand-in for fenronia.container.TwoKeyHashMap of the maker's container library, which cannot be had here.
 * A thread-safe map whose entries are found by two keys together; either key may be null.
 */
package fenronia.container;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TwoKeyHashMap
{
  private final Map<List<Object>, Object> map = new ConcurrentHashMap<>();

  public Object put(final Object key1, final Object key2, final Object value)
  {
    return map.put(Arrays.asList(key1, key2), value);
  }

  public Object get(final Object key1, final Object key2)
  {
    return map.get(Arrays.asList(key1, key2));
  }

  public void clear()
  {
    map.clear();
  }
}
