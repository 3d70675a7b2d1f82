/*
 * Turns non-base classification text into a Marking by upper-casing it, collapsing spaces after a
 * leading "//", resolving synonyms through the shared MarkingLoader and looking it up under the
 * non-base type, optionally against the document's classification.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonBaseClassificationMarking;

/**
 * <code>NonBaseClassificationMarkingReader</code> parses the non-US or "Other"
 * classification strings ("oclassification" strings, called "NonBase" here).
 */
public class NonBaseClassificationMarkingReader extends AbstractMarkingReader
{
	/** Version string for this class. */
	public static final String VERSION="8.0";

	public NonBaseClassificationMarkingReader(MarkingLoader loader)
	{
		// The superclass keeps the loader, which parse reads as its loader field.
		super(loader, NonBaseClassificationMarking.TYPE);
	}

	/**
	 * Parses a non-base classification marking string, resolving synonyms and
	 * normalizing a leading "// " to "//".
	 */
	@Override
	public Marking parse(String text, Classifiable docClass)
	throws InvalidMarkingException
	{
		String parseText = text.trim().toUpperCase();
		parseText = loader.resolveSynonym(parseText);
		// Looping collapses several spaces, e.g. "//  S" becomes "// S" and then "//S".
		while (parseText.startsWith("// ") && parseText.length() > 3) {
			parseText = "//" + parseText.substring(3);
		}
		
		// Resolving again lets synonyms keyed by the collapsed spelling match too.
		parseText = loader.resolveSynonym(parseText);
		
		Classification docClassification = null;
		// With no document, a null classification goes to the lookup.
		if (docClass != null) {
			docClassification = docClass.getClassification();
		}

		ClassificationMarking marking = (ClassificationMarking)loader.getMarking(
			NonBaseClassificationMarking.TYPE, parseText, docClassification);
		return marking;
	}

	/** Testing driver */
	public static void main(String[] args)
	{
		// Only a single "-version" argument prints the version; anything else prints usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(NonBaseClassificationMarkingReader.class.getName()
				+ " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java "
				+ NonBaseClassificationMarkingReader.class.getName() + " -version");
		}
	}
}
