/*
 * Parses an access-control string of the form family:value into an AccessControlMarking, trimming
 * both halves, and validates it before returning it.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.AccessControlMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class AccessControlMarkingReader extends AbstractMarkingReader
{
  public AccessControlMarkingReader(MarkingLoader loader)
  {
    super(loader, AccessControlMarking.TYPE);
  }

  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    Marking ac = null;
    // The limit of 2 splits only at the first colon, so 'A:B:C' yields 'A' and 'B:C'. Text with no
    // colon gives a single token and is rejected below.
    String[] acTokens = s.split(":",2);
    if (acTokens != null && acTokens.length == 2)
    {
      ac = new AccessControlMarking(acTokens[0].trim(),acTokens[1].trim());      
    }
    else
    {
      throw new InvalidMarkingException("unparsable accessControl String: " + s);
    }
    if (ac == null)
    {
      throw new InvalidMarkingException("familyCode: " + acTokens[0] + " not recognized");      
    }        
    // Validation is passed null rather than the reader's loader.
    ac.validate(null);

    return ac;
  }
}
