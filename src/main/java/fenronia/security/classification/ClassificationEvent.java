package fenronia.security.classification;

import java.util.EventObject;

/** The event object relating to a classification change in the ClassificationModel. 
 */
public class  ClassificationEvent  extends EventObject {
  /** ClassificationEvent version */
  public static final String VERSION = "4.0";
  
  /** Local serial version UID */
  public static final long serialVersionUID = 3777259919250525018L;
  
  /** The classification of this ClassificationEvent */
  protected Classification classification;

  // Constructors
  
  /** Constructor for ClassificationEvent 
   * @param source is the source classification model.
   */
  public ClassificationEvent(ClassificationModel source) { 
    super(source);
    this.source = source;
  }
  
  
  /** Constructor for ClassificationEvent 
   * @param source is the source classification model.
   * @param c is the accompanying classification.
   */
  public ClassificationEvent(ClassificationModel source, Classification c) { 
    super(source);
    this.source = source;
    this.classification = c;
  }
  
  /** Clear this ClassificationEvent */
  void clear() {
    classification = null;
  }
  
  /**
   * Returns the {@link Classification} associated with this event,
   * taking it from the source model if none is set.
   * @return the associated Classification
   */
  public Classification getClassification() {
    if (classification == null) {
      if (source != null) {
        classification = source.getClassification();
      }    
    }
    return classification;
  }
  
  
  /**
   * Set the {@link Classification} associated with this event.
   * @param c a new classification to be associated with the event.
   */
  public void setClassification(Classification c) {
    this.classification = c;
  }
  
  
  /** The source */
  
  protected ClassificationModel source = null;
  
  /** Prints the version of this class. */
  public static void main(String [] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ClassificationEvent.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + ClassificationEvent.class.getName() + " { -version | -test }");
    }
  }
  
}
