/*
 * Classification error for a bad marking, built from a reason alone or from a reason plus start
 * and end error indices passed to the parent.
 */
package fenronia.security.classification;

public class InvalidMarkingException extends InvalidClassificationException {
	public static final String VERSION = "8.0";

	public InvalidMarkingException(String reason) {
		super(reason);
	}

	public InvalidMarkingException(String reason, int errorIndex, int errorEndIndex) {
		super(reason, errorIndex, errorEndIndex);
	}

	public static void main(String[] args) {
		// Prints this class's own VERSION only when -version is the single argument; otherwise
		// prints usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(InvalidMarkingException.class.getName() + " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java " + InvalidMarkingException.class.getName() + " -version");
		}
	}

}
