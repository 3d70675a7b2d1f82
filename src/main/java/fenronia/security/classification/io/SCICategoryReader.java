package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.SCIMarking;
import fenronia.security.classification.UnknownMarkingException;

/**
 * A reader for SCI categories.
 */
public class SCICategoryReader extends AbstractCategoryReader {

   /** Reader version */
   public final static String VERSION = "8.0";

   /**
    * Constructor
    *
    * @param loader the MarkingLoader.
    */
   public SCICategoryReader(MarkingLoader loader) {
      super(loader, SCIMarking.TYPE);
   }

   /**
    * Parse a SCI category.
    *
    * @param text the SCI category to be parsed.
    * @param docClass the document classification.
    * @param markings a list of classification markings. If a
    *        new marking is found adds it to the end of the list.
    *
    * @throws InvalidMarkingException
    */
   public void parse(String text, Classifiable docClass, List markings)
      throws InvalidMarkingException {

      if (text.length() == 0) {
         String message = "You cannot parse an empty string!";
         throw new InvalidMarkingException(message);
      }

      boolean partialMatch=false;
      boolean success=false;
      String markingSeparator = loader.getMarkingSeparator(SCIMarking.TYPE);
      String[] controlSystems = text.split(markingSeparator);
      for (String cs:controlSystems) {
         try {
            List<MarkingReader> readers = loader.getMarkingReaders(SCIMarking.TYPE);
            success=false;
            // only the first registered reader is consulted
            for (MarkingReader markingReader : readers) {
               markingReader.parse(cs, docClass, markings);
               success=true;
               break;
            }
         }catch (UnknownMarkingException ume) {
         if (ume.isPartialMatch()) {
            throw ume;
         }
      }
         if(!success) {
            String message = "Not a valid " + SCIMarking.TYPE.toString() + " marking: ";
            throw new UnknownMarkingException(cs, message, partialMatch);
         }else{
            partialMatch=true;
         }
      }
   }

      private boolean isComintSubCompartment(String entireSCIString, String subText) {
         boolean retvalue = false;

         if (entireSCIString.contains("COMINT/") ||  // if COMINT slash separated subding in string
             entireSCIString.contains("COMINT-") ||  // if COMINT hyphen separated subding in string
             entireSCIString.contains("SI-")     ||  // this is just for configurations that do not allow / subding separators for SI. Bad.
             entireSCIString.contains("SI/")) {      // this is the normal case for SI. the COMINT tests are for COMINT sanity support
            Marking parseResult = null;
            ECIMarkingReader eciReader = new ECIMarkingReader(loader);
            try {
               parseResult = eciReader.parse(subText);
            }catch (InvalidMarkingException ex) {
               // eat it
            }
            if (parseResult == null) {
               retvalue = false;
            }else{
               retvalue = true;
            }
         }
         return retvalue;
      }


   public static void main(String[] args) {
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(SCICategoryReader.class.getName() +
                            " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + SCICategoryReader.class.getName() + " -version");
      }
   }
}
