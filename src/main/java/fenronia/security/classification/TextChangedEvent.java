/*
 * Carries the TextParser whose text changed to TextChangedListener callbacks, with the parser held
 * as the EventObject source.
 */
package fenronia.security.classification;

import java.util.EventObject;

public class TextChangedEvent extends EventObject 
{

	//========================================================================
	public static final String      VERSION = "5.5";
	public static final long		serialVersionUID = -4790681129488156340L;
	//========================================================================

	public TextChangedEvent(TextParser source) 
	{
		super(source);
	}

	public TextParser getTextParser() 
	{
		// The cast holds because the only constructor takes a TextParser; EventObject's source is
		// transient, so after deserialization this returns null.
		return (TextParser)source;
	}
	
	/**
	 * Method to test TextChangedEvent.
	 * 
	 * @param args command line arguments: {<code>-version</code>}
	 */
	public static void main(String[] args) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(TextChangedEvent.class.getName() + " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java " + TextChangedEvent.class.getName() + " -version");
		}
	}

}
