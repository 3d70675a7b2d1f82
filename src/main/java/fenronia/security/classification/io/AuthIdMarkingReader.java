/*
 * Wraps the whole text, untrimmed, in an AuthIdMarking and validates it against the reader's
 * loader.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.AuthIdMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class AuthIdMarkingReader extends AbstractMarkingReader
{

  public AuthIdMarkingReader(MarkingLoader loader)
  {
    super(loader, AuthIdMarking.TYPE);
  }


  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    // Unlike the sibling readers, no trim is applied, so surrounding whitespace reaches the
    // marking and its validation.
    Marking marking = new AuthIdMarking(s);
    
    if (marking == null)
    {
      throw new InvalidMarkingException("unparsable AuthIdMarking String: " + s);
    }
    
    marking.validate(loader);
    return marking;
  }

}
