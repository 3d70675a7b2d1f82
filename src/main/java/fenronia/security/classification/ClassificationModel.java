package fenronia.security.classification;

import java.io.Serializable;

/**
 * ClassificationModel is the model implemented by anything that contains a
 * classification object.
 * 
 */
public interface ClassificationModel extends Classifiable, Serializable
{
  // ----------------------------------------------------------- Constants --

  public static final String VERSION = "2.2.1";
  static final long serialVersionUID = -6406048357608972456L;

  // -------------------------------------------------------- Interface --

  /**
   * Adds a listener for classification events.
   * 
   * @param listener
   *          The listener
   */
  public void addClassificationListener(ClassificationListener listener);


  /**
   * Removes a listener for classification events.
   * 
   * @param listener
   *          The listener
   */
  public void removeClassificationListener(ClassificationListener listener);
}
