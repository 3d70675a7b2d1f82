/*
 * Callback interface; each call receives a TextChangedEvent carrying the originating TextParser.
 */
package fenronia.security.classification;

import java.util.EventListener;

public interface TextChangedListener extends EventListener 
{

	public void textChanged(TextChangedEvent event);
	
}
