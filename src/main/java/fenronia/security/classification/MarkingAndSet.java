package fenronia.security.classification;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Represents a set of markings that must be ANDed together.
 */
public class MarkingAndSet implements AndMarkings, Serializable, Markings {

	/** The version of this class. */
	public static final String VERSION = "7.0.1";

	/** For serialization. */
	public static final long serialVersionUID = 2L;

	/** The set of markings that must be ANDed together. */
	protected Set markings;

	/**
   * Creates a new marking and set.
   * 
	 * @param markings
	 *            The set of markings that are to be ANDed together. This
	 *            parameter is a collection of objects cast to Markings objects.
	 */
	public MarkingAndSet(Collection markings) throws IllegalArgumentException {
		// Duplicates count once, so [A, A] is rejected. This check runs before the element type
		// check.
		if (new HashSet(markings).size() < 2) {
			String message = "A marking set cannot have fewer than two markings!";
			throw new IllegalArgumentException(message);
		}
		Set localMarkings = new HashSet();
		Iterator it = markings.iterator();
		Object object;
		while (it.hasNext()) {
			object = it.next();
			// Every element must be a Markings. Nested AND sets are kept as single elements here,
			// unlike in the two-argument constructor.
			if (!(object instanceof Markings)) {
				String message = "The collection does not contain only Markings";
				throw new IllegalArgumentException(message);
			}
			localMarkings.add(object);
		}
		// The stored set is an unmodifiable copy, separate from the caller's collection.
		this.markings = Collections.unmodifiableSet(new HashSet(localMarkings));
	}

   /** Creates a marking and set from two marking
    * (objects should be of class Markings).
    *
    * @param first The first markings.
    * @param second The second markings.
    */
   public MarkingAndSet(Markings first, Markings second) {
      // This set stays modifiable, and there is no minimum size, so two equal markings leave one
      // element.
      markings = new HashSet();
      add(first);
      add(second);
   }

   /** Adds a marking to the marking set; if the marking is actually a
    * MarkingAndSet, all of the markings in this marking set are added;
    * If the marking is an AndMarkings object (including a MarkingAndSet),
    * the markings in this object are added.
    * @param markings The markings to add to the markings and set.
    */
   private void add(Markings markings) {
      if (markings instanceof MarkingAndSet) {
         // Members of a nested AND set are added directly, so no set ends up inside another.
         this.markings.addAll(((MarkingAndSet)markings).markings);
      } else if (markings instanceof AndMarkings) {
         Iterator it = ((AndMarkings)markings).iterator();
         while (it.hasNext()) {
            // Recursion flattens AND markings nested at any depth.
            add((Markings)it.next());
         }
      } else {
         this.markings.add(markings);
      }
   }

	/** Indicates whether the specified marking is contained by the markings.
	 * A marking is contained by another marking if the container marking has
	 * at least the permissions or access that the contained marking has.
	 * Note that, if a two markings are equal, Each contains the other.
	 * @param	markings	A marking.
	 * @return  True if the marking is contained by each of the markings in this
	 * 		security set.
	 */
	public boolean contains(Markings markings) {
		if (markings instanceof Marking) {
			// A single Marking is contained only if it is an equal member. Members' own contains()
			// is not consulted.
			return this.markings.contains(markings);
		}
		if (markings instanceof AndMarkings) {
			// Every member of the other AND set must be contained by this set.
			return contains(this, (AndMarkings) markings);
		}
		if (markings instanceof MarkingType) {
			MarkingType markingType = ((MarkingType)markings);
			Markings m;
			Iterator it = this.markings.iterator();
			while (it.hasNext()) {
				m = (Markings)it.next();
				// One member of the given type is enough.
				if (markingType.describes(m)) {
					return true;
				}
			}
			return false;
		}
		if (markings instanceof Extension) {
			return this.markings.contains(markings);
		}
		if (markings instanceof OrMarkings) {
			return MarkingOrSet.contains(this, (OrMarkings)markings);
		}
		String message = "MarkingAndSet.contains() unexpected class: " +
      markings.getClass().getName();
		// Markings of any other kind throw InternalError instead of returning false.
		throw new InternalError(message);
	}

	/** Indicates whether the specified marking set is contained by the markings.
	 * The marking set is contained by the markings if each
	 * marking in the marking set is contained by the markings.
	 *
	 * @param	markings	A marking.
	 * @param  set A marking and set to compare with the markings.
	 * @return True if each marking in the set is contained by the markings.
	 */
	public static boolean contains(Markings markings, AndMarkings set) {
		Markings next;
		Iterator it = set.iterator();
		while (it.hasNext()) {
			next = (Markings)it.next();
			if (!markings.contains(next)) {
				return false;
			}
		}
		return true;
	}

	/** Determines whether this marking is equivalent to an object.
	 * @param obj The object to be compared.
	 * @return True if this marking is equivalent to the  object; false otherwise.
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof MarkingAndSet)) {
			return false;
		}
		MarkingAndSet other = (MarkingAndSet) obj;
		// Equality ignores order and depends only on set contents, which matches hashCode().
		return this.markings.equals(other.markings);
	}

	/** Indicates whether the security controls "describe" the specified marking.
	 * The specified marking is described if each of the markings
	 * in this marking set describes the specified marking.
	 * @param markings A marking.
	 * @return  True if the marking matches each of the markings in this security set.
	 */
	public boolean describes(Markings markings) {
      Markings m;
		Iterator it = this.markings.iterator();
		while (it.hasNext()) {
         m = (Markings)it.next();
			// Every member must describe the marking, so an empty set describes everything.
			if (!m.describes(markings)) {
				return false;
			}
		}
		return true;
	}

	/** Indicates whether the specified markings "describe" a marking and set.
	 * If the specified markings object is itself an AndMarkings object, the
	 * result is whether the set contains it; otherwise, the result is whether
	 * the specified markings describe any of the markings in the set.
	 * @param markings A marking or set of markings.
	 * @param set A marking and set.
	 * @return  True if the markings describe the set as defined above.
	 */
	public static boolean describes(Markings markings, AndMarkings set) {
		if (markings instanceof AndMarkings) {
			// Another AND set is judged by containment, not by describing members.
			return set.contains(markings);
		}
      Markings next;
		Iterator it = set.iterator();
		while (it.hasNext()) {
         next = (Markings)it.next();
			if (markings.describes(next)) {
				return true;
			}
		}
		return false;
	}

	/** Returns an iterator for iterating over the markings in this marking set.
	 * @return An iterator over the markings.
	 */
	public Iterator iterator() {
		return markings.iterator();
	}

	/** Returns the hash code for this object.
	 * @return The hash code for this object.
	 */
	public int hashCode() {
		return markings.hashCode();
	}

	/** Returns text representing the markings separated by "and".
	 * @return A string representing the markings separated by "and".
	 */
	public String toString() {
		// Member order follows HashSet iteration, so "[A and B]" may print as "[B and A]".
		StringBuilder result = new StringBuilder("[");
      Markings m;
		Iterator it = markings.iterator();
		while (it.hasNext()) {
         m = (Markings)it.next();
			result.append(m.toString());
			if (it.hasNext()) {
				result.append(" and ");
            }
		}
		result.append(']');
		return result.toString();
	}

	/** Prints the version of this class when called with "-version".
	 * @param  a  The arguments ("-version" should be the only parameter).
	 */
	public static void main(String[] a) {
		if ((a.length == 1) && (a[0].equalsIgnoreCase("-version"))) {
			System.out.println(MarkingAndSet.class.getName() + " version \"" +
         VERSION + "\"");
		} else {
			System.out.println("Usage: java " + MarkingAndSet.class.getName() +
         " -version");
		}
	}
}
