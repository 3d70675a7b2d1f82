package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Marking used to indicate ENDSEAL materials.
 * <p>
 * This marking cannot be used without a marking definition file loaded into the MarkingLoader.
 * Sub-compartments are not supported, and all possible ENDSEAL compartments must come from a
 * marking definition file.
 */
public class ELMarking extends SCIMarkingWithCompartments implements Iterable<Marking>, Compartmentalized
{

    public static final String VERSION = "1.0";
    public static final long serialVersionUID = 2L;


    public static final String TAG = "EL";
    /**
     * The MarkingType associated with this Marking.
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(ELMarking.class, TAG, SCIMarking.TYPE, false);
    public static final String VALID_VALUES_EL_KEY = "el";
    public static final String CONTROL_SYS_VALUE = "EL";

    /**
     * Constructor.  This is the constructor used by MarkingReader implementations to create instances
     * of Marking based on their MarkingType.
     * <p>Note: This Marking cannot be used without having a definition for it (provided via
     * MarkingDefinitionFile) loaded into the MarkingLoader.
     *
     * @param title          the title.
     * @param abbreviation   the abbreviation
     * @param portionMarking the portion marking
     */
    protected ELMarking(String title, String abbreviation, String portionMarking)
    {
        super(title, abbreviation, portionMarking);
    }

    /**
     * Constructor for use by other classes which extend from this class.
     *
     * @param markingType    the markingType of the instance.
     * @param title          the title.
     * @param abbreviation   the abbreviation.
     * @param portionMarking the portion marking.
     */
    protected ELMarking(MarkingType markingType, String title, String abbreviation, String portionMarking)
    {
        super(markingType, title, abbreviation, portionMarking);
    }

    @Override
    public MarkingType getType()
    {
        return TYPE;
    }

    /**
     * Constructor used to join a top level ELMarking with children compartments.
     *
     * @param title          the title.
     * @param abbreviation   the abbreviation
     * @param portionMarking the portion marking.
     * @param compartments   the compartments.
     */
    protected ELMarking(String title, String abbreviation, String portionMarking, Collection<ELMarkingCompartment> compartments)
    {
        super(ELMarking.TYPE, title, abbreviation, portionMarking);

        // The TreeSet orders compartments by their natural order and drops duplicates, so each
        // compartment appears once and in sorted order whatever the input order. A null collection
        // throws NullPointerException here.
        SortedSet<ELMarkingCompartment> comps = new TreeSet<ELMarkingCompartment>(compartments);

        for (ELMarkingCompartment comp : comps)
        {
            comps.add(comp);
        }

        this.compartments = new ConcurrentSkipListSet<Compartment>(comps);
        // Title, abbreviation and portion marking each get a suffix built from the same sorted
        // set, so all three list the compartments in the same order.
        this.title = title + buildCompartmentString(comps, TITLE);
        this.abbreviation = abbreviation + buildCompartmentString(comps, ABBREVIATION);
        this.portionMarking = portionMarking + buildCompartmentString(comps, PORTION);
    }

    @Override
    protected SortedSet<ELMarkingCompartment> initializeCompartments()
    {
        return new TreeSet<ELMarkingCompartment>();
    }

    /**
     * Parses an ENDSEAL marking from a String.
     *
     * @param s the String to parse
     * @return an elMarking instance associated with the string.
     * @throws InvalidMarkingException if the string is null or the parsed marking is not valid.
     */
    public static ELMarking parse(String s) throws InvalidMarkingException
    {
        if (s == null)
        {
            throw new InvalidMarkingException("Input cannot be null.");
        }

        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);

        // Surrounding whitespace and letter case do not affect the lookup.
        s = s.trim().toUpperCase();

        // A reader result of another Marking type fails this cast with ClassCastException, not
        // InvalidMarkingException.
        ELMarking marking = (ELMarking) reader.parse(s, null);
        if (marking == null) {
            throw new UnknownMarkingException("Not an EL marking: " + s);
        }

        // A string the reader recognises can still be rejected here.
        marking.validate();

        return marking;
    }

    /**
     * Parses an ENDSEAL marking and joins it with a list of compartments.
     *
     * @param s        the string
     * @param children the children compartments
     * @return an ENDSEAL Marking instance
     * @throws InvalidMarkingException if the string is not a known ENDSEAL marking.
     */
    public static ELMarking parse(String s, Collection<ELMarkingCompartment> children) throws InvalidMarkingException
    {
        Marking m = null;
        // Unlike parse(String), the string is looked up as given, without trimming or
        // upper-casing. Only the found marking's title, abbreviation and portion marking are kept,
        // and the children are appended to them.
        m = MarkingLoader.getInstance().getMarking(s);
        if (m != null && m instanceof ELMarking)
        {
            return new ELMarking(m.getTitle(), m.getAbbreviation(),
                    m.getPortionMarking(), children);
        }
        else
        {
            throw new InvalidMarkingException(s + " is not a valid" + ELMarking.class.getName());
        }

    }

    public Iterator<Marking> iterator()
    {
        ArrayList<Marking> list = new ArrayList<Marking>();

        // The first element is a bare marking built from the control-system fields with no
        // compartments. It is followed by each compartment in sorted order.
        ELMarking el = new ELMarking(controlSystemTitle, controlSystemAbbreviation, controlSystemPortionMarking);

        SortedSet<Compartment> compartments = getCompartments();

        list.add(el);
        for (Compartment compartment : compartments)
        {
            list.add(compartment);
        }
        // The iterator runs over a fresh list, so removing through it leaves this marking
        // unchanged.
        return list.iterator();
    }

    /**
     * Matcher used to determine whether or not an instance of ELMarking is contained by an arbitrary
     * set of Markings.
     */
    @Override
    public boolean describes(Markings markings)
    {
        boolean decision = super.describes(markings);
        if (!decision && markings instanceof ELMarking)
        {
            // When super rejects an ELMarking argument, this one is still described by it if the
            // argument contains this one.
            decision = markings.contains(this);
        }
        return decision;

    }

    /**
     * Matcher used to determine whether or not an instance of a Markings implementation contains
     * an arbitrary ELMarking or combinations of an ELMarking with other markings.
     */
    @Override
    public boolean contains(Markings markings)
    {
        boolean decision = super.contains(markings);
        Compartment elCompartment;
        if (!decision)
        {
            if (markings instanceof ELMarking)
            {
                decision = true;

                ELMarking el = (ELMarking) markings;
                // An ELMarking argument is contained only if every one of its compartments is
                // contained here. One with no compartments is therefore contained whenever
                // super.contains said no.
                for (Iterator i = el.compartments.iterator(); i.hasNext(); )
                {
                    elCompartment = (Compartment) i.next();
                    if (!contains(elCompartment))
                    {
                        decision = false;
                        break;
                    }
                }
            }
            else if (markings instanceof ELMarkingCompartment)
            {
                ELMarkingCompartment inputMarkingCompartment = (ELMarkingCompartment) markings;
                Compartment thisMarkingCompartment;
                SortedSet<Compartment> theseCompartments = getCompartments();
                for (Iterator i = theseCompartments.iterator(); i.hasNext(); )
                {
                    thisMarkingCompartment = (Compartment) i.next();
                    // Compartments match by equals against this marking's own compartments only,
                    // with no recursive contains.
                    if (inputMarkingCompartment.equals(thisMarkingCompartment))
                    {
                        decision = true;
                        break;
                    }
                }
            }
        }
        return decision;
    }

    /**
     * Default valueOf implementation.
     *
     * @param s the string representation of ENDSEAL Marking
     * @return the ELMarking instance, or null if the string cannot be parsed
     */
    public static ELMarking valueOf( String s)
    {
        ELMarking marking = null;
        try
        {
            marking = parse(s);
        }
        catch (Exception e)
        {
            // Every exception, runtime ones included, maps to null. A null result therefore covers
            // both null input and an unparseable string.
            return null;
        }
        return marking;
    }
}
