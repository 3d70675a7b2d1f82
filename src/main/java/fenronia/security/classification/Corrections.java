package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates the changes made to a Classification during validation
 * and the rules that triggered those changes.
 */
public class Corrections implements Serializable 
{
 // Corrections class constants
  /**Version*/ public static final String VERSION = "8.0";
  /**For serialization*/ public static final long serialVersionUID = 1;

  // Corrections instance data
  /**List of ClassificationChanges*/
  protected List changes = null;
  
  /**Unvalidated classification*/
  protected Classification originalClassification = null;

  /**List of Rules*/
  protected List rules = null;

/** Constructs the corrections processed during the validation of the given
  * unvalidated classification. */
  public Corrections(Classification original)
  {
    // Stores a clone, not the caller's reference, so the recorded original is a separate object
    // from the one being validated. A null original fails here with NullPointerException.
    originalClassification = (Classification)original.clone();
  }

/** Adds a change. */
  public void addChange(ClassificationChange change)
  {
    // The list is created on first use. isEmpty and getNumChanges rely on it being null until
    // then.
    if (changes == null)
      changes = new ArrayList();

    changes.add(change);
  }

/** Adds a markings added change to the collection. */
  public void addMarkingsAdded(Markings markings)
  {
    // 1 is the "added" change type
    addChange(new ClassificationChange(ClassificationChange.ADD, markings));
  }

/** Adds a markings removed change to the collection. */
  public void addMarkingsRemoved(Markings markings)
  {
    // 0 is the "removed" change type
    addChange(new ClassificationChange(ClassificationChange.REMOVE, markings));
  }

/** Adds a rule with a rule scope of ALL. */
  public void addRule(Markings subject, String action, Markings object)
  {
    addRule(subject, action, object, RuleScope.ALL);
  }

/** Shortcut to create a rule. */
  public void addRule(Markings subject, String action, Markings object,
    RuleScope scope)
  {
    addRule(new Rule(subject, action, object, scope));
  }

  public void addRule(Rule rule)
  {
    // Created on first use; getNumRules reports 0 while it is null.
    if (rules == null)
      rules = new ArrayList();

    rules.add(rule);
  }

/** Appends a description of the changes to the given StringBuffer. */
  public StringBuffer appendChangesMessageText(StringBuffer message)
  {
    if (changes != null)
    {
      int numChanges = changes.size();

      if (numChanges == 0)
        return message;

      for (int i = 0; i < numChanges; i++)
      {
        ClassificationChange change = (ClassificationChange)changes.get(i);
        change.appendEventText(message);

        // Joins items as "a, b and c". Every item but the last two gets ", ", the second-to-last
        // gets " and ", and the last gets nothing. With 3 changes: i=0 adds ", ", i=1 adds " and
        // ", i=2 adds nothing.
        if (i < numChanges - 2)
          message.append(", ");
        else if (i == numChanges - 2)
          message.append(" and ");
      } 
    }

    return message;
  }


/** Appends the rules to the given StringBuffer. */
  public StringBuffer appendRulesMessageText(StringBuffer message)
  {
    if (rules != null)
    {
      int numRules = rules.size();
      for (int i = 0; i < numRules; i++)
      {   
        message.append(rules.get(i));
        if (i < numRules - 2)
          message.append(", ");
        else if (i == numRules - 2)
          message.append(" and ");
      }
    }

    return message;
  }

  public boolean containsMarkingAdded(Markings markings)
  {
    if (changes == null)
      return false;

    for (Iterator i = changes.iterator(); i.hasNext(); )
    {
      ClassificationChange change = (ClassificationChange)i.next();
      // A change counts when its markings describe the given ones, which is not limited to
      // equality.
      if (change.getType() == ClassificationChange.ADD &&
        change.getMarkings().describes(markings))
        return true;
    }

    return false;
  }

  public boolean containsMarkingRemoved(Markings markings)
  {
    if (changes == null)
      return false;

    for (Iterator i = changes.iterator(); i.hasNext(); )
    {
      ClassificationChange change = (ClassificationChange)i.next();
      if (change.getType() == ClassificationChange.REMOVE &&
        change.getMarkings().describes(markings))
        return true;
    }

    return false;
  }

  public ClassificationChange getChange(int index)
  {
    // Throws NullPointerException if no change was ever added, and IndexOutOfBoundsException
    // outside 0 to getNumChanges()-1.
    return (ClassificationChange)changes.get(index);
  }

  public int getNumChanges()
  {
    return changes == null ? 0 : changes.size();
  }

  public int getNumRules()
  {
    return rules == null ? 0 : rules.size();
  }

  public Classification getOriginalClassification()
  {
    return originalClassification;
  }

  public Rule getRule(int index)
  {
    // Throws NullPointerException if no rule was ever added, and IndexOutOfBoundsException outside
    // 0 to getNumRules()-1.
    return (Rule)rules.get(index);
  }

  public String getChangesMessageText()
  {
    StringBuffer message = new StringBuffer();
    appendChangesMessageText(message);
    return message.toString();
  }

  public String getRulesMessageText()
  {
    StringBuffer message = new StringBuffer();
    appendRulesMessageText(message);
    return message.toString();
  }

  public boolean isEmpty()
  {
    // Empty means no change was ever added. Rules alone do not count, and the change list stays
    // null until the first addChange.
    return changes == null;
  }

/** Gets the text version of this. */
  public String toString()
  {
    if (isEmpty())
      return "";

    // The text is the changes, then " because ", then the rules, then a final period.
    StringBuffer message = new StringBuffer(255);
    appendChangesMessageText(message);
    message.append(" because ");
    appendRulesMessageText(message);
    message.append(".");
    return message.toString();
  }

  /** To test this. */
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(Corrections.class.getName() + " version \"" +
        VERSION +"\"");
      System.exit(0);
    }
    else
    {
      // Any arguments other than exactly one "-version" (any case) print usage and exit with -1.
      System.out.println("Usage: java " + Corrections.class.getName() +
        " -version");
      System.exit(-1);
    }
  } // main(String[])

} // class Corrections
