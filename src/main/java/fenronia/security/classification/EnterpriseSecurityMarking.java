package fenronia.security.classification;

/**
 * Base class for Enterprise Security Markings, which have their own marking type
 * so that they can be filtered separately by matchers.
 *
 * This class should be extended in order to implement the ESM markings.
 *
 */
public abstract class EnterpriseSecurityMarking extends SimpleMarking
{

    public static final String VERSION = "1.0";
    public static final long serialVersionUID = 2L;
    public static final String TAG = "ESM";
    /**
     * <p>The MarkingType associated with this Marking.</p>
     */
    public final static MarkingType TYPE = MarkingType.defineMarkingType(EnterpriseSecurityMarking.class, TAG,false);

    public EnterpriseSecurityMarking(MarkingType type,
                                       String title,
                                       String abbreviation,
                                       String portionMarking)
    {
        super(EnterpriseSecurityMarking.TYPE, title, abbreviation, portionMarking);

    }


}
