/*
 * Turns declassification-event text into a Marking. The text is trimmed, uppercased and mapped
 * through the loader's synonyms, then fetched from the loader as "mr" or parsed as an event, and
 * any result is validated against that loader.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.DeclassificationEventMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class DeclassificationEventMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "8.0";

  public DeclassificationEventMarkingReader(MarkingLoader loader)
  {
    super(loader, DeclassificationEventMarking.TYPE);
  }

  @Override
  public Marking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    String parseText = s.trim().toUpperCase();
    parseText = loader.resolveSynonym(parseText);
    Marking marking = null;
    // Because of the trimming and uppercasing, input such as " mr " also reaches this branch,
    // unless a synonym maps it elsewhere.
    if (parseText.equals("MR"))
    {
      // MR is looked up by key in the loader instead of being parsed as an event
      marking = loader.getMarking("mr");
    }
    else
    {
      marking = DeclassificationEventMarking.valueOf(parseText, false);
    }
    // A null from either lookup skips validation and is returned to the caller.
    if (marking != null)
    {
      marking.validate(loader);
    }
    return marking;
  }

  public static void main(String[] args)
  {
    // Only a lone -version argument, in any letter case, prints the version; anything else prints
    // usage.
    if ((args.length == 1) && (args[0].equalsIgnoreCase("-version")))
    {
      System.out.println(DeclassificationEventMarkingReader.class.getName() +
        " version \"" + "8.0" + "\"");
    }
    else
    {
      System.out.println("Usage: java " + DeclassificationEventMarkingReader.class.getName() +
        " -version");
    }
  }
}
