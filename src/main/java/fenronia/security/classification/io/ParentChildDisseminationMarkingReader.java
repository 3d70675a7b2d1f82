package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.DisseminationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;

/**
 * The <code>ParentChildDisseminationMarkingReader</code> reads in dissemination  
 * markings joined by '-' characters.
 *
 */
public class ParentChildDisseminationMarkingReader extends AbstractMarkingReader {

	public ParentChildDisseminationMarkingReader(MarkingLoader loader)
	{
		super(loader, DisseminationMarking.TYPE);
	}
	
	/**
	 * Not used by this reader; always returns null.  Use the list-based
	 * parse method instead.
	 */
	@Override
	public Marking parse(String s, Classifiable docClass)
	throws InvalidMarkingException {
		return null;
	}
	
	/**
	 * This will parse a dissemination control marking string and return the 
	 * DisseminationControlMarking(s) it represents.  
	 * Paramters:
	 * s - the marking to be parsed
	 * docClass - the Classifiable associated with the marking
	 * markings - a List to receive the marking(s) parsed from s
	 * @throws InvalidMarkingException if the cannot be parsed correctly 
	 * into a dissemination control marking string.
	 */
	@Override
	public void parse(String s, Classifiable docClass, List markings)
	throws InvalidMarkingException {
		boolean partialMatch = false;
		
		if (s.indexOf('-') == -1) {
			//unknown marking
			throw new UnknownMarkingException(s);
		}
		
		// Tokenize on '-'s
		String rest = s;
		while (rest.length() > 0) {
			int indexEndOfMarking = ReaderUtils.indexOfCharacter("-", rest);
			String value;
			if (indexEndOfMarking != -1) {
				value = rest.substring(0, indexEndOfMarking);
				rest = rest.substring(indexEndOfMarking + 1);
			} else {
				value = rest;
				rest = "";
			}
			
			try {
				MarkingReader reader = loader.getMarkingReader(DisseminationMarking.TYPE);
				reader.parse(value, docClass, markings);
				partialMatch = true;
			} catch (UnknownMarkingException ume) {
				if (partialMatch) {
					String message = "Not a valid dissemination marking: ";
					throw new UnknownMarkingException(value, message, true);
				}
				throw new UnknownMarkingException(value);
			}
		}
	}
	
	/** Testing driver */
	public static void main(String[] args)
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(
				ParentChildDisseminationMarkingReader.class.getName()
				+ " version \"" + "8.0" + "\""
			);
		} else {
			System.out.println("Usage: java " 
				+ ParentChildDisseminationMarkingReader.class.getName() 
				+ " -version"
			);
		}
	}
}
