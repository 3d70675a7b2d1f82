package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonCommunityMarking;

/**
 * <code>NonCommunityMarkingReader</code> parses non-community markings
 * (forwarded-only markings) strings.
 */
public class NonCommunityMarkingReader extends AbstractMarkingReader {
	/** Version string for this class. */
	public static final String VERSION = "8.0";

	public NonCommunityMarkingReader(MarkingLoader loader) {
		super(loader, NonCommunityMarking.TYPE);
	}

	/**
	 * This will parse a non-community string
	 * 
	 * @throws InvalidMarkingException
	 *             if <i>s</i> is not actually a non-community string and is not
	 *             parsable.
	 */
	@Override
	public Marking parse(String s, Classifiable docClass)
			throws InvalidMarkingException {
		// Trimmed and upper-cased so the loader lookup ignores case and surrounding blanks. For
		// example, " nf " is looked up as "NF".
		String parseText = s.trim().toUpperCase();
		Classification docClassification = null;
		// docClass may be null. The loader then gets a null document classification.
		if (docClass != null) {
			docClassification = docClass.getClassification();
		}
		return loader.getMarking(NonCommunityMarking.TYPE, parseText,
				docClassification);
	}

	/** Testing driver */
	public static void main(String[] args) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(NonCommunityMarkingReader.class.getName()
					+ " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java "
					+ NonCommunityMarkingReader.class.getName() + " -version");
		}
	}
}
