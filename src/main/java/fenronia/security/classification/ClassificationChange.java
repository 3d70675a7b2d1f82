package fenronia.security.classification;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A class that describes a change to a Classification.  An array of
 * ClassificationChange objects can be used to describe how a MarkingCombiner
 * affects a Classification.
 */

public class ClassificationChange implements Serializable {
/** ClassificationChange version */
  public static final String VERSION = "7.0";

/** Serialization id. */
  public static final long serialVersionUID =	1L;

/** Combiner should remove markings from the classification */
  public static final int REMOVE = 0;

/** Combiner should add markings to the classification */
  public static final int ADD = 1;

  private int type;
  private Markings markings;

/**
 * Create a new ClassificationChange which add or remove the specified
 * Markings to a Classification.  The Markings object may remove zero,
 * one, or many Markings from the Classification that it is applied to.
 * Only Marking objects or collections of Marking objects (AndMarkings)
 * can be ADDed to a Classification; a MarkingType may also be REMOVEd.
 *
 * @param type ClassificationChange.ADD or ClassificationChange.REMOVE
 * @param markings set of markings to be added or removed
 *
 * @exception IllegalArgumentException on invalid change type or
 *            markings that cannot be added or removed.
 */
  public ClassificationChange(int type, 
                              Markings markings) 
    throws IllegalArgumentException {
    this.type = type;
    this.markings = markings;

    if (this.type == ClassificationChange.ADD) {
      if (!(markings instanceof Marking) && 
          !(markings instanceof AndMarkings)) {
        String message = "ClassificationChange: Invalid type for ADD: " + 
                         markings.getClass().getName();
        throw new IllegalArgumentException(message);
      }
    }
    else if (this.type == ClassificationChange.REMOVE) {
      if (!(markings instanceof Marking) && 
          !(markings instanceof AndMarkings) &&
          !(markings instanceof MarkingType)) {
        String message = "ClassificationChange: Invalid type for REMOVE: " + 
                         markings.getClass().getName();
        throw new IllegalArgumentException(message);
      }
    }
    else {
      String message = "ClassificationChange: Invalid change type: " + type;
      throw new IllegalArgumentException(message);
    }
  }

/** 
 * Get the command text for this ClassificationChange.
 *
 * @param builder  where to append commandText
 *
 * @return builder with commandText appended
 */
  public StringBuffer appendCommandText(StringBuffer builder) {
    if (type ==  ClassificationChange.REMOVE) {
      builder.append("remove ");
    }
    else if (type ==  ClassificationChange.ADD) {
      builder.append("add ");
    }
    else {
      throw new InternalError("Invalid change type: " + type);
    }

    builder.append(markings.toString());
    return(builder);
  }

/** 
 * Get the event text for this ClassificationChange.
 *
 * @param builder  where to append eventText
 *
 * @return builder with eventText appended
 */
  public StringBuffer appendEventText(StringBuffer builder) {
    String text = markings.toString();
    builder.append(text);
    builder.append(text.endsWith("(s)") ? " were " : " was ");

    if (type ==  ClassificationChange.REMOVE) {
      builder.append("removed");
    }
    else if (type ==  ClassificationChange.ADD) {
      builder.append("added");
    }
    else {
      throw new InternalError("Invalid change type: " + type);
    }

    return(builder);
  }

/** 
 * Apply this ClassificationChange to the Classification passed in.
 * The target Classification may or may not be changed as a result
 * of applying this change.
 */
  public void apply(Classification target) {
    if (type ==  ClassificationChange.REMOVE) {
      target.remove(markings);
    }
    else if (type ==  ClassificationChange.ADD) {
      if (markings instanceof Marking) {
        target.add((Marking)markings);
      }
      else if (markings instanceof AndMarkings) {
        Iterator it = ((AndMarkings)markings).iterator();

        while (it.hasNext()) {
          target.add((Marking)it.next());
        }
      }
    }
    else {
      throw new InternalError("Invalid change type: " + type);
    }
  }

/** 
 * Two ClassificationChange objects are equal only if their types
 * and markings are equal.
 *
 * @param obj to compare to this ClassificationChange
 * @return true obj has same markings associated with it and the value
 *         of its type is the same.
 */
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof ClassificationChange) {
      ClassificationChange other = (ClassificationChange)obj;
      return(type == other.type && markings.equals(other.markings));
    }
    else {
      return(false);
    }
  }

/** 
 * Get the command text for this ClassificationChange.
 *
 * @return String text describing this change.
 */
  public String getCommandText() {
    return(appendCommandText(new StringBuffer()).toString());
  }

/** 
 * Get the event text for this ClassificationChange.
 *
 * @return String text describing this change; could be
 *         presented to user to describe the change.
 */
  public String getEventText() {
    return(appendEventText(new StringBuffer()).toString());
  }

/**
 * Get the change type for this ClassificationChange.
 *
 * @return int one of ClassificationChange.ADD or
 *         ClassificationChange.REMOVE
 */
  public int getType() {
    return(type);
  }

/**
 * Get the Markings used to carry out the change described 
 * by this ClassificationChange.
 *
 * @return Markings used for this change.
 */
  public Markings getMarkings() {
    return(markings);
  }

/** 
 * Hash code computed from information in this ClassificationChange.
 *
 * @return hash code value computed from object data. 
 */
  public int hashCode() {
    return(markings.hashCode() + type);
  }

/** 
 * Provide a useful toString() for ClassificationChanges 
 *
 * @return debug text describing this ClassificationChange.
 */
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("ClassificationChange[");

    if (type ==  ClassificationChange.ADD) {
      result.append("ADD,");
    }
    else if (type ==  ClassificationChange.REMOVE) {
      result.append("REMOVE,");
    }
    else {
      throw new InternalError("Invalid change type: " + type);
    }

    result.append(markings.toString());
    result.append("]");
    return(result.toString());
  }

/** Prints the version of this class. */
  public static void main(String [] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ClassificationChange.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + ClassificationChange.class.getName() + " -version");
    }
  }
}
