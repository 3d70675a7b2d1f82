/*
 * Exception that keeps two Markings objects, the base one and the one that clashes with it, and
 * builds its message from both. A main method prints the class's VERSION string.
 */
package fenronia.security.classification;

public class IncompatibleMarkingsException extends InvalidClassificationException {

	public static final String VERSION = "7.0";
	public static final long serialVersionUID = 2L;

	protected Markings markings;
	protected Markings incompatibleMarkings;

	public IncompatibleMarkingsException(Markings markings, Markings incompatibleMarkings) {
		// The message puts the clashing markings first: for arguments (A, B) it reads "B is
		// incompatible with A", using each object's string form.
		super(incompatibleMarkings + " is incompatible with " + markings);

		this.markings = markings;
		this.incompatibleMarkings = incompatibleMarkings;
	}

	public Markings getIncompatibleMarking() {
		return incompatibleMarkings;
	}

	public Markings getMarking() {
		return markings;
	}

	public static void main(String[] args) {
		// Only exactly one argument equal to -version, ignoring case, prints the version line; any
		// other arguments print usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(IncompatibleMarkingsException.class.getName() + " version \"" + VERSION + "\"");
		} else {
			System.out
					.println("Usage: java " + IncompatibleMarkingsException.class.getName() + " -version");
		}
	}
}
