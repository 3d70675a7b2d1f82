package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import fenronia.data.CountryCode;

/**
 * DisplayOnly markings are region specific.  Multiple regions may be
 * specified along with an OWNER producer.
 * <p>
 * Note that DISPLAY ONLY is equivalent to REL TO.  In fact, the exact
 * same set of Yellowbook rules applies.  So we could always use REL TO.
 * However in some cases, some users would prefer to see the DISPLAY ONLY
 * marking.  In other cases, users perfer to see only the REL TO marking.
 * Therefore we do not attempt to handle all cases here, but rather this
 * object merely implements DISPLAY ONLY as expected by Yellowbook.
 * <p>
 * The logic to generate a display only marking is left to other
 * code.  See <code>Classification.getDisplayOnlyMarking</code>.
 *
 *
 */
public class DisplayOnlyMarking extends CountryCodeMarking
{

  /** Abbreviation or identifying string of this marking type. **/
  public static final String TAG = "DO";

  /** The MarkingType of this Marking. **/
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
                                       DisplayOnlyMarking.class, TAG,
                                       CountryCodeMarking.TYPE, true);

  /** Database key we use to look up images in valid-value table **/
  public static final String VALID_VALUES_COUNTRY_KEY = "disonly-country";

  /** Database key we use to look up images in valid-value table **/
  public static final String VALID_VALUES_ORG_KEY = "disonly-org";

  /** What we prefix to the country/organization list to get the title **/
  public static final String PREFIX_TITLE = "DISPLAY ONLY ";

  /** What we prefix to the country/organization abbreviation. **/
  public static final String PREFIX = "DISPLAY ONLY ";

  protected SortedSet allCountries = null;

  private SortedSet allExpanded=null;

  /** Keep track of variable length organizations. **/
  protected List internationalOrgs = new ArrayList();


  public DisplayOnlyMarking(SortedSet graphs, MarkingLoader loader)
    throws IllegalArgumentException
  {
    super(TYPE);
    // An empty set is accepted and leaves ownerProducer unset.
    if (graphs == null) {
      throw new IllegalArgumentException("Set of graphs may not be null");
    }

    List trigraphList = new ArrayList();
    List tetragraphsList = new ArrayList();
    String graph;

    Iterator it = graphs.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof CountryCode) {
        graph = ((CountryCode)obj).getTrigraph();
        trigraphList.add(graph);
      } else if (obj instanceof InternationalOrganization) {
        graph = ((InternationalOrganization)obj).getTetragraph();
        tetragraphsList.add(graph);
      } else if (obj instanceof String) {
        graph = (String)obj;
        // A four-character string is taken as a tetragraph with no lookup; any other length,
        // including empty, is treated as a trigraph.
        if (graph.length() == 4) {
          // Short cut
          tetragraphsList.add(graph);
        } else {
          trigraphList.add(graph);
        }
      } else {
        String message = "Invalid object for DISPLAY ONLY: " +
          obj.getClass().getName();
        throw new IllegalArgumentException(message);
      }

      // For display only, the first added is the ownerProducer
      if (ownerProducer==null) {
        ownerProducer = graph;
      }
    }

    addTrigraphs(trigraphList);
    addTetragraphs(tetragraphsList, loader);

    // Remove any duplicates.
    // NOTE: These lines MUST come before calling generateTitle().
    mergeTrigraphs(loader);

    // Builds and caches the expanded country set once, so equals and hashCode reuse it; the cache
    // is never rebuilt, so it reflects trigraphs and tetragraphs as they stand here.
    getAllExpanded(loader);

    generateTitle();
  }

  /**
   * The trigraphs and tetragraphs are mutually exclusive categories.
   * With a tetragraph we are talking about an entire organization,
   * whereas with the trigraph we are talking about a single country.
   * DISPLAY ONLY should avoid duplication.  (We happen to make some
   * use of this during an equality check.) Note that during the merge
   * we are looking to merge trigraphs into tetragraphs.  A tetragraph
   * is "bigger" and can incorporate the smaller trigraphs.
   */
  private void mergeTrigraphs(MarkingLoader loader) {
    // A null loader falls back to the shared MarkingLoader instance; the same holds in
    // getAllExpanded and validate.
    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }

    Iterator it = tetragraphs.iterator();
    while (it.hasNext()) {
      String orgName = (String)it.next();
      InternationalOrganization org = loader.getInternationalOrganization(orgName);
      // An organization the loader does not know is kept as a tetragraph but removes no trigraphs.
      if (org != null) {
        // Keep track of the organization, then drop the member countries
        // it already covers (except the owner producer).
        internationalOrgs.add(org);
        Iterator countryIterator = trigraphs.iterator();
        while (countryIterator.hasNext()) {
          String country = (String)countryIterator.next();
          // The owner producer is kept even when the organization covers it, since the title
          // always starts with it.
          if (org.isMember(country) && !country.equals(ownerProducer)) {
            countryIterator.remove();
          }
        }
      }
    }
  }

  private SortedSet getAllExpanded(MarkingLoader loader)
  {
    if (allExpanded != null) {
      return allExpanded;
    }

    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }

    allExpanded = new TreeSet();
    allExpanded.addAll(trigraphs);

    Iterator it = tetragraphs.iterator();
    while (it.hasNext()) {
      String orgName=(String)it.next();
      InternationalOrganization org = loader.getInternationalOrganization(orgName);
      // Unknown or memberless organizations stay as their tetragraph, so the set can mix both
      // kinds. Example: trigraph GBR plus an organization with members AUS, CAN gives {AUS, CAN,
      // GBR}.
      if(org != null && !org.getMemberCountries().isEmpty()) {
        allExpanded.addAll(org.getMemberCountries());
      } else {
        allExpanded.add(orgName);
      }
    }

    return allExpanded;
  }

  private SortedSet getAllExpanded()
  {
    return getAllExpanded(null);
  }

  protected String getName()
  {
    return "DISPLAY ONLY";
  }

  protected void generateTitle()
  {
    StringBuilder sb = new StringBuilder();
    Iterator it = trigraphs.iterator();
    while (it.hasNext()) {
      String trigraph = (String)it.next();
      if (!trigraph.equals(ownerProducer)) {
        sb.append(", ");
        sb.append(trigraph);
      }
    }
    it = tetragraphs.iterator();
    while (it.hasNext()) {
      String tetragraph = (String)it.next();
      if (!tetragraph.equals(ownerProducer)) {
        sb.append(", ");
        sb.append(tetragraph);
      }
    }

    // Example: owner USA, trigraphs AUS and USA, tetragraph ABCD gives "DISPLAY ONLY USA, AUS,
    // ABCD"; the owner comes first and is skipped in the lists.
    title = PREFIX_TITLE + ownerProducer + sb.toString();
    abbreviation = PREFIX + ownerProducer + sb.toString();
  }

  /** {@inheritDoc} **/
  public void validate(MarkingLoader loader)
    throws InvalidMarkingException
  {
    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }
    loader.validateValues(VALID_VALUES_COUNTRY_KEY,
                          3,
                          trigraphs, PREFIX + " country trigraph");
    loader.validateValues(VALID_VALUES_ORG_KEY,
                          4,
                          tetragraphs, PREFIX + "REL TO international organization tetragraph");
  }

  /**
   * DISPLAY ONLY is very similar to REL TO.  In fact, they should be
   * treated the same.  The hand-off from one to the other should be
   * seamless.  Note that we really didn't care about the OWNER
   * producer earlier, but unfortunately now we have to.  Suppose that
   * the owner is USA and you have two classifications, one with AUSCANZ
   * and one with AUS CAN NZ.  The first has an owner of AUS and the
   * second has an owner of AUS.  They should be equal.  [This is a
   * fringe case anyway.]   Oh, what's more, if one is REL TO and the
   * other is DISPLAY ONLY.  All hell will break loose if the code
   * isn't very carefully written.
   */
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof DisplayOnlyMarking)
    {
      DisplayOnlyMarking other = (DisplayOnlyMarking)obj;
      boolean trigraphsEqual = super.equals(other);
      boolean tetragraphsEqual = tetragraphs.equals(other.tetragraphs);
      if (trigraphsEqual && tetragraphsEqual) {
        return true;
      }

      // If trigraphs are not equal, at exact match will never be used
      // (short cut check)
      if (!trigraphsEqual) {
        // If trigraphs are NOT equal, but there are no
        // tetragraphs (hence the two sets of country codes are not identical
        // but at the same time empty) -- we EXIT EARLY to avoid calling the
        // getAllExpanded() code which will be unnecessary overhead.  This is
        // simply a performance check.  In fact, the code below would handle this
        // check anyway.  However the overhead of calling getAllExpanded could
        // be significant if there is no reason to ever call the method.
        // So this check is to save CPU!!
        if (tetragraphs.size() == 0 && other.tetragraphs.size() == 0) {
          // With no tetragraphs on either side the expanded sets are just the trigraphs, which
          // already differ.
          return false;
        }
      }

      // OK, so tetragraphs are not equal, but these might have been expanded
      // in the trigraphs.  So expand above, then use the sorted set compare.
      Set theseCountries = getAllExpanded();
      Set otherCountries = other.getAllExpanded();

      // The fallback compares expanded member sets, so an organization equals the list of its
      // members, e.g. a tetragraph with members AUS, CAN, NZL equals trigraphs AUS, CAN, NZL.
      // ownerProducer is not compared.
      return theseCountries.equals(otherCountries);
    }
    return false;
  }

  public int hashCode()
  {
    int hash = 7;
    // equals compares the expanded sets of countries
    hash = 97 * hash + getAllExpanded().hashCode();
    return hash;
  }
}
