package fenronia.security.classification;

import java.util.List;
import java.util.Set;

public class EnterpriseSecurityMarkingCombiner implements MarkingCombiner
{

    public void apply(Classification target, Classification other, Corrections corrections, MarkingLoader loader) throws IncompatibleMarkingsException
    {
        // The other classification's access-control markings are added first, so the pruning below
        // works on the union of both.
        target.add(other.getMarkings(AccessControlMarking.TYPE));
        List<AccessControlMarking> targetAccessControlMarkings = target.getMarkings(AccessControlMarking.TYPE);
        Set<String> validAccessControlValues = MarkingLoader.getInstance().getValidValues(AccessControlMarking.VALID_VALUES_KEY);
        for (String value : validAccessControlValues)
        {
            List<AccessControlMarking> accessControlMarkings = AccessControlMarking.getAccessControlMarkings(value, targetAccessControlMarkings);
            for (AccessControlMarking ac : accessControlMarkings)
            {
                // an UNAVAILABLE value is dropped when other values of the same family are present
                if (ac.getControlValue().equals("UNAVAILABLE") && accessControlMarkings.size() > 1)
                {
                        // For example, a family holding UNAVAILABLE and one other value loses
                        // UNAVAILABLE. A family holding only UNAVAILABLE keeps it.
                        target.remove(ac);
                    if (corrections != null)
                    {
                        // The removal is recorded only when a corrections object is given; the
                        // target changes either way.
                        corrections.addMarkingsRemoved(ac);
                    }
                }
            }
        }
    }

    /**
     * This method looks, on a per control family basis, at the access control values of both
     * classifications to determine whether they need to be combined because of the UNAVAILABLE value.
     *
     * @param target the target against which corrections are applied.
     * @param other  the classification we match this one against.
     * @return  true if we match (meaning the target and the other need to be combined),
     *  on a per control family basis.
     */
    public boolean matches(Classification target, Classification other)
    {
        List<AccessControlMarking> targetAccessControlMarkings = target.getMarkings(AccessControlMarking.TYPE);
        List<AccessControlMarking> otherAccessControlMarkings = other.getMarkings(AccessControlMarking.TYPE);
        Set<String> validAccessCtrlFam = MarkingLoader.getInstance().getValidValues(AccessControlMarking.VALID_VALUES_KEY);

        // The loop returns at the first family that needs combining. For example, target
        // {UNAVAILABLE, A} with other {A} gives true, and so does {UNAVAILABLE} against {A}. Both
        // sides holding only UNAVAILABLE gives false, and so does either side being empty.
        for (String ctrlFam : validAccessCtrlFam)
        {
            List<String> targetControlValues = AccessControlMarking.getAccessControlValues(ctrlFam, targetAccessControlMarkings);
            List<String> otherControlValues = AccessControlMarking.getAccessControlValues(ctrlFam, otherAccessControlMarkings);
            boolean targetContainsUnavailable = false;
            boolean otherContainsUnavailable = false;
            if (targetControlValues.contains("UNAVAILABLE"))
            {
                targetContainsUnavailable = true;
            }
            if (otherControlValues.contains("UNAVAILABLE"))
            {
                otherContainsUnavailable = true;
            }
            // both are unavailable alongside other values, so they need to be combined.
            if (otherContainsUnavailable && targetContainsUnavailable && otherControlValues.size() > 1 && targetControlValues.size() > 1)
            {
                return true;
            }
            // both are non-empty and exactly one of them is unavailable, so they need to be combined.
            else if (!otherControlValues.isEmpty() && !targetControlValues.isEmpty() && targetContainsUnavailable ^ otherContainsUnavailable)
            {
                return true;
            }
        }

        // no control family needs combining.
        return false;
    }

    /**
     * Determines whether a combination may need to be applied, which is the case
     * whenever the target has any enterprise security markings.
     *
     * @param target the target classification.
     * @param type   the type.
     * @return true if a combination may need to be applied.
     */
    public boolean matches(Classification target, MarkingType type)
    {
        // The type argument is ignored; any enterprise security marking in the target is enough.
        List<Marking> tarMarks = target.getMarkings(EnterpriseSecurityMarking.TYPE);
        if (tarMarks.isEmpty())
        {
            return false;
        }
        return true;
    }

    public Boolean mayContain(Classification target, MarkingType type, MarkingLoader loader)
    {
        // The result is always TRUE or FALSE and never null, so this combiner always reports a
        // constraint.
        return matches(target, type);
    }
}
