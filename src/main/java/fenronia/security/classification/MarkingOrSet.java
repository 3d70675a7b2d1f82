package fenronia.security.classification;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
A group of alternative markings of which any one may apply.

@status ok
 */
public class MarkingOrSet
    implements OrMarkings, Markings, Serializable
{
  /**
   * A set of fenronia.security.classification.Markings objects
   * @supplierCardinality 2..*
   */
  protected Set markings;

  /**
  @param markings a Collection of 0 or more Markings objects
  @throws IllegalArgumentException if fewer than 2 markings are given in the collection
   */
  public MarkingOrSet(Collection markings)
      throws IllegalArgumentException
  {
    // Duplicates are counted once, so a collection of two equal markings fails this check, as does
    // an empty one.
    if(new HashSet(markings).size() < 2) {
      String message = "A set of marking options cannot have fewer than two markings.";
      throw new IllegalArgumentException(message);
    }

    // The collection is copied into a new set and wrapped, so later changes to the caller's
    // collection don't reach this set and callers can't modify it.
    this.markings = Collections.unmodifiableSet(new HashSet(markings));
  }  // MarkingOrSet()

  /**
   * If first equals second, the set holds a single member.
   */
  public MarkingOrSet(Markings first, Markings second) {
    this.markings = new HashSet();
    markings.add(first);
    markings.add(second);
  }  // MarkingOrSet()

  /**
   * The members of currentOrSet are copied, so currentOrSet itself is unchanged. Adding a member
   * it already holds leaves the size the same.
   */
  public MarkingOrSet(MarkingOrSet currentOrSet, Markings additionalMarkings) {
    markings = new HashSet();
    markings.addAll(currentOrSet.markings);
    markings.add(additionalMarkings);
  }  // MarkingOrSet()

  /**
  Returns <code>true</code> iff the set of markings contains <code>markings</code> according to
  Markings.contains().
     */
  public boolean contains(Markings m) {
    // The result is true as soon as any one alternative contains m.
    Iterator it = markings.iterator();

    while(it.hasNext()) {
      Markings localMarkings = (Markings) it.next();

      if(localMarkings.contains(m))
        return true;
    }  // while()

    return false;
  }  // contains()

  /**
  Returns <code>true</code> iff the Markings m contains one or more markings from the OrMarkings m2.
  @param m A Markings object to search in.
  @param m2 An OrMarkings object to search for.
   */
  public static boolean contains(Markings m, OrMarkings m2) {
    // The result is true as soon as m contains any one alternative of m2. An m2 with no members
    // gives false.
    Iterator it = m2.iterator();

    while(it.hasNext()) {
      Markings localMarkings = (Markings) it.next();

      if(m.contains(localMarkings))
        return true;
    }

    return false;
  }  // contains()

  /**
  Two instances are equal if their sets of <code>markings</code> are .equals() to each other.

  @param obj The marking set to test to see if is equivalent.
     */
  public boolean equals(Object obj) {
    // Set.equals compares members only, so iteration order and the unmodifiable wrapper don't
    // affect equality.
    if(obj != null && obj instanceof MarkingOrSet) {
      MarkingOrSet set = (MarkingOrSet) obj;

      return markings.equals(set.markings);
    }
    else
      return false;
  }  // equals()

  /**
  Returns the hash code for this set of markings.
     */
  public int hashCode() {
    return markings.hashCode();
  }  // hashCode()

  /**
  Returns an iterator over all the Markings objects in this collection.
     */
  public Iterator iterator() {
    return markings.iterator();
  }  // iterator()

  /**
  Returns <code>true</code> only if this set of markings describes the markings parameter m. If m is a marking
  set, then each member of m must be described by this set.

  @param m A Markings object to test.
     */
  public boolean describes(Markings m) {
    // An OrMarkings argument needs every one of its alternatives described. Any other Markings
    // needs only one member of this set to describe it.
    if(m instanceof OrMarkings)
      return describes(this, (OrMarkings) m);
    else {
      Iterator it = markings.iterator();

      while(it.hasNext()) {
        Markings localMarkings = (Markings) it.next();

        if(localMarkings.describes(m))
          return true;
      }
    }

    return false;
  }  // describes()

  /**
  @param m A Markings set to compare against.
  @param m2 A Markings set that must be a subset of m.
   */
  public static boolean describes(Markings m, OrMarkings m2) {
    // Every alternative of m2 must be described by m, so an m2 with no members gives true.
    Iterator it = m2.iterator();

    while(it.hasNext()) {
      Markings localMarkings = (Markings) it.next();

      if(!m.describes(localMarkings))
        return false;
    }

    return true;
  }  // describes()

  /**
  Returns the following string: "[marking1 or marking2 or marking3]".
     */
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append('[');
    Iterator it = markings.iterator();

    while(it.hasNext()) {
      Markings m = (Markings) it.next();
      result.append(m.toString());

      // The separator goes only between members. The text follows HashSet iteration order, so
      // member order in it is not fixed.
      if(it.hasNext())
        result.append(" or ");
    }

    result.append(']');
    return result.toString();
  }  // toString()

  public static final String VERSION = "7.0";

  public static void main(String[] args) {
    if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(MarkingOrSet.class.getName() + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + MarkingOrSet.class.getName() + " -version");
  }  // main()

  /**
  Required to keep javac compiler quiet.
     */
  static public final long serialVersionUID = 1;

}  // MarkingOrSet
