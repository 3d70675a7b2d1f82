package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SARMarking;

/**
 * A reader for SAR markings.
 */
public class SARMarkingReader extends AbstractMarkingReader {

   /** Reader version */
   public final static String VERSION = "8.0";

   /**
    * Constructor
    */
   public SARMarkingReader(MarkingLoader loader) {
      super(loader, SARMarking.TYPE);
   }

   /**
    * Parse an SAR marking.
    *
    * @param s the SAR marking to be parsed.
    * @param docClass is used to determine if the SAR is valid for the document classification.
    *        Can be null, which results in no validation.
    *
    * @return the SARMarking.
    *
    * @throws InvalidMarkingException
    */
   @Override
   public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException {
      // Trimming and upper-casing first makes the synonym lookup and prefix checks ignore case and
      // surrounding whitespace; a null s throws NullPointerException.
      String parseText = s.trim().toUpperCase();
      parseText = loader.resolveSynonym(parseText);

      // Text without either prefix is not an SAR marking, so null is returned instead of an
      // exception.
      if (!parseText.startsWith(SARMarking.SAR) &&
          !parseText.startsWith(SARMarking.SPECIAL_ACCESS_REQUIRED)) {
         return null;
      }

      // Once a prefix has matched, an unrecognised identifier is an error rather than a null
      // result.
      SARMarking marking = SARMarking.valueOf(parseText);
      if (marking == null) {
         String message = "Unknown SAR identifier: " + parseText;
         throw new InvalidMarkingException(message);
      }
      marking.validate(loader);
      return marking;
   }

   public static void main(String[] args) {
      // The version is printed only for exactly one argument equal to "-version" in any case.
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(SARMarkingReader.class.getName() +
                            " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + SARMarkingReader.class.getName() + " -version");
      }
   }
}
