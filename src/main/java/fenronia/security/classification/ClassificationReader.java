package fenronia.security.classification;

/**
 *  The ClassificationReader is responsible for creating immutable copies of
 *  Classification objects from a String representation.
 */
public interface ClassificationReader {

  /**
   *  @param value
   *  the string value to interpret.
   *  @return an immutable Classification object parsed from <code>value</code>.
   *  @throws InvalidClassificationException if <code>value</code> does not
   *  represent a valid classification. This could be due to an unsupported
   *  marking or document classifier.
   */
  Classification parse(String value)
  throws InvalidClassificationException;

  /**
   *  @param value
   *  the string representing the intended marking.
   *  @param docClass
   *  the Classifiable document object that <code>value</code>
   *  represents. Implementers may, if necessary, chose to disregard/ignore
   *  this parameter.
   *  @return an immutable Classification object parsed from <code>value</code>
   *  and valid to <code>docClass</code>.
   *  @throws InvalidClassificationException if <code>value</code> does not
   *  represent a valid marking value
   *  @throws InvalidClassificationException if <code>value</code> is
   *  not a valid marking for <code>docClass</code>.
   */
  Classification parse(String value, Classifiable docClass)
  throws InvalidClassificationException;


}
/* vim: set ts=2 et: */
