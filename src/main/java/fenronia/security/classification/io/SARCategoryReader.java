package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SARMarking;

/**
 * A reader for SAR categories.
 */
public class SARCategoryReader extends AbstractCategoryReader {

   /** Reader version */
   public final static String VERSION = "9.0";

   /**
    * Constructor
    */
   public SARCategoryReader(MarkingLoader loader) {
      super(loader, SARMarking.TYPE);
   }

   /**
    * Parse an SAR category.
    *
    * @param text the SAR category to be parsed.
    * @param docClass is used to determine if the SAR is valid for the document classification.
    *        Can be null, which results in no validation.
    * @param markings a list of classification markings. If a new marking is found adds it to the end of the list.
    *
    * @throws InvalidMarkingException
    */
   public void parse(String text, Classifiable docClass, List markings)
      throws InvalidMarkingException {
      ReaderUtils.parse(text, loader, SARMarking.TYPE, "SAR",
                        "/", docClass, markings);
   }

   public static void main(String[] args) {
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(SARCategoryReader.class.getName() +
                            " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + SARCategoryReader.class.getName() + " -version");
      }
   }
}
