package fenronia.security.classification;

import java.io.Serializable;

/**
 * Handles the combination of DeclassificationDateMarkings.
 *
 * @see DeclassificationDateMarking
 */
public class DeclassificationDateCombiner implements Serializable, 
  MarkingCombiner
{
 // DeclassificationDateCombiner class constants
  /**For serialization*/ public static final long serialVersionUID = 1L;

/** See MarkingCombiner.apply(Classification, Classification, Corrections,
  * MarkingLoader). */
  public void apply(Classification target, Classification other,
    Corrections corrections, MarkingLoader loader)
    throws IncompatibleMarkingsException
  {
    DeclassificationDateMarking targetDeclassDate = (DeclassificationDateMarking)
      target.getFirstMarking(DeclassificationDateMarking.TYPE);
    DeclassificationExemptionMarking targetExemption = 
      (DeclassificationExemptionMarking)target.getFirstMarking(
      DeclassificationExemptionMarking.TYPE);
    DeclassificationDateMarking otherDeclassDate = (DeclassificationDateMarking)
      other.getFirstMarking(DeclassificationDateMarking.TYPE);
    DeclassificationExemptionMarking otherExemption = 
      (DeclassificationExemptionMarking)other.getFirstMarking(
      DeclassificationExemptionMarking.TYPE);

    // A null loader falls back to the shared instance, which is needed only for comparing
    // exemptions.
    if (loader == null)
      loader = MarkingLoader.getInstance();

    // Only other's date can change target. When other has no date, target keeps its own date and
    // exemption.
    if (otherDeclassDate != null)
    { 
      if (targetDeclassDate == null)
      { 
      // So, use the other classification.
        target.add(otherDeclassDate);

        // replace is called here even when target holds no exemption.
        if (otherExemption != null)
          target.replace(targetExemption, otherExemption);
      }
      else
      {
      // Else, compare the two classifications.
        int dateResult = targetDeclassDate.compareTo(otherDeclassDate);
 
        // 0 means equal dates and exactly -1 means target's is earlier. Any other result leaves
        // target's date and exemption unchanged. On equal dates, other's exemption is taken if
        // target has none, or if the comparator ranks target's above it.
        if (dateResult == 0)
        {
        // If they are the same, preferentially take the exemption.
          if (otherExemption != null)
          {
            if (targetExemption == null)
              target.add(otherExemption);
            else
            {
              MarkingComparator mc = new MarkingComparator(loader);
              int exResult = mc.compare(targetExemption, otherExemption);

              if ( exResult > 0 )
                target.replace(targetExemption, otherExemption);
            }
          }
        }
        else if (dateResult == -1)
        {
        // If "this" has a declass date that's earlier, then use the other 
        // declass date.
          target.add(otherDeclassDate);

          // The exemption follows the later date: other's replaces target's, or target's is
          // dropped when other has none.
          if (otherExemption != null)
            target.replace(targetExemption, otherExemption);
          else if (targetExemption != null)
            target.remove(targetExemption);
        }
      }
    }

    // This runs on every path, including when other had no date, so other always ends with no date
    // or exemption markings.
    other.remove(DeclassificationDateMarking.TYPE);
    other.remove(DeclassificationExemptionMarking.TYPE);

    if (corrections != null)
      corrections.addRule(DeclassificationDateMarking.TYPE, Rule.COMBINES, 
        DeclassificationDateMarking.TYPE);
  }

  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof DeclassificationDateCombiner)
      return true;
    else
      return false;
  }

  public int hashCode()
  {
    // All instances are equal, so a constant hash keeps hashCode consistent with equals.
    return 1;
  }

/** See MarkingCombiner.matches(Classification, Classification). */
  public boolean matches(Classification target, Classification other)
  {
    int targetNum = target.getNumMarkings(DeclassificationDateMarking.TYPE);
    int otherNum = other.getNumMarkings(DeclassificationDateMarking.TYPE);

  // If both classifications don't have at least one declass date, it doesn't 
  // match.
    if (targetNum + otherNum < 2)
      return false;

  // If both don't have more than one declass date, it could be a match.
    if (targetNum <= 1 && otherNum <= 1)
    {
      // Here both counts are at most 1 and add up to at least 2, so each side has exactly one date
      // and neither lookup returns null.
      Marking targetDeclassDate = target.getFirstMarking(DeclassificationDateMarking.
        TYPE);
      Marking otherDeclassDate = other.getFirstMarking(DeclassificationDateMarking.
        TYPE);

    // So, it matches if the two declass dates are not equal.
      return !targetDeclassDate.equals(otherDeclassDate);
    }
    else
    // Else, it is definitely a match because there will need to be a combination
    // in the merge.
      return true;
  }

/** True if classification has more than one declassification marking or if
  * it has one and the given type is the declassification type. */
  public boolean matches(Classification target, MarkingType type)
  {
    int targetNum = target.getNumMarkings(DeclassificationDateMarking.TYPE);
    // With one date in target, this is true only for the date type. With two or more dates, it is
    // true for any type.
    return targetNum > 1 || (targetNum == 1 &&
      type.equals(DeclassificationDateMarking.TYPE));
  }

/** Returns true for the DeclassificationDateMarking type if the classification
  * already contains one, null otherwise. */
  public Boolean mayContain(Classification target, MarkingType type, 
    MarkingLoader loader)
  {
    // Returns TRUE or null, never FALSE.
    if (type.equals(DeclassificationDateMarking.TYPE) && target.contains(
      DeclassificationDateMarking.TYPE))
      return Boolean.TRUE;
    else
      return null;
  }

  public String toString()
  {
    return "DeclassificationDateCombiner[]";
  }

} // class DeclassificationDateCombiner
