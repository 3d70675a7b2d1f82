package fenronia.security.classification;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Declassification marking that names the event upon which the information may be declassified.
 */
public class DeclassificationEventMarking extends DeclassificationMarking
{
  /** The version number of the class */
  public static final String VERSION = "8.0";

  /** The serial version id associated with this class. */
  public static final long serialVersionUID = 1L;

  /** The tag for the Marking */
  public static final String TAG = "DV";

  /** Constant used to represent this class type. */
  public static final MarkingType TYPE =
    MarkingType.defineMarkingType(DeclassificationEventMarking.class, TAG, DeclassificationMarking.TYPE, false);

  /** Cache mapping upper-case event texts to their markings. */
  private static final ConcurrentMap<String, DeclassificationEventMarking> cache =
    new ConcurrentHashMap<String, DeclassificationEventMarking>();

  /**
   * @param event the text of the declassification event
   */
  protected DeclassificationEventMarking(String event)
  {
    super(TYPE, event);
    cache.put(event.toUpperCase(), this);
  }

  /**
   * Returns the event marking for the given text: a cached one, else one defined by the loader, else a new one
   * when create is set.
   *
   * @param event text of the event
   * @param create whether to create a marking if none is found
   * @return the marking, or null if none is found and create is not set
   */
  public static DeclassificationEventMarking valueOf(String event, boolean create)
  {
    if (event == null) {
      return null;
    }
    DeclassificationEventMarking marking = cache.get(event.toUpperCase());
    if (marking == null) {
      marking = (DeclassificationEventMarking)MarkingLoader.getInstance().getMarking(TYPE, event);
    }
    if (marking == null && create) {
      marking = new DeclassificationEventMarking(event);
    }
    return marking;
  }

  public static void main(String[] args)
  {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DeclassificationEventMarking.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + DeclassificationEventMarking.class.getName() + " -version");
    }
  }
}
