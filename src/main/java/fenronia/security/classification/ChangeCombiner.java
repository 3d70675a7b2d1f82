package fenronia.security.classification;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 *
 * A MarkingCombiner which adds/removes a set of markings from a
 * Classification according to what Markings are found in the classification. 
 */
public class ChangeCombiner implements Serializable, MarkingCombiner {
/** ChangeCombiner version. */
  public static final String VERSION = "7.0";

/** Version used for serialization. */
  public static final long serialVersionUID = 1L;

/** First set of Markings */
  protected Markings criteria1;

/** Second set of Markings */
  protected Markings criteria2;

/** Changes to make if criteria1 & criteria2 appear together. */
  protected ClassificationChange[] changes;

/**
 * Create a new MarkingCombiner dependent on the Classification supports
 * the specified Markings.
 *
 * @param criteria1  first Markings the combiner depends on
 * @param criteria2  second Markings the combiner depends on
 * @param changes    changes to make to Classification if criteria1 and 
 *                   criteria2 appear together.
 */

  public ChangeCombiner(Markings criteria1,
                        Markings criteria2, 
                        List changes) {
    this.criteria1 = criteria1;
    this.criteria2 = criteria2;
    // Copies the list into a new array, so later edits to the list do not change this combiner.
    // Every element must be a ClassificationChange or toArray throws ArrayStoreException. An empty
    // list gives no changes, and apply then records only a COMBINES rule.
    this.changes = (ClassificationChange [])changes.toArray(new ClassificationChange[changes.size()]);
  }

/**
 * Create a new MarkingCombiner dependent on the Classification supports
 * the specified Markings.
 *
 * @param criteria1  first Markings the combiner depends on
 * @param criteria2  second Markings the combiner depends on
 * @param type       ClassificationChange.ADD or ClassificationChange.REMOVE
 * @param markings   Markings involved 
 */

  public ChangeCombiner(Markings criteria1,
                        Markings criteria2, 
                        int type, 
                        Markings markings) {
    this.criteria1 = criteria1;
    this.criteria2 = criteria2;
    changes = new ClassificationChange[1];
    // A single change lets apply record a HIDES rule when its markings equal one of the criteria.
    changes[0] = new ClassificationChange(type,markings);
  }

/**
 * Applies the changes of this combiner to target.  If corrections is
 * non-null, the removed markings, the changes and the rule applied
 * are recorded in the corrections object.
 * 
 * @param target  Classification which is changed
 * @param other   other Classification which is checked
 * @param corrections Corrections object which is updated, if non-null
 * @param loader  MarkingLoader used to resolve marking definitions
 */
  public void apply(Classification target, 
                    Classification other,
                    Corrections corrections,
                    MarkingLoader loader) {
    for (int i = 0;i < changes.length;i++) {
      if (corrections != null) {
        Markings object;

        // A removed MarkingType is recorded as the concrete marking found in target
        if (changes[i].getType() == ClassificationChange.REMOVE && changes[i].getMarkings() instanceof MarkingType) {
          object = changes[i].getMarkings();
          // The lookup runs before the change is applied below, while the marking is still in
          // target. If target holds no such marking, nothing is recorded as removed.
          object = target.getMarking(object);
          if (object != null) {
            corrections.addMarkingsRemoved(object);
          }
        }
        else {
          corrections.addChange(changes[i]);
        }
      }

      // Changes are applied in array order, each one after its correction has been recorded.
      changes[i].apply(target);
    }

    if (corrections != null) {
      // With exactly one change, a change whose markings equal a criterion is logged as the other
      // criterion hiding it. For example, removing criteria1 gives "criteria2 HIDES criteria1".
      // Zero or several changes always log COMBINES.
      if (changes.length == 1) {
        Markings object = changes[0].getMarkings();

        if (criteria1.equals(object)) {
          corrections.addRule(criteria2,Rule.HIDES,criteria1);
        }
        else if (criteria2.equals(object)) {
          corrections.addRule(criteria1,Rule.HIDES,criteria2);
        }
        else {
          corrections.addRule(criteria1,Rule.COMBINES,criteria2);
        }
      }
      else {
        corrections.addRule(criteria1,Rule.COMBINES,criteria2);
      }
    }
  }
 
/** 
 * Two ChangeCombiners are equal only if they are the exact 
 * same.
 *
 * @param obj  object to compare to this ChangeCombiner
 * @return true if obj is the same kind of ChangeCombiner
 *         and has the same fields values as this one.
 */
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof ChangeCombiner) {
      ChangeCombiner other = (ChangeCombiner)obj;
      
      // Arrays.equals compares changes element by element, so the same changes in another order
      // are not equal.
      return(criteria1.equals(other.criteria1) &&
             criteria2.equals(other.criteria2) &&
             Arrays.equals(changes,other.changes));
    }
    return(false);
  }

/** 
 * Hash code computed from the criteria of this ChangeCombiner.
 */
  public int hashCode() {
    // The changes are left out, which stays consistent with equals. The sum is symmetric, so
    // swapping criteria1 and criteria2 gives the same hash.
    return(criteria1.hashCode() + criteria2.hashCode());
  }

/** 
 * Determines if the Classification supports both of the Marking objects
 * required by the ChangeCombiner to take effect.
 *
 * @param target     the Classification which is tested
 * @param other      other Classification which is tested
 *
 * @return true if target supports at least one criteria (marking)
 *         and other supports the other.
 */
  public boolean matches(Classification target, Classification other) {
    // The criteria may sit in either Classification: criteria1 in target with criteria2 in other,
    // or the reverse.
    if (target.contains(criteria1) && other.contains(criteria2)) {
      return(true);
    }
    else if (target.contains(criteria2) && other.contains(criteria1)) {
      return(true);
    }

    return(false);
  }

/** 
 * Determines if the Classification supports one of the Markings,
 * and this combiner indicates that the specified MarkingType
 * could be removed.
 *
 * @param target     the Classification which is tested
 * @param type       MarkingType to be removed from target
 *
 * @return true if target supports at least one criteria (marking),
 *         target contains all markings this combiner adds, and this
 *         combiner removes markings described by type.
 */
  public boolean matches(Classification target, MarkingType type) {
    // Here one criterion in target is enough.
    if (target.contains(criteria1) || target.contains(criteria2)) {
      boolean potentialAllow = false;

      // Any ADD change whose markings target lacks rejects at once. Otherwise the result depends
      // on whether some REMOVE change is described by type.
      for (int i = 0;i < changes.length;i++) {
        Markings markingToAddOrRemove = changes[i].getMarkings();
        if (changes[i].getType() == ClassificationChange.REMOVE) {
          if (type.describes(markingToAddOrRemove)) {
            potentialAllow = true;
          }
        }
        else if (!target.contains(markingToAddOrRemove)) {
          return(false);
        }
      }

      return(potentialAllow);
    }
    return(false);
  }

/**
 * Return a Boolean indicating if this combiner could cause markings of
 * the MarkingType to be removed.
 *
 * @param target       the Classification currently being tested
 * @param type         the marking type that is going to be tested
 * @param loader       a loader that can be used to retrieve markings
 *                     associated with this combiner.
 *
 * @return TRUE if a REMOVE change of this combiner is described by
 *         type, otherwise null (no effect) 
 */
  public Boolean mayContain(Classification target, MarkingType type, MarkingLoader loader) {
    // Stays null, never FALSE, when no REMOVE change is described by type.
    Boolean allowed = null;

    for (int i = 0;i < changes.length;i++) {
      if (changes[i].getType() == ClassificationChange.REMOVE) {
        if (type.describes(changes[i].getMarkings())) {
         allowed = Boolean.TRUE;
        }
      }
    }

    return(allowed);
  }

/** 
 * Provide a useful toString() for ChangeCombiners 
 *
 * @return String text describing this combiner.
 */
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("ChangeCombiner[");
    result.append(criteria1.toString());
    result.append(" + ");
    result.append(criteria2.toString());
    result.append(" -> ");

    for (int i = 0; i < changes.length;i++) {
      if (i > 0) {
        result.append(", ");
      }

      result.append(changes[i]);
    }

    result.append("]");
    return(result.toString());
  }

/** Prints the version of this class. */
  public static void main(String [] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ChangeCombiner.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + ChangeCombiner.class.getName() + " -version");
    }
  }
}
