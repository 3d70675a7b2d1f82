package fenronia.security.classification;

/** 
 * An interface that should be implemented by any class that can be 
 * classified.  The getClassification method should be fast, since
 * it may be called frequently.
 */
public interface Classifiable {
/** Classifiable version */
  public static final String VERSION = "2.2.1";

/**
 * Get the Classification for the object that implemented this 
 * interface.  Make sure that getClassification can be called
 * efficiently; it is likely to be called very frequently to ensure
 * that the requesting subject is authorized access.
 *
 * @return Classification for the object.
 */
  public Classification getClassification();
}
