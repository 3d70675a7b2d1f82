package fenronia.security.classification;

import java.util.EventListener;

/**
 * ClassificationListener is the listener interface for receiving notification
 * of changes to a classification object.
 * 
 */
public interface ClassificationListener extends EventListener
{
  // ----------------------------------------------------------- Constants --

  public static final String VERSION = "2.2.1";


  // -------------------------------------------------------- Interface --

  /**
   * Invoked when the classification is changed.
   * 
   * @param e
   *          The classification changed event
   */
  public void classificationChanged(ClassificationEvent e);

}
