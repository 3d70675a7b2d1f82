package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SourceMarkedMarking;
import fenronia.util.StringUtils;

/**
 * A reader for source marked markings.
 */
public class SourceMarkedMarkingReader extends AbstractMarkingReader {

   /** Reader version */
   public final static String VERSION = "8.0";

   protected static final String SOURCE_MARKED = "Source Marked";

   /**
    * Constructor
    *
    * @param loader the MarkingLoader.
    */
   public SourceMarkedMarkingReader(MarkingLoader loader) {
      super(loader, SourceMarkedMarking.TYPE);
   }

   /**
    * Parse a source marked marking.
    *
    * @param s the source marked marking to be parsed. It
    *        is expected the source marking will have the
    *        following form:
    *           <code>Source Marked [ID]</code>
    *        where the ID identifies the source.
    * @param docClass the document classification.
    *        Can be null.
    *
    * @return the SourceMarkedMarking.
    *
    * @throws InvalidMarkingException
    */
   @Override
   public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException {
      String parseText = s.trim(); // Don't convert to upper case because ID may be not upper case
      parseText = loader.resolveSynonym(parseText);

      if (!StringUtils.startsWithIgnoreCase(parseText, SOURCE_MARKED)) {
         return null;
      }

      if (parseText.length() == SOURCE_MARKED.length()) {
         String message = "\"" + SOURCE_MARKED + "\" marking missing source!";
         throw new InvalidMarkingException(message);
      }

      parseText = parseText.substring(SOURCE_MARKED.length()).trim(); // trim source of white space

      SourceMarkedMarking marking = SourceMarkedMarking.valueOf(parseText);
      if (marking != null) {
         marking.validate(loader);
      }

      return marking;
   }

   public static void main(String[] args) {
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(SourceMarkedMarkingReader.class.getName() +
                            " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + SourceMarkedMarkingReader.class.getName() + " -version");
      }
   }
}
