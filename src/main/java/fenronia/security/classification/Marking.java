package fenronia.security.classification;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Defines the interface for a marking objects. Marking objects represent
 * security markings such as classification markings (e.g., SECRET) or
 * Sensitive Compartmentd Information (SCI) markings (e.g., HCS-P).
 */
public interface Marking extends Markings, Serializable {

   /** Title position index. */
   public static final int TITLE = 0;

   /** Abbreviation position index. */
   public static final int ABBREVIATION = 1;

   /** Portion position index. */
   public static final int PORTION = 2;

   /** A marking comparator that sorts the markings by
    * title (which is the full "English" name).
    */
   public static final TitleComparator TITLE_COMPARATOR = new TitleComparator();

	/** Returns the abbreviation for this marking.
	 * @return  The abbreviation for this marking, or null if the marking has
	 * 		no abbreviation.
	 */
	public String getAbbreviation();

	/** Returns the portion marking for this marking.
	 * @return  The portion marking for this marking.
	 */
	public String getPortionMarking();

	/** Returns the portion marking value that is appropriate for the
	 * specified classification (default is the portion marking).
	 * @param	classification	The classification for some object.
	 * @return The marking string appropriate for the classification.
	 */
	public String getPortionMarking(Classification classification);

	/** Returns the full title for this marking.
	 * @return  The full title for this marking.
	 */
	public String getTitle();

	/** Returns the type of marking, used to determine if this marking is a
	 * subclass of some other marking.
	 * @return  The marking type object for this marking.
	 */
	public MarkingType getType();

	/** Ensures that this marking is valid.
	 * @param loader The marking loader (null to use the default marking loader).
	 * @throws  InvalidMarkingException Thrown if this marking is invalid.
	 */
	public void validate(MarkingLoader loader) throws InvalidMarkingException;

   /** A marking comparator that sorts the markings by
    * title (which is the full "English" name).
    */
   public static class TitleComparator implements Comparator, Serializable {

      /** Compares two objects for lexical ordering.
       * @param obj1 The first object for lexical comparison.
       * @param obj2 The second object for lexical comparison.
       * @return A negative value if the title of the first object lexically
       * precedes the title of the second object; 0 if the titles of the first
       * and second object contain the same characters; a positive value if
       * the title of the first object lexically follows the title of the
       * second object.
       */
      public int compare(Object obj1, Object obj2) {
         Marking first = (Marking)obj1;
         Marking second = (Marking)obj2;
         return first.getTitle().compareTo(second.getTitle());
      }
   }

}
