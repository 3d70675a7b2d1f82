package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.MarkingType;
import fenronia.security.classification.UnknownMarkingException;
import fenronia.util.StringUtils;

public class ReaderUtils
{
	/** Version string for this class. */
	public static final String VERSION="9.0";

	/** This handy little class can't be instantiated. */
	private ReaderUtils()
	{}

	/** 
	 * Returns the index within this string of the first occurrence of one of the
	 * characters in <i>characters</i>, or -1 if <i>characters</i> does not occur. 
	 */
	public static int indexOfCharacter(String characters, String str)
	{
		return indexOfCharacter(characters, str, 0);
	}

	/** 
	 * Returns the index within this string of the next occurrence of one of the
	 * characters in <i>characters</i>, or -1 if a character in <i>characters</i> 
	 * does not occur. 
	 * @param fromIndex The index to start the search from
	 */
	public static int indexOfCharacter(String characters, String str, int fromIndex)
	{
		int result = -1;
		char[] chars = characters.toCharArray();
		for (int i = 0; i < chars.length ; i++ ) {
			int index = str.indexOf(chars[i], fromIndex  );
			if (index != -1 && (result == -1 || index < result)) {
				result = index;
			}
		}
		return result;
	}

	public static void parse(String text, MarkingLoader loader, MarkingType type,
		String userFriendlyType, String delimiters, Classifiable docClass, List markings)
	throws InvalidMarkingException
	{
		if (text.length() == 0) {
			String message = "You cannot parse an empty string!";
			throw new InvalidMarkingException(message); 
		}
		
		List readers = loader.getMarkingReaders(type);

		String rest = text;
		boolean partialMatch = false;

		while (rest.length() > 0) {
			int index = indexOfCharacter(delimiters, rest);
			String value;
			if (index != -1) {
				value = rest.substring(0, index);
				rest = rest.substring(index + 1);
			} else {
				value = rest;
				rest = "";
			}

			boolean success = false;
			for (int i = 0; i < readers.size(); i++) {
				try {
					MarkingReader reader = (MarkingReader)readers.get(i);
					reader.parse(value, docClass, markings);
					success = true;
					break;
				} catch (UnknownMarkingException ume) {
					// A partial match is a definite failure; don't try other readers
					if (ume.isPartialMatch()) {
						throw ume;
					}
				} 
			}

			// One failed among many, all fail!
			if (!success) {
				String message = "Not a valid " + userFriendlyType + " marking: ";
				throw new UnknownMarkingException(value, message, partialMatch);
			}

			partialMatch = true;
		}
	}

	/** Testing driver */
	public static void main(String[] args)
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(ReaderUtils.class.getName() 
				+ " version \"" + VERSION + "\""
			);
		}
		else {
			System.out.println("Usage: java " + ReaderUtils.class.getName() + " -version");
		}
		
	} //main;
	
} //ReaderUtils
