/*
 * Builds CoiMarking objects from text for the CoiMarking type set up in the shared base reader.
 * Every parse form constructs a marking, calls validate(null) and returns it, and the form that
 * takes a document classification just delegates to the single-string form.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.CoiMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class CoiMarkingReader extends AbstractMarkingReader
{
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public CoiMarkingReader(MarkingLoader loader)
  {
    super(loader, CoiMarking.TYPE);
  }
  
    
  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------
  
  @Override
  public Marking parse(String s) throws InvalidMarkingException
  {
    // The local flag is set when the suffix appears anywhere in the text, not only at its end.
    boolean local = false;
    if (s.contains(CoiMarking.LOCALSUFFIX))
      local = true;
    CoiMarking marking = new CoiMarking(s,local);
    marking.validate(null);
    return marking;
  }
  
  public Marking parse(String s,boolean local) throws InvalidMarkingException
  {
    // Unlike parse(String), this form reformats the raw value first and takes the local flag from
    // the caller instead of inferring it.
    s = CoiMarking.formatCoiValue(s, local);
    CoiMarking marking = new CoiMarking(s, local);
    marking.validate(null);
    return marking;
  }
  
  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    // docClass is ignored, so the result depends only on s.
    return parse(s);
  }
}
