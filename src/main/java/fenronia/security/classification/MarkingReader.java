package fenronia.security.classification;

import java.util.List;

/**
This class allows text to be parsed to an object. The format that the text should be in is determined by the
implementation of this object.

@status implementation

 */
public interface MarkingReader
{
  /**
  Parses the text and adds the resulting markings to <code>markings</code>.

  @param markings The list that parsed markings are added to.
  @param docClass The classification describing the classification markings. This can be null if security
                          countries doesn't enter into the parsing of some markings readers.

  @throws InvalidMarkingException If the text can be parsed into a marking but the marking isn't valid.
  @throws UnknownMarkingException If the marking reader couldn't parse the marking text.
     */
  void parse(String markingText, Classifiable docClass, List markings)
      throws InvalidMarkingException;

  /**
  @return an unmodifiable List of fenronia.security.classification.MarkingType objects that identify which
          markings this reader can parse.
     */
  List<MarkingType> getTypes();

  /**
  Parses the text into a marking.

  @return <code>null</code> if the text was not parsable.
  @throws InvalidMarkingException If the text can be parsed into a marking but the marking isn't valid.
     */
  Marking parse(String markingString, Classifiable docClass)
      throws InvalidMarkingException;

  /**
  Convenience method for parse(String, Classifiable)
     */
  Marking parse(String markingString)
      throws InvalidMarkingException;

}  // MarkingReader
