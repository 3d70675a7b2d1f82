/*
 * Checks that a listener hears each real change with the banner as it stands afterwards, and hears
 * nothing for edits that change nothing or are refused. A clone is given its own listener and
 * checked separately.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerTest
{
  private static final MarkingLoader LOADER = MarkingLoader.getInstance();

  private static List<String> listen(Classification c)
  {
    List<String> heard = new ArrayList<String>();
    c.addClassificationListener(e -> heard.add(e.getClassification().toString()));
    // The list is cleared after registering so that only events from later edits are counted.
    heard.clear();
    return heard;
  }

  @Test
  void listenerHearsEachChange() throws Exception
  {
    Classification c = Classification.parse("SECRET");
    List<String> heard = listen(c);
    c.add(LOADER.getMarking("si"));
    // The repeated add and the second remove change nothing, so five calls give only three events.
    c.add(LOADER.getMarking("si"));
    c.remove((Markings)LOADER.getMarking("si"));
    c.remove((Markings)LOADER.getMarking("si"));
    c.replace(LOADER.getMarking("secret"), LOADER.getMarking("top-secret"));
    assertEquals(List.of("SECRET//SI", "SECRET", "TOP SECRET"), heard);
    heard.clear();
    c.combine(Classification.parse("SECRET//TK"));
    // Combine is allowed to fire more than one event, so only the last is checked.
    assertEquals("TOP SECRET//TK", heard.get(heard.size() - 1));
    Classification copy = (Classification) c.clone();
    List<String> copyHeard = listen(copy);
    copy.add(LOADER.getMarking("si"));
    // The copy's listener gets exactly the one event from the copy's own edit.
    assertEquals(List.of("TOP SECRET//SI/TK"), copyHeard);
  }

  @Test
  void immutableListenersHearNothing() throws Exception
  {
    Classification c = Classification.createImmutable("SECRET");
    List<String> heard = listen(c);
    assertThrows(IllegalStateException.class, () -> c.add(LOADER.getMarking("si")));
    assertThrows(IllegalStateException.class, () -> c.remove((Markings)LOADER.getMarking("secret")));
    assertThrows(IllegalStateException.class, () -> c.combine(Classification.parse("TOP SECRET")));
    // Refused edits must fire nothing.
    assertEquals(List.of(), heard);
  }
}
