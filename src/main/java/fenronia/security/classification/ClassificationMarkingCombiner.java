package fenronia.security.classification;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import fenronia.data.CountryCode;

/**
 * ClassificationMarkingCombiner combines the classification markings of two
 * classifications. The higher classification level is preserved, and an
 * UNCLASSIFIED marking being combined in is removed. Markings that cannot be
 * combined directly are replaced by the base classification marking of the
 * higher level together with a combined FGI marking.
 * 
 */
public class ClassificationMarkingCombiner implements Serializable, MarkingCombiner
{
  // ----------------------------------------------------------- Constants --

  public final static String VERSION = "7.5";

  /**
   * Loaded once from the default loader, whatever loader is later passed to apply.
   */
  private static final Marking UNCLASSIFIED =
    MarkingLoader.getInstance().loadMarking("unclassified", true);

  /**
   * May be null; the UNR incompatibility check below is then skipped.
   */
  private static final Marking UN_RESTRICTED = 
    MarkingLoader.getInstance().loadMarking("unr", false);

  private static final FGIMarking FGI_NATO = FGIMarking.valueOf("NATO");


  // --------------------------------------------------- Object Methods --

  public void apply(Classification target, Classification other,
      Corrections corrections, MarkingLoader loader)
      throws IncompatibleMarkingsException
  {
    // cm2 is removed from target below, so target is expected to hold it. cm1 is the first
    // classification marking in target that differs from cm2.
    ClassificationMarking cm2 = other.getClassificationMarking();

    // Scan for a proper first classification
    ClassificationMarking cm1 = null;
    for (int i = 0; i < target.getNumMarkings(); i++)
    {
      Marking marking = target.getMarkingAt(i);
      if (marking instanceof ClassificationMarking && !marking.equals(cm2))
      {
        cm1 = (ClassificationMarking)marking;
        break;
      }
    }
    // No second, different classification marking means there is nothing to combine.
    if (cm1 == null)
      throw new InternalError(
          "ClassificationMarkingCombiner: Only one marking and apply() called!");

    // Catch incompatibilities (e.g. UNR and anything else)
    if (UN_RESTRICTED != null
        && (cm1.equals(UN_RESTRICTED) || cm2.equals(UN_RESTRICTED)))
      throw new IncompatibleMarkingsException(cm1, cm2);

    if (cm1.equals(cm2))
      throw new InternalError(
          "ClassificationMarkingCombiner: Should never get here!");

    // The incoming UNCLASSIFIED is simply dropped, and no corrections are recorded for it.
    if (cm2.equals(UNCLASSIFIED))
    {
      // Unclassified marking can be discarded
      target.remove(cm2, true);
      return;
    }

    // Only BaseClassificationMarking, NonBaseClassificationMarking and
    // JointClassificationMarking are handled here. Sanity check the
    // marking classification instances.
    if (!(cm1 instanceof BaseClassificationMarking)
        && !(cm1 instanceof NonBaseClassificationMarking)
        && !(cm1 instanceof JointClassificationMarking))
    {
      String message = ("ClassificationMarkingCombiner: Unsupported type: " + cm1
          .getClass().getName());
      throw new InternalError(message);
    }
    if (!(cm2 instanceof BaseClassificationMarking)
        && !(cm2 instanceof NonBaseClassificationMarking)
        && !(cm2 instanceof JointClassificationMarking))
    {
      String message = ("ClassificationMarkingCombiner: Unsupported type: " + cm2
          .getClass().getName());
      throw new InternalError(message);
    }

    /*
     * Determine if both markings have the same basic classification marking
     * type and we can combine them. If not then leave newTargetMarking as null.
     */
    ClassificationMarking newTargetMarking = null;
    FGIMarking newFGIMarking = null;
    // A target that is UNCLASSIFIED takes the other marking unchanged.
    if (cm1.equals(UNCLASSIFIED))
      newTargetMarking = cm2;
    else if (cm1 instanceof CountryClassificationMarking
        && cm2 instanceof CountryClassificationMarking)
    {
      CountryClassificationMarking tcm = (CountryClassificationMarking)cm1;
      CountryClassificationMarking ocm = (CountryClassificationMarking)cm2;
      // Different countries leave newTargetMarking null and fall through to the base-plus-FGI
      // form. On equal levels the target marking is kept, because the test is strict.
      if (tcm.getCountry().equals(ocm.getCountry()))
      {
        // Use higher classification levels
        newTargetMarking = (ocm.level.value > tcm.level.value) ? ocm : tcm;
      }
    }
    else if (cm1 instanceof NonBaseClassificationMarking
        && cm2 instanceof NonBaseClassificationMarking)
    {
      NonBaseClassificationMarking tcm = (NonBaseClassificationMarking)cm1;
      NonBaseClassificationMarking ocm = (NonBaseClassificationMarking)cm2;

      // An FGI portion marking on either side forces the base-plus-FGI form.
      if (tcm.getPortionMarking().startsWith("//FGI")
          || ocm.getPortionMarking().startsWith("//FGI"))
      {
        // Cannot combine FGI markings
      }
      else
      {
        // Use higher classification levels
        newTargetMarking = (ocm.level.value > tcm.level.value) ? ocm : tcm;
      }
    }
    else if (cm1 instanceof JointClassificationMarking
        && cm2 instanceof JointClassificationMarking)
    {
      FGIMarking fgi1 = getFGIMarking(target, loader);
      FGIMarking fgi2 = getFGIMarking(other, loader);
      FGIMarking combinedFGI = FGIMarking.combine(fgi1, fgi2);
      
      // One joint marking is kept only if its FGI already covers the other one. Otherwise the
      // base-plus-FGI form is used.
      if (combinedFGI.equals(fgi1))
        newTargetMarking = cm1;
      else if (combinedFGI.equals(fgi2))
        newTargetMarking = cm2;
    }
    
    // Get the new classification and FGI markings (as needed)
    if (newTargetMarking == null)
    {
      // This is reached for mixed marking types and for every case above that could not merge
      // directly.
      newTargetMarking = getCombinedBaseMarking(cm1, cm2);
      newFGIMarking = getCombinedFGIMarking(target, other, loader);
    }

    /*
     * Replace the old classification markings with the new one. Only make
     * corrections when something actually occurs.
     */
    boolean changed = false;
    // The marking is recorded as removed before the removals, while target still reports it.
    if (newTargetMarking != null)
    {
      if (corrections != null)
        corrections
            .addMarkingsRemoved(target.getClassificationMarking());
      // Both are removed before the new one is added, so if newTargetMarking is cm1 or cm2 exactly
      // one copy remains.
      target.remove(cm1, true);
      target.remove(cm2, true);
      target.add(newTargetMarking);

      if (corrections != null)
        corrections.addMarkingsAdded(newTargetMarking);
      // When cm1 was re-added as the result, it is not reported as removed.
      if (corrections != null && !target.contains(cm1))
        corrections.addMarkingsRemoved(cm1);
      
      changed = true;
    }

    // Add the combined FGI marking when the markings were merged into a base one
    if (newFGIMarking != null)
    {  
      target.add(newFGIMarking);
      
      if (corrections != null)
        corrections.addMarkingsAdded(newFGIMarking);
      
      changed = true;
    }
    
    // Done! 
    if (changed && corrections != null)
      corrections.addRule(cm1, Rule.COMBINES, cm2);
  }


  /**
   * The combiner holds no state, so all instances are equal; hashCode agrees.
   */
  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof ClassificationMarkingCombiner))
      return false;

    return true;
  }


  // ------------------------------------------------------- New Methods --  
  
  private FGIMarking getFGIMarking(Classification classification,
      MarkingLoader loader)
  {
    // Properly populate loader if not supplied
    if (loader == null)
      loader = MarkingLoader.getInstance();
    
    // A null loader falls back to the default instance. A base marking yields the classification's
    // own FGI marking, which may be null.
    ClassificationMarking cm = classification.getClassificationMarking();
    if (cm instanceof BaseClassificationMarking)
      return classification.getFGIMarking();

    // Reformat code country markings for FGI usage  
    else if (cm instanceof CountryClassificationMarking)
    {
      CountryClassificationMarking ccm = (CountryClassificationMarking) cm;
      return FGIMarking.valueOf(ccm.getCountry());
    }
    
    // Extract trigraphs (maybe tetragraphs) from code markings
    else if (cm instanceof JointClassificationMarking)
    {
      JointClassificationMarking jcm = (JointClassificationMarking) cm;
      // Trigraphs and tetragraphs are merged in sorted order, and the base country's trigraph is
      // dropped. One remaining graph uses the single-graph form; otherwise the set form is used.
      SortedSet graphs = new TreeSet(jcm.getTrigraphs());
      graphs.addAll(jcm.getTetragraphs());
      
      // Remove base country
      CountryCode baseCountry = loader.getBaseCountry();
      if (baseCountry != null)
        graphs.remove(baseCountry.getTrigraph());
      
      // Generate FGI marking
      if (graphs.size() == 1)
        return FGIMarking.valueOf((String) graphs.first());
      else
        return FGIMarking.valueOf(graphs);
    }
    
    // Crudely approximate non-base classification markings
    else if (cm instanceof NonBaseClassificationMarking)
    {
      // Non-base markings are approximated: an FGI portion gives CONCEALED, UNR gives null and
      // anything else gives NATO.
      NonBaseClassificationMarking nbcm = (NonBaseClassificationMarking) cm;
      if (nbcm.getPortionMarking().startsWith("//FGI"))
        return FGIMarking.CONCEALED;
      else if (nbcm.equals(UN_RESTRICTED))
        return null;
      else
        return FGI_NATO;
    }
    
    // Houston, we have a problem...
    else
    {
      String message =
        "ClassificationMarkingsCombiner.getFGIMarking() "
            + "encountered an unexpected classification marking type: " +
            cm.getClass().getName();
      throw new InternalError(message);
    }
  }  
  
  
  private FGIMarking getCombinedFGIMarking(Classification first,
      Classification second, MarkingLoader loader)
  {
    // Extract FGI markings for each
    FGIMarking fgi1 = getFGIMarking(first, loader);
    FGIMarking fgi2 = getFGIMarking(second, loader);

    // Generate combined FGI marking
    return FGIMarking.combine(fgi1, fgi2);
  }
  
  
  /**
   * Only the level survives here; any country or joint identity is carried by the FGI marking
   * added alongside.
   */
  private ClassificationMarking getCombinedBaseMarking(ClassificationMarking first,
      ClassificationMarking second)
  {
    // Determine highest classification level
    ClassificationLevel level =
      ClassificationLevel.combine(first.getLevel(), second.getLevel());
    
    // The FGI marking is combined separately; only the base marking is returned
    return BaseClassificationMarking.valueOf(level);
  }
  
  
  // All instances are equal
  public int hashCode()
  {
    return 1;
  }


  /**
   * Different classification markings always match. Equal ones match only when target holds at
   * least two classification markings, and the scan stops at the second.
   */
  public boolean matches(Classification target, Classification other)
  {
    ClassificationMarking targetMarking = target.getClassificationMarking();
    ClassificationMarking otherMarking = other.getClassificationMarking();

    /*
     * Equal markings only match when the target holds more than one
     * classification marking, so count them up.
     */
    if (targetMarking.equals(otherMarking))
    {
      int count = 0;
      for (int i = 0; i < target.getNumMarkings(); i++)
      {
        if (target.getMarkingAt(i) instanceof ClassificationMarking
            && ++count > 1)
          return true;
      }
      return false;
    }

    return true;
  }


  /**
   * Any type in the classification marking category is handled by this combiner.
   */
  public boolean matches(Classification target, MarkingType type)
  {
    return type.getCategory().equals(ClassificationMarking.TYPE);
  }


  /**
   * Types outside the four classification marking kinds abort with InternalError. A base target
   * may hold a non-base type only under a CONCEALED or NATO FGI, a country type only under
   * CONCEALED or trigraph FGI, and a joint type under any FGI. Country and non-base targets accept
   * only their own type, and joint targets accept any type.
   */
  public Boolean mayContain(Classification target, MarkingType type,
      MarkingLoader loader)
  {
    ClassificationMarking targetMarking = target.getClassificationMarking();

    if (!type.equals(BaseClassificationMarking.TYPE)
        && !type.equals(CountryClassificationMarking.TYPE)
        && !type.equals(NonBaseClassificationMarking.TYPE)
        && !type.equals(JointClassificationMarking.TYPE))
    {
      String message = "ClassificationMarkingCombiner: Unsupported type: "
          + type.markingClass.getName();
      throw new InternalError(message);
    }

    // Check for matching class markings
    if (targetMarking instanceof BaseClassificationMarking)
    {
      if (type.equals(BaseClassificationMarking.TYPE))
        return Boolean.TRUE;

      // Look for code countries
      else if (type.equals(NonBaseClassificationMarking.TYPE))
      {
        FGIMarking marking = target.getFGIMarking();
        if (marking != null
            && (marking.equals(FGIMarking.CONCEALED) || marking
                .containsGraph("NATO")))
          return Boolean.TRUE;
        else
          return Boolean.FALSE;
      }

      // Check for country codes
      else if (type.equals(CountryClassificationMarking.TYPE))
      {
        FGIMarking marking = target.getFGIMarking();
        if (marking != null
            && (marking.equals(FGIMarking.CONCEALED) || marking
                .containsTrigraphs()))
          return Boolean.TRUE;
        else
          return Boolean.FALSE;
      }

      // Anything can exist as code country buckets are flexible
      else
      {
        FGIMarking marking = target.getFGIMarking();
        return (marking == null) ? Boolean.FALSE : Boolean.TRUE;
      }
    }

    // Only the same type matches
    else if (targetMarking instanceof CountryClassificationMarking)
    {
      if (type.equals(CountryClassificationMarking.TYPE))
        return Boolean.TRUE;
      else
        return Boolean.FALSE;
    }

    // Only the same type matches
    else if (targetMarking instanceof NonBaseClassificationMarking)
    {
      if (type.equals(NonBaseClassificationMarking.TYPE))
        return Boolean.TRUE;
      else
        return Boolean.FALSE;
    }

    // Anything can exist as code country buckets are flexible
    else if (targetMarking instanceof JointClassificationMarking)
      return Boolean.TRUE;

    else
    {
      String message = "ClassificationMarkingCombiner: Unsupported type: "
          + targetMarking.getClass().getName();
      throw new InternalError(message);
    }
  }


  public String toString()
  {
    return "ClassificationMarkingCombiner[]";
  }


  // ------------------------------------------------------ Entry Point --

  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(ClassificationMarkingCombiner.class
          .getName()
          + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java "
          + ClassificationMarkingCombiner.class.getName() + " -version");
  }

}
