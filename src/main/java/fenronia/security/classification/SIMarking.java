package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * This class represents Special Intelligence (SI) markings, an SCI control
 * system with compartments.
 */

public class SIMarking extends SCIMarkingWithCompartments implements Iterable<Marking>, Compartmentalized {

  /** Class version */
  public static final String VERSION = "1.0";



  /** serialVersionUID */
  public static final long serialVersionUID = 2L;

  /** The marking type tag for the SIMarking marking type. */
  public static final String TAG = "SI";

  /** MarkingType for SI markings */
  public final static MarkingType TYPE =
      MarkingType.defineMarkingType(SIMarking.class, TAG, SCIMarking.TYPE, false);

  /**
   * The sub-compartment pattern for determining legitimate sub-compartments. This pattern requires
   * the length be between 1 and 4.
   */
  public static final Pattern SUB_COMP_PATTERN = Pattern.compile("[A-Za-z0-9]{1," + 4 + "}");

  /** The key for SI valid values. */
  public static final String VALID_VALUES_SI_KEY = "si";

  /** The control system value. */
  public static final String CONTROL_SYS_VALUE = "SI";


  /**
   * Builds a bare control-system marking with no compartments; iterator() uses this.
   */
  protected SIMarking(String title, String abbreviation, String portionMarking) {

    super(title, abbreviation, portionMarking);
  }

  protected SIMarking(MarkingType markingType, String title, String abbreviation,
      String portionMarking) {
    super(markingType, title, abbreviation, portionMarking);
  }

  public MarkingType getType() {
    return TYPE;
  }


  /**
   * Constructor for a marking instance with compartments. The compartment strings are appended
   * to the title, abbreviation and portion marking.
   * 
   * @param title The title of the marking, mandatory, not null.
   * @param abbreviation The type abbreviation, mandatory, not null.
   * @param portionMarking The portion marking of the marking.
   * @param compartments The compartments of the marking.
   */
  protected SIMarking(String title, String abbreviation, String portionMarking,
      Collection<SIMarkingCompartment> compartments) {
    super(TYPE, title, abbreviation, portionMarking);

    SortedSet<SIMarkingCompartment> comps = new TreeSet<>(compartments);
    for (SIMarkingCompartment comp : comps) {
      comps.add(comp);
    }
    // The strings already set by super are extended with the compartment text. They are not
    // rebuilt from the control-system fields here.
    this.compartments = Collections.synchronizedSortedSet(comps);
    this.title = this.title + buildCompartmentString(comps, TITLE);
    this.abbreviation = this.abbreviation + buildCompartmentString(comps, ABBREVIATION);
    this.portionMarking = this.portionMarking + buildCompartmentString(comps, PORTION);
  }

  /**
   * This method simply returns a new empty TreeSet for this class.
   * 
   * @return SortedSet an empty TreeSet of SI compartments.
   */
  protected SortedSet<SIMarkingCompartment> initializeCompartments() {
    return new TreeSet<>();
  }

  /**
   * This static method is used to parse a String to obtain an SIMarking.
   * 
   * @param input The String to be parsed.
   * @return The SIMarking corresponding to the input.
   * @throws InvalidMarkingException if the input could not be parsed.
   */
  static public SIMarking parse(String input) throws InvalidMarkingException {
    if (input == null)
      throw new InvalidMarkingException("Input cannot be null.");

    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);

    // The input is trimmed and upper-cased before the reader sees it, and the error message shows
    // the normalised text.
    input = input.trim().toUpperCase();

    SIMarking marking = (SIMarking) reader.parse(input, (Classifiable) null);
    if (marking == null)
      throw new UnknownMarkingException("Not an SI marking: " + input);
    marking.validate();
    return marking;
  }

  /**
   * This static method looks up the registered SI marking for the input and creates a new
   * SIMarking with the same strings and the given compartments.
   * 
   * @param input The String to be looked up.
   * @param compartments The compartments to be used in creating the resultant object.
   * @return The SIMarking corresponding to the input.
   * @throws InvalidMarkingException if the input is not a registered SI marking.
   */
  static public SIMarking parse(String input, Collection<SIMarkingCompartment> compartments)
      throws InvalidMarkingException {
    // Any registered marking may match the input, but only an SIMarking is accepted. The
    // compartments are used as given and are not consolidated, unlike in setCompartments.
    Marking m = MarkingLoader.getInstance().getMarking(input);
    if (m != null && m instanceof SIMarking)
      return new SIMarking(m.getTitle(), m.getAbbreviation(), m.getPortionMarking(), compartments);
    else
      throw new InvalidMarkingException(input + " is not a valid" + SIMarking.class.getName());
  }

  /**
   * This method returns an iterator over the control system marking followed by the
   * compartments.
   */
  public Iterator<Marking> iterator() {
    ArrayList<Marking> list = new ArrayList<>();
    // The first element is a fresh marking built from the base strings. The compartments come from
    // a copy, so the iteration does not see later changes.
    SIMarking controlSystem = new SIMarking(controlSystemTitle, controlSystemAbbreviation,
        controlSystemPortionMarking);
    SortedSet<Compartment> sortedCompartments = getCompartments();

    list.add(controlSystem);
    for (Compartment compartment : sortedCompartments)
      list.add(compartment);

    return list.iterator();
  }

  public boolean describes(Markings input) {
    boolean decision = super.describes(input);
    // If the superclass says no, an SI input still describes this marking when the input contains
    // it.
    if (!decision && input instanceof SIMarking)
      decision = input.contains(this);
    return decision;
  }

  public boolean contains(Markings input) {

    boolean decision = super.contains(input);
    if (!decision) {
      if (input instanceof SIMarking) {
        decision = true;
        SIMarking other = (SIMarking) input;
        // Every compartment of the other marking must be contained here. An other marking with no
        // compartments yields true.
        for (Compartment c : other.compartments) {
          if (this.contains(c)) {
            continue;
          } else {
            decision = false;
            return decision;
          }
        }
      } else if (input instanceof SIMarkingCompartment) {
        // decide if one of this instance's compartments is either equal or
        // contains input
        SIMarkingCompartment inputMarkingCompartment = (SIMarkingCompartment) input;
        SortedSet<SIMarkingCompartment> theseCompartments = this.getCompartments();
        // A simple compartment matches on title alone; a nested one is delegated to each of this
        // marking's compartments.
        if (inputMarkingCompartment.subCompartments.isEmpty()) { // a simple compartment
          for (SIMarkingCompartment aComp : theseCompartments) {
            if (inputMarkingCompartment.title.equals(aComp.compartmentTitle)) {
              decision = true;
              return decision;
            }
          }
        } else { // input is nested
          for (SIMarkingCompartment thisMarkingCompartment : theseCompartments) {
            if (thisMarkingCompartment.contains(inputMarkingCompartment)) {
              decision = true;
              return decision;
            }
          }
        }

      } else if (input instanceof MarkingType) {
        SortedSet<SIMarkingCompartment> theseCompartments = this.getCompartments();
        for (SIMarkingCompartment thisMarkingCompartment : theseCompartments) {
          // True if any compartment's type is a subtype of the given type.
          if (thisMarkingCompartment.type.isSubTypeOf((MarkingType) input)) {
            decision = true;
            break;
          }
        }
      }
    }
    return decision;
  }

  /**
   * Returns the SI marking parsed from the given string, or null if it cannot be parsed.
   */
  static public SIMarking valueOf(String s) {
    // Any failure, including null input, gives null instead of an exception.
    SIMarking marking = null;
    try {
      marking = SIMarking.parse(s);
    } catch (Exception e) {
      return null;
    }
    return marking;
  }


  public List<Marking> getECIs() {
    List<Marking> returnList = new ArrayList<>();
    // Reads the stored set directly rather than a copy.
    for (Compartment comp : this.compartments) {
      if (comp instanceof ECIMarking) {
        returnList.add(comp);
      }
    }

    return returnList;

  }

}
