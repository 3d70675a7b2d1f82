package fenronia.security.classification;

/**
 * Declassification marking that names an exemption from automatic declassification (e.g. "25X1"). The exemptions
 * are defined in the markings file.
 */
public class DeclassificationExemptionMarking extends DeclassificationMarking
{
  /** The version number of the class */
  public static final String VERSION = "8.0";

  /** The serial version id associated with this class. */
  public static final long serialVersionUID = 1L;

  /** The tag for the Marking */
  public static final String TAG = "DX";

  /** Constant used to represent this class type. */
  public static final MarkingType TYPE =
    MarkingType.defineMarkingType(DeclassificationExemptionMarking.class, TAG, DeclassificationMarking.TYPE, false);

  /**
   * @param exemption the exemption text (e.g. "25X1")
   */
  protected DeclassificationExemptionMarking(String exemption)
  {
    super(TYPE, exemption);
  }

  public static void main(String[] args)
  {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DeclassificationExemptionMarking.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + DeclassificationExemptionMarking.class.getName() + " -version");
    }
  }
}
