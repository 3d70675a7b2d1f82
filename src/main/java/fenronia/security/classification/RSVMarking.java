package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

/**
 * An RSV control-system marking. When built with compartments, its title, abbreviation and portion
 * marking carry them appended in sorted order.
 */
public class RSVMarking extends SCIMarkingWithCompartments implements
      Iterable<Marking>, Compartmentalized {

   public final static String CONTROL_SYS_VALUE = "RSV";
   /** the set of possible common value rules */
   public final static String VALID_VALUES_RSV_KEY = "rsv";
   /**
    * Indicates that the object 'T' is of type RSVMarking;
    */
   public final static MarkingType TYPE = MarkingType.defineMarkingType(
         RSVMarking.class, CONTROL_SYS_VALUE, SCIMarking.TYPE, false);
   /**
    * The xml tag for this marking
    */
   public static final String TAG = CONTROL_SYS_VALUE;
   /**
    * A SubCompartment is a three alpha-numeric character string. Matches
    * against this pattern will succeed for all input Strings of this format.
    */
   public static final Pattern SUB_COMP_PATTERN = Pattern
         .compile("[A-Za-z0-9]{3}");

   /**
    * Initializes protected String values for marking
    *
    * @param portionMarking
    *           - portion marking for marking
    * @param title
    *           - title for marking
    * @param abbreviation
    *           - abbreviation for markings
    */
   protected RSVMarking(String title, String abbreviation,
         String portionMarking) {
      super(title, abbreviation, portionMarking);
   }

   /**
    * Initializes protected String values for marking
    *
    * @param title
    *           - title for marking
    * @param abbreviation
    *           - abbreviation for marking
    * @param portionMarking
    *           - portionMarking for marking
    */
   protected RSVMarking(MarkingType markingType, String title,
         String abbreviation, String portionMarking) {
      super(markingType, title, abbreviation, portionMarking);
   }

   /**
    * This construcotr will take the base RSV marking information (i.e.,
    * "RSV-X", in which X is the base RSV marking) and the list of other
    * RSV compartments used by the containing Classification.
    *
    */
   protected RSVMarking(String title, String abbreviation,
         String portionMarking, Collection<Compartment> compartments) {
      // Perform the proper initialization
      super(TYPE, title, abbreviation, portionMarking);

      // fix all the identifiers
      SortedSet<Compartment> comps = new TreeSet<Compartment>(compartments);
      for (Compartment comp : comps) {
         comps.add(comp);
      }
      // The TreeSet sorts compartments by their natural order, so equal ones collapse to one. The
      // strings appended below therefore always come out in sorted order, whatever order the
      // caller passed.
      this.compartments = new ConcurrentSkipListSet<>(comps);
      this.title = title + buildCompartmentString(comps, TITLE);
      this.abbreviation = abbreviation + buildCompartmentString(comps, ABBREVIATION);
      this.portionMarking = portionMarking + buildCompartmentString(comps, PORTION);
   }

   /**
    * Allows us to store RSVMarkingCompartments in RSVMarking.
    */
   @Override
   protected SortedSet<RSVMarkingCompartment> initializeCompartments() {
      return new TreeSet<RSVMarkingCompartment>();
   }

   /**
    * Looks up s through the shared loader, and only an RSVMarking is accepted. A new marking is
    * built from its strings plus the given compartments. Anything else, including no match, throws
    * InvalidMarkingException.
    */
   public static RSVMarking parse(String s, Collection<Compartment> compartments)
         throws InvalidMarkingException {
      Marking m = MarkingLoader.getInstance().getMarking(s);
      if ((m != null) && (m instanceof RSVMarking)) {
         return new RSVMarking(m.getTitle(), m.getAbbreviation(),
               m.getPortionMarking(), compartments);
      }
      throw new InvalidMarkingException(s + " is not a valid "
            + RSVMarking.class.getName());
   }

   /**
    * @return an iterator over this marking. The iterator yields the base
    *         RSV marking first, followed by each of its compartments in
    *         their sorted order: <br>
    * <br>
    * <code>RSVMarking:RSV, RSVMarkingCompartment:A, RSVMarkingCompartment:B ... RSVMarkingCompartment:Z</code>
    */
   public Iterator<Marking> iterator() {
      ArrayList<Marking> list = new ArrayList<Marking>();
      // The first element is a fresh marking built from the control-system strings, without
      // compartments, not this object. The list is a snapshot, so removal through the iterator
      // does not change this marking.
      RSVMarking rsv = new RSVMarking(controlSystemTitle, controlSystemAbbreviation, controlSystemPortionMarking);
      SortedSet<Compartment> comps = getCompartments();

      // Add system first...
      list.add(rsv);

      // Add compartments and sub-compartments
      for (Compartment rsvMarkingCompartment : comps) {
         list.add(rsvMarkingCompartment);
      }
      return list.iterator();
   }

   @Override
   public boolean describes(Markings markings) {
      // First, check superclass: anything that it describes is something
      // this marking describes
      boolean decision = super.describes(markings);
      if (!decision) {
         if (markings instanceof RSVMarking) {
            // any RSV marking, with or without compartments, is described
            // by RSV
            decision = true;
         }
      }
      return decision;
   }

   @Override
   public boolean contains(Markings markings) {
      // First, check superclass: anything that it contains is something
      // this marking contains
      boolean decision = super.contains(markings);

      if (!decision) {
         if (markings instanceof RSVMarking) {
            // any RSV marking, with or without compartments, is contained
            // by RSV
            decision = true;
         } else if (markings instanceof RSVMarkingCompartment) {
            // A compartment is contained only if it equals one of this marking's compartments.
            RSVMarkingCompartment inputMComp = (RSVMarkingCompartment) markings;
            SortedSet<Compartment> comps = this.getCompartments();
            for (Compartment rsvMarkingCompartment : comps) {
               if (inputMComp.equals(rsvMarkingCompartment)) {
                  decision = true;
                  break;
               }
            }
         } else if (markings instanceof MarkingType) {
            // A MarkingType is contained when any compartment's type equals it.
            MarkingType mType = (MarkingType) markings;
            SortedSet<Compartment> comps = this.getCompartments();
            for (Compartment compartment : comps) {
               if (mType.equals(compartment.type)) {
                  decision = true;
                  break;
               }
            }
         }
      }

      return decision;
   }

   /**
    * Java picks this overload whenever the argument's static type is MarkingType. Unlike
    * contains(Markings), it never consults super.contains. Types that are not Compartment subtypes
    * always give false, and a null type throws NullPointerException.
    */
   public boolean contains(MarkingType type) {
      boolean decision = false;
      if (type.isSubTypeOf(Compartment.TYPE)) {
         SortedSet<Compartment> comps = this.getCompartments();
         for (Compartment compartment : comps) {
            if (type.equals(compartment.type)) {
               decision = true;
               break;
            }
         }
      }
      return decision;
   }

   /**
    * Returns the shared pattern. Calling matches() on it requires the whole token to be exactly
    * three letters or digits.
    */
   public Pattern getSubCompartmentMatchingPattern() {
      return SUB_COMP_PATTERN;
   }
}
