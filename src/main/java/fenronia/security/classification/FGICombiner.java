package fenronia.security.classification;

import java.io.Serializable;
import java.util.List;

/**
 * Model representing the combination rules for foreign government information.</p>
 */
public class FGICombiner implements Serializable, MarkingCombiner {

    /**
     * Framework version.
     */
    public final static String VERSION = "8.0";

    /**
     * Serialization ID.
     */
    public final static long serialVersionUID = 1L;

    /**
     * This method applies foreign government information rules.</p>
     *
     * @param target  the target against which corrections are applied.
     * @param other   the classification we match against.
     * @param corrections the corrections, if any, that were applied.
     * @param loader  the marking loader.
     * @throws IncompatibleMarkingsException if the two classes cannot be combined.
     */
    public void apply(Classification target,
                      Classification other,
                      Corrections corrections,
                      MarkingLoader loader) throws IncompatibleMarkingsException{

        List fgiMarkings = target.getMarkings(FGIMarking.TYPE);

        // With zero or one FGI marking there is nothing to combine, and the target is left as it
        // is.
        if (fgiMarkings.size() > 1) {
            // combine all FGI markings into one
            FGIMarking fgi = (FGIMarking)fgiMarkings.get(0);
            // Markings fold left to right, so three markings a, b and c give combine(combine(a,
            // b), c).
            for (int i=1; i<fgiMarkings.size(); i++) {
                fgi = FGIMarking.combine(fgi, (FGIMarking)fgiMarkings.get(i));
            }
            // replace the FGI markings with the combined one
            target.replace(FGIMarking.TYPE, fgi);
            if(corrections != null){
                // The rule is recorded only when corrections is non-null.
                corrections.addRule(FGIMarking.TYPE, Rule.COMBINES, FGIMarking
                        .TYPE);}
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Every FGICombiner equals every other, which is why hashCode returns a single constant.
        if( obj!=null && obj instanceof FGICombiner)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return  1;
    }
    /**
     * This method is used to determine whether or not a marking combination
     * policy exists for a marking.
     *
     * @param target the classification into which we might combine.
     * @param other  the classification we match against.
     * @return true if a combination may need to be applied.
     */
    public boolean matches(Classification target, Classification other) {
        int targetNum = target.getNumMarkings(FGIMarking.TYPE);
        int otherNum = other.getNumMarkings(FGIMarking.TYPE);
        // small cases first
        if (targetNum + otherNum < 2) return false;
        // Here the counts sum to at least two and neither exceeds one, so each side holds exactly
        // one FGI marking. For example, counts 0 and 1 return false above, 1 and 1 compare the two
        // markings, and 2 and 0 return true below.
        if (targetNum <=1 && otherNum <= 1) {
            Marking targetFgi = target.getFirstMarking(FGIMarking.TYPE);
            Marking otherFgi = other.getFirstMarking(FGIMarking.TYPE);
            // when they are not the same they must be combined
            return (!targetFgi.equals(otherFgi));
        }
        // otherwise the best bet is a brute force combination
        return true;
    }

    /**
     * This method is used to determine if a combination rule must be applied
     * to the set of markings in a <code>Classification</code> instance when
     * a <code>Marking</code> of the specified type is added to the instance.</p>
     *
     * @param target the target Classification.
     * @param type   the type.
     * @return true if this type matches.
     */
    public boolean matches(Classification target, MarkingType type) {
        int targetNum = target.getNumMarkings(FGIMarking.TYPE);
        // For example, one FGI marking in the target gives true only when the type being added is
        // FGI. Two or more give true for any type, and none gives false.
        return (targetNum > 1 || (targetNum == 1 && type.equals(FGIMarking.TYPE)));
    }

    /**
     * This method is used to determine if a marking of a specified type may
     * be contained in a <code>Classification</code> instance.</p>
     *
     * @param target the target Classification.
     * @param type the MarkingType to test.
     * @param loader the marking loader.
     *
     * @return TRUE if the type is FGI and the target already contains an FGI marking.
     * A null return value means that there is no constraint.
     *
     */
    public Boolean mayContain(Classification target,
                              MarkingType type,
                              MarkingLoader loader) {
        // TRUE is returned only for an FGI type when the target already holds an FGI marking. Null
        // leaves every other case unconstrained.
        if (type.equals(FGIMarking.TYPE) && target.contains(FGIMarking.TYPE)) {
            return Boolean.TRUE;
        } else {
            return null;
        }
    }

    /**
     * Returns the string representation of the this object.</p>
     *
     * @return the string representation of the this object.
     */
    @Override
    public String toString() {
        return "FGICombiner[]";
    }

    /**
     * Returns version information.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        // Anything other than a single -version argument, in any letter case, prints the usage
        // line.
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(FGICombiner.class.getName() + " version \"" +
                VERSION + "\"");
        } else {
            System.out.println("Usage: java " + FGICombiner.class.getName() +
                " -version");
        }
    }
}
