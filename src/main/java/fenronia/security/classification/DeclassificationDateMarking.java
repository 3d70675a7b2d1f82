package fenronia.security.classification;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Declassification marking that gives the date (YYYYMMDD) on which the information may be declassified.
 */
public class DeclassificationDateMarking extends DeclassificationMarking
{
  /** The version number of the class */
  public static final String VERSION = "8.0";

  /** The serial version id associated with this class. */
  public static final long serialVersionUID = 1L;

  /** The tag for the Marking */
  public static final String TAG = "DD";

  /** Constant used to represent this class type; a classification holds one declassification date. */
  public static final MarkingType TYPE =
    MarkingType.defineMarkingType(DeclassificationDateMarking.class, TAG, DeclassificationMarking.TYPE, true);

  /** Cache of the date markings by date. */
  private static final ConcurrentMap<Date, DeclassificationDateMarking> cache =
    new ConcurrentHashMap<Date, DeclassificationDateMarking>();

  /** The declassification date. */
  protected Date date;

  protected DeclassificationDateMarking(Date date)
  {
    super(TYPE, YYYYMMDD.format(date));
    this.date = (Date)date.clone();
  }

  /**
   * Constructs the marking of a date given as YYYYMMDD, as the markings file does.
   */
  protected DeclassificationDateMarking(String yyyymmdd)
  {
    this(YYYYMMDD.createConstant(yyyymmdd));
  }

  /**
   * @return the declassification date marking for the given date, made once and cached
   */
  public static DeclassificationDateMarking valueOf(Date date)
  {
    return cache.computeIfAbsent((Date)date.clone(), DeclassificationDateMarking::new);
  }

  /**
   * Returns a date marking constant.
   *
   * @param yyyymmdd the date (YYYYMMDD)
   * @throws InternalError if the date is malformed
   */
  public static DeclassificationDateMarking createConstant(String yyyymmdd)
  {
    return valueOf(YYYYMMDD.createConstant(yyyymmdd));
  }

  public Date getDate()
  {
    return (Date)date.clone();
  }

  /**
   * Date markings compare by date: -1, 0 or 1; other markings as SimpleMarking does.
   */
  @Override
  public int compareTo(Object obj)
  {
    if (obj instanceof DeclassificationDateMarking) {
      return date.compareTo(((DeclassificationDateMarking)obj).date);
    }
    return super.compareTo(obj);
  }

  public static void main(String[] args)
  {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DeclassificationDateMarking.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + DeclassificationDateMarking.class.getName() + " -version");
    }
  }
}
