/*
 * Turns a string that is exactly SI, or that starts with SI-, into an SIMarking. The leading token
 * is resolved through the loader's synonyms and the remaining hyphen-separated tokens become
 * compartments; any other text, or an InvalidMarkingException while parsing, yields null.
 */
package fenronia.security.classification.io;

import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SIMarking;
import fenronia.security.classification.SIMarkingCompartment;

public class SIMarkingReader extends AbstractMarkingReader {

   public SIMarkingReader(MarkingLoader loader) {
      super(loader, SIMarking.TYPE);
   }

   @Override
   public Marking parse(String s, Classifiable docClass) {
      SIMarking siMarking = null;

      // s must be non-null, and text such as SIX fails this test because only an exact SI or an
      // SI- prefix passes.
      if (s.equals("SI") || s.startsWith("SI-")) {
         try{
            String[] tokens = s.split("-");
            String controlSystem = tokens[0];
            controlSystem = loader.resolveSynonym(controlSystem);
            // The TreeSet orders compartments by their natural ordering and keeps one of any that
            // compare equal; tokens that parse to null are skipped.
            TreeSet<SIMarkingCompartment> compartments = new TreeSet<>();
            for (int c=1; c < tokens.length; c++) {
               SIMarkingCompartment SIMarkingComp = SIMarkingCompartment.parse(tokens[c]);
               if (SIMarkingComp != null) {
                  compartments.add(SIMarkingComp);
               }
            }
            siMarking = SIMarking.parse(controlSystem, compartments);
         } catch (InvalidMarkingException e) {
            // nothing
         }
      }

      return siMarking;
   }
}
