package fenronia.security.classification;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
Compares two classifiable things based on their sort order which is determined by the marking loader.

@stereotype value class
 */
public class MarkingComparator
    implements Comparator, Serializable
{
  /** @link aggregation
   @supplierCardinality 1 */
  protected transient MarkingLoader loader;

  /**
  @param loader This can be null if the default loader should be used.
   */
  public MarkingComparator(MarkingLoader loader) {
    this.loader = loader;
  }  // MarkingComparator()

  /**
  Compares two markings, first by the order of their categories and then by their order within the category.
     *
  @return a negative number if o1 < o2; 0 if o1 = o2; a positive number if o1 > o2.
  @throws ClassCastException If either o1 or o2 are not Marking instances.
   */
  public int compare(Object o1, Object o2) {
    Marking m1 = (Marking) o1;
    Marking m2 = (Marking) o2;

    MarkingType category1 = m1.getType().getCategory();
    MarkingType category2 = m2.getType().getCategory();

    // The loader field is transient, so it is null after deserialization as well as when the
    // constructor got null. In both cases the shared default from getInstance() is fetched here on
    // first use and kept.
    if(loader == null)
      loader = MarkingLoader.getInstance();

    // Markings in the same category are ordered within it. Singleton categories are ordered by
    // title, and all others by the loader's orderer for that category.
    if(category1.equals(category2)) {
      if(category1.isSingleton())  // Title will be fixed.
        return m1.getTitle().compareTo(m2.getTitle());
      else {
        MarkingOrderer orderer = loader.getMarkingOrderer(category1);
        return orderer.compare(o1, o2);
      }
    }
    else {
      // Markings in different categories are ranked only by the loader's category order. The
      // markings themselves are not looked at.
      int index1 = loader.getCategoryOrder(category1);
      int index2 = loader.getCategoryOrder(category2);
      return index1 - index2;
    }
  }  // compare()

  /**
  @param obj The object to compare the MarkingComparator with. You can't compare marking comparators that are
              not using the same marking loader.
     */
  public boolean equals(Object obj) {
    // Comparators are equal only when their loaders are equal. Two comparators that both still
    // hold a null loader are equal.
    if(obj != null && obj instanceof MarkingComparator)
      return Objects.equals(loader, ((MarkingComparator) obj).loader);
    else
      return false;
  }  // equals()

  public int hashCode() {
    return Objects.hashCode(loader);
  }  // hashCode()

  static public final String VERSION = "8.0";

  /**
  Required to keep javac compiler quiet.
     */
  public static final long serialVersionUID = 1;

  public static void main(String[] args) {
    if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(MarkingComparator.class.getName() + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + MarkingComparator.class.getName() + " -version");
  }  // main()

}  // MarkingComparator
