/*
 * Builds an AltLabelMarking from the trimmed text and validates it against the reader's loader.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.AltLabelMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class AltLabelMarkingReader extends AbstractMarkingReader
{
  public AltLabelMarkingReader(MarkingLoader loader)
  {
    super(loader, AltLabelMarking.TYPE);
  }

  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    // A constructor result is never null, so the inherited list parse always appends this marking
    // unless construction or validation throws.
    Marking marking = new AltLabelMarking(s.trim());
    
    if (marking == null)
    {
      throw new InvalidMarkingException("unparsable AuthIdMarking String: " + s);
    }
    
    marking.validate(loader);
    return marking;
  }
}
