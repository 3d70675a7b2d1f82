package fenronia.security.classification;

/**
This interface allows an implementing class to provide functionality
for correcting a classification that is incorrectly formed.
*/
public interface ClassificationCorrector {
  /**
  This method attempts to repair a classification, usually in response 
  to an exception.

  @param objectsClassification is the Classification that will be checked
      and corrected if possible.  
  @param subject is the object whose classification is corrected.
  @param pending is the exception that caused the correction.
  @param c is the input Corrections object.  The returned
      Corrections object must be substitutable for the passed in
      object and will have all logged changes added to it.
  
  @return the Corrections object. 
  @exception InvalidClassificationException if the classification
      cannot be corrected.
  */   
  public Corrections correct(Classification objectsClassification,
                             Classifiable subject, 
                             InvalidClassificationException pending,
                             Corrections c) 
     throws InvalidClassificationException;        
}
