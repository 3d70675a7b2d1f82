/*
 * Turns compartment text such as a name followed by space-separated sub-compartments into an
 * RSVMarkingCompartment. The whole input must first match the loader's
 * "rsv-compartment-expression" property, and then each token after the first must be exactly three
 * letters or digits. The first token is looked up in the shared MarkingLoader, and a known marking
 * supplies the title, abbreviation and portion marking.
 */
package fenronia.security.classification;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class RSVMarkingCompartment extends Compartment {

    /**
     * The XML tag that signifies the start/end of this type.
     */
    public static final String TAG = "RSVC";
    /**
     * Indicates that objects of this type are indeed RSVMarkingCompartment
     * object types.
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(
            RSVMarkingCompartment.class, TAG, false);

    /**
     * Initializes protected String values for marking
     * 
     * @param portionMarking
     *            - portion marking for marking
     * @param title
     *            - title for marking
     * @param abbreviation
     *            - abbreviation for markings
     */

    public RSVMarkingCompartment(MarkingType type, String title,
            String abbreviation, String portionMarking) {
        super(type, title, abbreviation, portionMarking);
    }

    protected RSVMarkingCompartment(String title, String abbreviation,
            String portionMarking, Collection<String> subCompartments) {
        super(TYPE, title, abbreviation, portionMarking, subCompartments);
    }

    public static RSVMarkingCompartment parse(String input)
            throws InvalidMarkingException {
        SortedSet<String> subComps = new TreeSet<String>();
        RSVMarkingCompartment rsvReturnCompartment = null;
        // Splitting on single spaces gives empty tokens for doubled spaces, and an empty token
        // fails SUB_COMP_PATTERN and throws below.
        String[] subCompTokens = input.split(" ");
        String compartmentTitle = subCompTokens[0];
        // The expression is read and compiled again on every call, so a change to the loader
        // property takes effect on the next parse.
        final Pattern compPattern = Pattern.compile(MarkingLoader.getInstance()
                .getProperty("rsv-compartment-expression"));
        Marking m = MarkingLoader.getInstance().getMarking(compartmentTitle);
        // matches() requires the entire input, sub-compartments included, to fit the expression,
        // not just a prefix.
        if (compPattern.matcher(input).matches()) {
            for (int i = 1; i < subCompTokens.length; i++) {
                if (RSVMarking.SUB_COMP_PATTERN.matcher(subCompTokens[i])
                        .matches()) {
                    // The TreeSet sorts and drops repeats, so "X DEF ABC ABC" yields
                    // sub-compartments {ABC, DEF}.
                    subComps.add(subCompTokens[i]);
                } else {
                    throw new InvalidMarkingException("The subcompartment: "
                            + subCompTokens[i]
                            + " does not match the proper format for a "
                            + "subcompartment of "
                            + RSVMarkingCompartment.class.getSimpleName()
                            + "; Format: "
                            + RSVMarking.SUB_COMP_PATTERN.toString());
                }
            }
        } else {

            throw new InvalidMarkingException(compartmentTitle
                    + " is not a valid "
                    + RSVMarkingCompartment.class.getSimpleName());
        }
        // An unknown name is still accepted, with the raw name used as title, abbreviation and
        // portion marking.
        if (m == null) {
            rsvReturnCompartment = new RSVMarkingCompartment(compartmentTitle, compartmentTitle,
                    compartmentTitle, subComps);
        } else {
            rsvReturnCompartment = new RSVMarkingCompartment(m.getTitle(),
                    m.getAbbreviation(), m.getPortionMarking(), subComps);
        }
        return rsvReturnCompartment;
    }
}
