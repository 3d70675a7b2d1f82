/*
 * Classification error whose four constructors pass a message, optional start and end error
 * indices, or a cause straight to ClassificationException. A main method reports its VERSION
 * string.
 */
package fenronia.security.classification;

public class InvalidClassificationException extends ClassificationException {
	public static final String VERSION = "2.3";
	/**
	 * A fixed serial id keeps serialized instances readable as long as the value stays the same.
	 */
	public static final long serialVersionUID = 2425633762021130602L;

	public InvalidClassificationException(String message) {
		super(message);
	}

	public InvalidClassificationException(String message, int errorIndex) {
		super(message, errorIndex);
	}

	public InvalidClassificationException(String message, int errorIndex, int errorEndIndex) {
		super(message, errorIndex, errorEndIndex);
	}

	public InvalidClassificationException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public static void main(String[] args) {
		// Version output needs exactly one argument matching -version in any case; anything else
		// prints usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(InvalidClassificationException.class.getName() + " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java " + InvalidClassificationException.class.getName() + " -version");
		}
	}
}
