package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.SCIMarking;
import fenronia.security.classification.UnknownMarkingException;

/**
 * A reader for SCI markings.
 */
public class SCIMarkingReader extends AbstractMarkingReader {

   /** Reader version */
   public final static String VERSION = "8.0";

   /**
    * Constructor
    *
    * @param loader the MarkingLoader.
    */
   public SCIMarkingReader(MarkingLoader loader) {
      super(loader, SCIMarking.TYPE);
   }

   /**
    * Parse a SCI marking.
    *
    * @param input the SCI marking to be parsed.
    * @param docClass the document classification.
    * @param markings a list of classification markings. If a
    *        new marking is found adds it to the end of the list.
    *
    * @throws InvalidMarkingException
    */
   @Override
   public void parse(String input, Classifiable docClass, List markings)
      throws InvalidMarkingException
   {
      input = loader.resolveSynonym(input);
      boolean isAnSCI = false;
      List<Marking> sciMarksInLoader = loader.getMarkings(SCIMarking.TYPE);
      for (Marking loaderSciMark : sciMarksInLoader) {
         String[] sciParts = input.split("-");
         String controlSys = sciParts[0];
         controlSys = loader.resolveSynonym(controlSys);

         if ( (controlSys.equalsIgnoreCase(loaderSciMark.getTitle())) ||
              (controlSys.equalsIgnoreCase(loaderSciMark.getAbbreviation())) ||
              (controlSys.equalsIgnoreCase(loaderSciMark.getPortionMarking()))  ||
               (controlSys.startsWith("ECI")) || (controlSys.startsWith("COMINT")) ||
               (controlSys.startsWith("VRK")) || (controlSys.startsWith("GAMMA"))
            ) {
            isAnSCI=true;
            break;
         }

      }

      if (!isAnSCI) {
         throw new UnknownMarkingException(input + " is not an SCIMarking");
      }

      List<MarkingReader> markingReaders = loader.getMarkingReaders(SCIMarking.TYPE);

      Marking m = null;
      for (MarkingReader sciMarkingReader : markingReaders) {

        try {
        m = sciMarkingReader.parse(input);
         if (m == null) {
            continue;
         }
         markings.add(m);
         return;

        }catch (UnknownMarkingException e) {
           // Continue with the next test.  All tests must fail before an exception can be thrown.
        }
      }

      if (m == null) {
         List<Marking> markingList = new ArrayList<>();
         if (m==null) {
            String[] sciTokens = input.split("-");
            for (String sciToken : sciTokens) {
               sciToken = sciToken.trim();
               String sciTokenB4SynonymResolution = sciToken;
               sciToken = loader.resolveSynonym(sciToken);
               if (sciToken.equals(sciTokenB4SynonymResolution)) {
                  sciToken = loader.getSynonym(sciToken);
                  if (sciToken == null) {
                     sciToken = sciTokenB4SynonymResolution;
                  }
               }
               Marking marking = loader.getMarking(sciToken);
               if (marking == null) {
                  for (MarkingReader sciMarkingReader : markingReaders) {
                     try {
                        marking = (SCIMarking) sciMarkingReader.parse(sciToken);
                     }catch (Exception e) {
                        // nothing
                     }
                     if (marking != null) {
                        markingList.add(marking);
                        break;
                     }
                  }
                  if (marking == null) {
                     throw new UnknownMarkingException(sciToken + "is not a known SCIMarking");
                  }
               }else{
                  markingList.add(marking);
               }
            }
            markings.addAll(markingList);
         }
      }
   }
   /**
    * Parse a SCI marking.
    *
    * @param s the SCI marking to be parsed.
    * @param docClass the document classification. Can be null.
    *
    * @return the SCIMarking, or null if none matches.
    *
    * @throws InvalidMarkingException
    */
   @Override
   public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException {
      String parseText = s.trim().toUpperCase();
      parseText = loader.resolveSynonym(parseText);
      Classification docClassification = null;
      if (docClass != null) {
         docClassification = docClass.getClassification();
      }

      SCIMarking marking = (SCIMarking) loader.getMarking(SCIMarking.TYPE, parseText, docClassification);
      return marking;
   }
   public static void main(String[] args) {
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(SCIMarkingReader.class.getName() +
                            " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + SCIMarkingReader.class.getName() + " -version");
      }
   }
}
