package fenronia.security.classification;

/**
 *  A ClassificationValidator is responsible for validating a given classificaton
 *  or it's markings based on a set of configurable business rules.
 */
public interface ClassificationValidator {

  /**
   *  @return a newly created <code>Corrections</code> object which represents
   *  any issues that were identified during validation. If there were no 
   *  issues found then the <code>Corrections</code> object must not report any
   *  corrections in it's <code>areCorrectionsMade()</code> method. 
   *  @param c the classification object to validate.
   *  @param target the classifiable object that the markings in the 
   *  classification are to be applied to. This may be <code>null</code>.
   *  @param scope the RuleScope containing the business rules to be applied
   *  during the validation of <i>c</i>. This may be <code>null</code>.
   *  @param options non-business rule specific options, such as autocorrection
   *  flag, etc. This may be <code>null</code>. If so, the default options 
   *  are to be used.
   *  @param loader a MarkingLoader from which the appropriate marking logic
   *  and meta-information can be derived. This may be <code>null</code> if 
   *  appropriate for the validation being performed.
   *  @throws InvalidClassificationException if <i>c</i> violates the rules
   *  contained in <code>scope</code> but it cannot be or is not corrected,
   *  as per the rules contained in <code>scope</code> and the preferences
   *  indicated in <code>options</code>.
   */
  Corrections validate(Classification c, Classifiable target, RuleScope scope,
      ValidateOptions options, MarkingLoader loader)
  throws InvalidClassificationException;

}
/* vim: set ts=2 et: */
