package fenronia.security.classification;

import java.util.Iterator;

/**
 * <p>The ENDSEAL compartment marking.  Sub-compartments are unsupported.
 * <p>Compartments must be defined in the MarkingLoader; a compartment
 * cannot be made by combining a String with a comp from the MarkingLoader.
 * @see fenronia.security.classification.ELMarking
 */
public class ELMarkingCompartment extends Compartment implements Iterable<String> {

    public static final String TAG = "ELC";

    /**
     * The MarkingType associated with this class.
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(ELMarkingCompartment.class, TAG, false);

    /**
     * Constructor, present primarily for the parse(String) method.
     * @param title the title.
     * @param abbreviation the abbreviation.
     * @param portionMarking the portion marking.
     */
    protected ELMarkingCompartment(String title, String abbreviation, String portionMarking){
        super(ELMarkingCompartment.TYPE, title, abbreviation, portionMarking);
    }


    /** The parse method.  Note that ENDSEAL cannot parse sub compartments, and
     * the compartment must be defined in the MarkingLoader.
     *
     * @param input the compartments input.
     * @return an EL Marking Compartment.
     * @throws InvalidMarkingException if the input has sub-compartments or is not a known compartment.
     */
    public static ELMarkingCompartment parse(String input) throws InvalidMarkingException
    {
        Marking m;
        String[] subCompTokens = input.split(" ");
        if (subCompTokens.length > 1)
        {
            throw new InvalidMarkingException("ENDSEAL does not currently support sub-compartments!");
        }
        String compartmentTitle = subCompTokens[0];
        m = MarkingLoader.getInstance().getMarking(compartmentTitle);
        if (m != null && m.getType().equals(ELMarkingCompartment.TYPE))
        {
            return new ELMarkingCompartment(m.getTitle(), m.getAbbreviation(), m.getPortionMarking());
        }
        else
        {
            throw new InvalidMarkingException(compartmentTitle + " is not a valid " +
                    ELMarkingCompartment.class.getSimpleName());
        }
    }

    /**
     * Unsupported.
     * @return throws an unsupported operation exception.
     */
    public Iterator<String> iterator()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the MarkingType, which will always be the class constant TYPE.
     * @return the MarkingType of this Marking.
     */
    @Override
    public MarkingType getType()
    {
        return TYPE;
    }

    /**
     * Matches the instance against a Markings implementation to determine if it contains this individual
     * compartment marking or not.  See if an instance of ELMarkingCompartment is contained.
     * @param markings a Markings implementation.
     * @return true if the markings are contained, or are an ELMarkingCompartment with the same compartment title.
     */
    @Override
    public boolean contains(Markings markings)
    {
        boolean contains = super.contains(markings);
        if (!contains && markings instanceof ELMarkingCompartment)
        {
            ELMarkingCompartment elComps = (ELMarkingCompartment) markings;
            return elComps.compartmentTitle.equals(this.compartmentTitle);
        }
        return contains;
    }

    /**
     * Tests whether or not an ELMarkingCompartment describes an ELMarking, which it does when the
     * ELMarking has a compartment with the same title.
     * @param markings a set of Markings
     * @return true if the instance describes cases where there is an ELMarkingCompartment.
     */
    @Override
    public boolean describes(Markings markings)
    {
        boolean describes = super.describes(markings);
        ELMarking elMarking;
        Marking m;

        if (!describes && markings instanceof ELMarking)
        {
            elMarking = (ELMarking)markings;
            for (Iterator i = elMarking.iterator(); i.hasNext(); )
            {
                m = (Marking)i.next();
                if (m instanceof ELMarkingCompartment &&
                    m.getTitle().equals(this.title))
                {
                    describes = true;
                    break;
                }
            }

        }

        return describes;
    }
}
