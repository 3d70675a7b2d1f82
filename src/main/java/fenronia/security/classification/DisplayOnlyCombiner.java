package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import fenronia.data.CountryCode;
import fenronia.security.classification.constants.DisseminationMarkings;

public class DisplayOnlyCombiner
  implements Serializable,
             MarkingCombiner
{

  public void apply(Classification targetClassification,
                    Classification otherClassification,
                    Corrections corrections,
                    MarkingLoader loader)
    throws IncompatibleMarkingsException
  {

    List<DisplayOnlyMarking> targetMarks = targetClassification.getMarkings(DisplayOnlyMarking.TYPE);
    List<DisplayOnlyMarking> otherMarks = otherClassification.getMarkings(DisplayOnlyMarking.TYPE);

    List<String> targetGraphs = new ArrayList<String>();
    for (DisplayOnlyMarking m : targetMarks) {
      targetGraphs.addAll(m.getTrigraphs());
      targetGraphs.addAll(m.getTetragraphs());
    }

    List<String> otherGraphs = new ArrayList<String>();
    for (DisplayOnlyMarking o : otherMarks) {
      otherGraphs.addAll(o.getTrigraphs());
      otherGraphs.addAll(o.getTetragraphs());
    }

    if (!targetGraphs.containsAll(otherGraphs) ||
        !otherGraphs.containsAll(targetGraphs)) {

      // If the target and other display only markings don't match then fall back to NOFORN
      targetClassification.remove(DisplayOnlyMarking.TYPE);
      targetClassification.add(DisseminationMarkings.NOFORN);

    } else {

      // If they match and the only country is usa then drop back to NOFORN
      if (targetGraphs.size() == 1 &&
          targetGraphs.get(0).equals(CountryCode.USA.getTrigraph())) {
        targetClassification.remove(DisplayOnlyMarking.TYPE);
        targetClassification.add(DisseminationMarkings.NOFORN);
      }

    }

  }

  /**
   * Indicates if the two classifications have matching values for this combiner.
   * If either classification lacks the marking type, returns false.
   * This does not imply that attempting to use rollup will succeed.
   *
   * @param target to check compatibility
   * @param other to check compatibility
   * @return true if declaration matches, false otherwise
   */
  public boolean matches(Classification target, Classification other)
  {

    if (target.contains(DisplayOnlyMarking.TYPE) &&
        other.contains(DisplayOnlyMarking.TYPE)) {
      boolean retValue = false;
      boolean isEqual = false;

      int targetDisOnlyCount = target.getNumMarkings(DisplayOnlyMarking.TYPE);
      int otherDisOnlyCount = other.getNumMarkings(DisplayOnlyMarking.TYPE);

      if (targetDisOnlyCount == otherDisOnlyCount && targetDisOnlyCount > 0) {

        List targetMarkings = target.getMarkings(DisplayOnlyMarking.TYPE);
        List otherMarkings = other.getMarkings(DisplayOnlyMarking.TYPE);

        if (targetMarkings.containsAll(otherMarkings) &&
            otherMarkings.containsAll(targetMarkings)) {
          isEqual = true;
        }

      }

      // DisplayOnly should be a fall-back, so if the target and other both have disonly then
      // check to make sure it's not more specific (e.g., NOFORN)

      if (targetDisOnlyCount >= 1 &&
          otherDisOnlyCount >= 1 && !isEqual) {
        retValue = true;
      }

      // Note that for the equality case, we want to do the same
      // check as above and look for a country code of only USA.
      // In that case, we need this to match so the rollover can
      // take place.

      if (isEqual) {

        List<DisplayOnlyMarking> targetMarks = target.getMarkings(DisplayOnlyMarking.TYPE);

        List<String> targetGraphs = new ArrayList<String>();
        for (DisplayOnlyMarking m : targetMarks) {
          targetGraphs.addAll(m.getTrigraphs());
        }

        if (targetGraphs.size() == 1 &&
            targetGraphs.get(0).equals(CountryCode.USA.getTrigraph())) {
          retValue = true;
        }

      }

      return retValue;
    }

    return false;
  }

  public boolean matches(Classification target, MarkingType type)
  {
    return type.equals(DisplayOnlyMarking.TYPE);
  }

  public Boolean mayContain(Classification target,
                            MarkingType type, MarkingLoader loader)
  {

    if (target.contains(DisplayOnlyMarking.TYPE)) {
      return Boolean.TRUE;
    }

    return null;
  }

  protected CountryCodeMarking combine(CountryCodeMarking first, CountryCodeMarking second, MarkingLoader loader, String ownerProducer) {
    CountryCodeMarking ccm = null;

    if (loader == null) {
      loader = MarkingLoader.getInstance();
    }

    SortedSet graphs = getCombinedGraphs(first, second, loader);
    if (graphs.size() > 1) {
      ccm = new DisplayOnlyMarking(graphs, loader);
    }

    return ccm;
  }

  public static SortedSet getCombinedGraphs(CountryCodeMarking first, CountryCodeMarking second, MarkingLoader loader)
  {
    SortedSet combinedGraphs = new TreeSet();

    Iterator it = first.trigraphs.iterator();
    synchronized(it) {
      while (it.hasNext()) {
        String graph = (String)it.next();
        combinedGraphs.add(graph);
      }
    }

    it = second.trigraphs.iterator();
    synchronized(it) {
      while (it.hasNext()) {
        String graph = (String)it.next();
        combinedGraphs.add(graph);
      }
    }

    it = first.tetragraphs.iterator();
    synchronized(it) {
      while (it.hasNext()) {
        String graph = (String)it.next();
        combinedGraphs.add(graph);
      }
    }

    it = second.tetragraphs.iterator();
    synchronized(it) {
      while (it.hasNext()) {
        String graph = (String)it.next();
        combinedGraphs.add(graph);
      }
    }

    return combinedGraphs;
  }
}
