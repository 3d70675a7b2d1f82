package fenronia.security.classification;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
Compares markings of a given type according to a user-supplied order of that type. Markings of that type are
compared according to its index in the user-defined list. Alternatively, a MarkingType can be inserted in the
List order. Any marking not specifically listed, but whose type is listed in the order arrives under the 
"type" index. Other markings get the unpublished index.

@status ok

 */
public class MarkingOrderer
    implements Comparator, Serializable
{
  /** The type of markings this object is orderinging */
  protected MarkingType type;
  /** A list of MarkingType and Marking objects that are ordered from fist to last */
  protected List order;
  /** A Map of Marking to index into the order List. */
  protected ConcurrentHashMap<Object, Integer> indexForMarking = new ConcurrentHashMap<Object, Integer>();
  /** A Map of MarkingType to index into the order List. */
  protected ConcurrentHashMap<Object, Integer> indexForType = new ConcurrentHashMap<Object, Integer>();
  /**
  The index number for unpublished markings of this type. This is the position of the orderer's own type in the
  "order" list, or the length of that list if the type isn't listed.
     */
  protected int unpublishedIndex = -1;

  /**
  @param markingType The type of markings that this MarkingOrderer will be used to order.
  @param order A user-defined List of MarkingType, Marking, and SCIMarkingWithCompartments objects that defines
                                  the order in which to compare markings.
     */
  public MarkingOrderer(MarkingType markingType, List order) {
    this.type = markingType;
    this.order = order;

    // Only MarkingType entries are indexed here, and Marking entries are found by a scan in
    // getIndex(). The orderer's own type marks the position of unlisted markings of that type.
    for(int i = 0; i < order.size(); ++i) {
      Object o = order.get(i);
      if(o instanceof MarkingType) {
        if(o.equals(markingType))  // Unpublished marking
          unpublishedIndex = i;
        else
          indexForType.put(o, i);
      }
    }

    // If the orderer's own type is not listed, unlisted markings sort after every entry. For
    // example, a list of 4 entries gives index 4.
    if(unpublishedIndex == -1)
      unpublishedIndex = order.size();
  }  // MarkingOrderer()

  /**
  Compares two objects in an order specific to their category.

  @return < 0 if o1 ranks first; 0 if o1 and o2 are equivalent in rank; > 0 if o2 ranks first.
  @throws java.lang.ClassCastException if either argument is not a Marking instance.
     */
  public int compare(Object o1, Object o2) {
    Marking m1 = (Marking) o1;
    Marking m2 = (Marking) o2;

    // All indices lie between 0 and order.size(), so this subtraction cannot overflow.
    int result = getIndex(m1) - getIndex(m2);

    if(result != 0)
      return result;
    else {
      // On equal index, two CABlockMarking objects compare by value, and anything else by title.
      // Only m1's class decides whether the value order is reversed.
      if(m1 instanceof CABlockMarking && m2 instanceof CABlockMarking) {
        CABlockMarking cabm1 = (CABlockMarking) o1;
        CABlockMarking cabm2 = (CABlockMarking) o2;

        // Special Case: Declass Date sorted in reverse order.
        if(m1 instanceof DeclassificationDateMarking)
          return cabm2.getValue().compareTo(cabm1.getValue());
        else
          return cabm1.getValue().compareTo(cabm2.getValue());
      }
      else
        return m1.getTitle().compareTo(m2.getTitle());
    }
  }  // compare()

  /**
  Two MarkingOrderer objects are equal if they have a MarkingType  and Order present and they compare equally.
     */
  public boolean equals(Object obj) {
    if(obj != null && obj instanceof MarkingOrderer)
      return type.equals(((MarkingOrderer) obj).type) && order.equals(((MarkingOrderer) obj).order);
    else
      return false;
  }  // equals()

  /**
  Returns the order of a marking or the index of it's type if the order of one or more markings of that type is
  defined.

  @param m The marking to get the index number of. SCIMarkingWithCompartments markings are matched by their
                  control system title.
     */
  public int getIndex(Marking m) {
    // Results are cached per marking, and the cache is never cleared.
    if(indexForMarking.containsKey(m))
      return indexForMarking.get(m).intValue();

    int index = -1;

    // The whole list is scanned without stopping, so a marking that matches several entries gets
    // the index of the last one.
    for(int i = 0; i < order.size(); ++i) {
      // Such list entries match any SCIMarkingWithCompartments with the same control system title,
      // regardless of its other fields.
      if(m instanceof SCIMarkingWithCompartments
          && order.get(i) instanceof SCIMarkingWithCompartments) {
        SCIMarkingWithCompartments markingSCI = (SCIMarkingWithCompartments) m;
        SCIMarkingWithCompartments ordererSCI = (SCIMarkingWithCompartments) order.get(i);

        if(markingSCI.controlSystemTitle.equals(ordererSCI.controlSystemTitle))
          index = i;
      }
      else {
        if(m.equals(order.get(i)))
          index = i;
      }
    }

    // A marking that is not listed itself falls back to its type's position if that type is
    // listed, and otherwise to the unpublished index.
    if(index == -1) {
      MarkingType type = m.getType();
      if(indexForType.containsKey(type))
        index = indexForType.get(type).intValue();
      else
        index = unpublishedIndex;
    }

    // Concurrent comparisons may both compute an index for the same marking. They store the same
    // value, so the cache stays consistent.
    indexForMarking.put(m, index);

    return index;
  }  // getIndex()

  /**
  Returns a hash code for all values that are used by the equals() method.
     */
  public int hashCode() {
    return type.hashCode() + order.hashCode();
  }  // hashCode()

  public boolean isPublished(Marking m) {
    // Markings that are neither listed nor covered by a listed type land on the unpublished index,
    // including markings of other types.
    return getIndex(m) != unpublishedIndex;
  }  // isPublished()

  public static final String VERSION = "9.0";

  /**
  Required to keep javac compiler quiet.
     */
  public static final long serialVersionUID = 1;

  public static void main(String[] args) {
    if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(MarkingOrderer.class.getName() + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + MarkingOrderer.class.getName() + " -version");
  }  // main()

}  // MarkingOrderer
