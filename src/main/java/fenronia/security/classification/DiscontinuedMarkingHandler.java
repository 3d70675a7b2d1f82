package fenronia.security.classification;

/**
 * Handler functions for discontinued markings.
 *
 *
 */
public interface DiscontinuedMarkingHandler
{
  /** Disallowed by default, will always throw {@link DiscontinuedMarkingException}. **/
  DiscontinuedMarkingHandler DISALLOW_HANDLER = new DiscontinuedMarkingHandler() {
    /** {@inheritDoc} **/
    public Corrections handleDiscontinuedMarking(
        Marking discontinuedMarking,
        Classification classification,
        Classifiable docClass,
        Corrections corrections)
      throws InvalidClassificationException
    {
      throw new DiscontinuedMarkingException(discontinuedMarking);
    }
  };

  /** Will silently remove discontinued markings. **/
  DiscontinuedMarkingHandler REMOVE_HANDLER = new DiscontinuedMarkingHandler() {
    /** {@inheritDoc} **/
    public Corrections handleDiscontinuedMarking(
        Marking discontinuedMarking,
        Classification classification,
        Classifiable docClass,
        Corrections corrections)
      throws InvalidClassificationException
    {
      classification.remove(discontinuedMarking, true);
      classification.addDiscontinuedMarking(discontinuedMarking);
      if (corrections == null) {
        corrections = new Corrections(classification);
      }
      corrections.addMarkingsRemoved(discontinuedMarking);
      corrections.addRule(discontinuedMarking, "is discontinued", null);
      return corrections;
    }

  };

  /** 
   * Handles a discontinued marking.  Implementations should manually add any changes
   * to the given {@link Corrections} object which will be returned.  The following
   * steps should be taken:
   *   <ol>
   *     <li>Remove the discontinued marking from the given {@link Classification}.
   *         use remove(Marking, true)</li>
   *     <li>If corrections is null, create a new instance.</li>
   *     <li>[Optional] Add the discontinued marking to the {@link Classification}'s
   *         list of discontinued markings.  See {@link Classification#addDiscontinuedMarking(Marking)}</li>
   *     <li>Add the discontinued marking to the corrections removal list using 
   *         {@link Corrections#addMarkingsRemoved(Markings)}</li>
   *     <li>[Optional] Add a {@link Rule} to the {@link Corrections} about the discontinued
   *         marking such that it can be reintroduced later.</li>
   *   </ol>
   *
   * @param discontinuedMarking the discontinued marking that needs handled
   * @param classification the classification to modify
   * @param docClass the document's classification (all classifications in the document).
   *   The docClass is often helpful when determining the replacement for the discontinued
   *   markings.  Many handlers, however, may choose to ignore this.
   * @param corrections to make to the classification, may be null.
   * @return the corrections made to the classification
   */
  Corrections handleDiscontinuedMarking(
      Marking discontinuedMarking,
      Classification classification,
      Classifiable docClass,
      Corrections corrections)
    throws InvalidClassificationException;
}
