package fenronia.security.classification;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

public abstract class SCIMarkingWithCompartments extends SCIMarking implements Compartmentalized {
  
  /**
   * The compartments of this marking, kept in a sorted set.
   */
  protected SortedSet<? extends Compartment> compartments;

  /** Used to capture the base control system strings for setCompartments */
  protected String controlSystemTitle;
  protected String controlSystemAbbreviation;
  protected String controlSystemPortionMarking;

  protected SCIMarkingWithCompartments(MarkingType markingType, String title,
      String abbreviation, String portionMarking) {

    super(markingType, title, abbreviation, portionMarking);
    // initializeCompartments runs during super construction, before subclass fields are set, so
    // implementations must not read their own instance fields. This constructor keeps a mutable
    // concurrent set, while the other constructor keeps an unmodifiable one.
    compartments = new ConcurrentSkipListSet<>((Collection) initializeCompartments());
    // These base strings are saved before any compartments are appended, so setCompartments can
    // rebuild the full strings from them.
    controlSystemTitle = title;
    controlSystemAbbreviation = abbreviation;
    controlSystemPortionMarking = portionMarking;
  }

  protected SCIMarkingWithCompartments(String title, String abbreviation,
      String portionMarking) {

    super(title, abbreviation, portionMarking);
    compartments = Collections.unmodifiableSortedSet(initializeCompartments());
    controlSystemTitle = title;
    controlSystemAbbreviation = abbreviation;
    controlSystemPortionMarking = portionMarking;
  }

  protected abstract SortedSet<? extends Compartment> initializeCompartments();

  /**
   * This method returns a copy of the compartments associated with this instance, sorted by
   * their natural order.
   * 
   * @return a SortedSet holding the compartments. This may be cast as the class specific
   *         SortedSet.
   */
  public SortedSet getCompartments() {
    // Returns a fresh TreeSet, so callers cannot change the stored set through it.
    return new TreeSet<Compartment>((Collection) this.compartments);
  }


  /**
   * This method supplants this instance's compartments with the consolidated input. The title,
   * abbreviation and portion marking are rewritten in the process.
   * 
   * @param compartments The compartments. The method consolidates them before storing them.
   */
  public void setCompartments(SortedSet compartments) {

    SortedSet<Compartment> consolidated = consolidate(compartments);

    // This replaces the set built at construction with a plain TreeSet.
    this.compartments = consolidated;

    // rebuild the strings from the control system strings and the compartments
    title = controlSystemTitle + buildCompartmentString(consolidated, TITLE);
    abbreviation = controlSystemAbbreviation + buildCompartmentString(consolidated, ABBREVIATION);
    portionMarking = controlSystemPortionMarking + buildCompartmentString(consolidated, PORTION);
  }

  /**
   * This method builds a string from the compartments, each preceded by a hyphen.
   * 
   * @param comps A collection of Compartment objects.
   * @param type 0 for titles, 2 for portion markings, anything else for abbreviations.
   */
  protected String buildCompartmentString(SortedSet<? extends Compartment> comps, int type) {
    StringBuilder strBuilder = new StringBuilder();
    for (Compartment comp : comps) {
      // Each compartment adds a hyphen and its text. For example, base "SI" with compartments A
      // and B gives "SI-A-B". An empty set gives "".
      strBuilder.append("-"); // separator

      switch (type) {
        case TITLE: // title
          strBuilder.append(comp.getTitle());
          break;
        case PORTION: // portion
          strBuilder.append(comp.getPortionMarking());
          break;
        default: // abbreviation
          strBuilder.append(comp.getAbbreviation());
      }
    }

    return strBuilder.toString();
  }


  /**
   * This method returns a sorted set of the consolidated compartments.
   * 
   * @param comps A collection of compartments to be consolidated.
   * @return a SortedSet of compartments that are consolidated and ordered.
   */
  private SortedSet<Compartment> consolidate(SortedSet comps) {
    TreeSet<Compartment> returnComps = new TreeSet<>();
    HashMap<String, Compartment> consolidatedMap = Compartment.consolidate(comps);
    // Map values have no defined order, so the TreeSet restores the natural ordering.
    returnComps.addAll(consolidatedMap.values());

    return returnComps;
  }


}
