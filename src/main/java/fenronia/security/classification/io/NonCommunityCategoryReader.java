/*
 * Parses a '/'-separated string of non-community markings by splitting it into segments and
 * offering each segment, in turn, to every registered non-community reader and then every SAR
 * reader. The first reader that does not throw UnknownMarkingException claims the segment and adds
 * its result to the caller's list. One unmatched segment fails the whole string, and the exception
 * records whether earlier segments had already matched. Text with no segments, such as "", fails
 * with InvalidMarkingException.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.NonCommunityMarking;
import fenronia.security.classification.SARMarking;
import fenronia.security.classification.UnknownMarkingException;

/**
 * <code>NonCommunityCategoryReader</code> parses non-community markings
 * (forwarded-only markings) strings.
 */
public class NonCommunityCategoryReader extends AbstractCategoryReader {
	/** Version string for this class. */
	public static final String VERSION = "9.0";

	public NonCommunityCategoryReader(MarkingLoader loader) {
		super(loader, NonCommunityMarking.TYPE);
	}

	public void parse(String text, Classifiable docClass, List markings)
			throws InvalidMarkingException {
		if (markings == null) {
			String s = "NonCommunityCategoryReader.parse() called with a null marking list!";
			throw new IllegalArgumentException(s);
		}

		// Tokenize on '/'s
		String rest = text;
		boolean partialMatch = false;

		List readers = new ArrayList();
		// Non-community readers come before SAR readers, so they get the first try at each
		// segment.
		readers.addAll(loader.getMarkingReaders(NonCommunityMarking.TYPE));
		readers.addAll(loader.getMarkingReaders(SARMarking.TYPE));

		while (rest.length() > 0) {
			// A trailing '/' leaves rest empty and ends the loop, but a leading or doubled '/' (as
			// in "A//B") sends an empty segment to the readers.
			int index = rest.indexOf('/');
			String value;
			if (index != -1) {
				value = rest.substring(0, index);
				rest = rest.substring(index + 1);
			} else {
				value = rest;
				rest = "";
			}

			boolean successfulParse = false;

			// Try em all!
			for (int i = 0; i < readers.size(); i++) {
				try {
					MarkingReader reader = (MarkingReader) readers.get(i);
					reader.parse(value, docClass, markings);
					// This flag is never reset, so after any success a later failure is reported
					// as a partial match.
					partialMatch = true;
					successfulParse = true;
					break;
				} catch (UnknownMarkingException ume) {
				}
			}

			// One failed, you all fail!
			if (!successfulParse) {
				if (partialMatch) {
					String message = "Not a valid non-community marking: ";
					// For "A/B" where only A parses, this is the path taken.
					throw new UnknownMarkingException(text, message, true);
				}
				throw new UnknownMarkingException(text);
			}
		}

		// At least one marking must have been parsed
		if (!partialMatch) {
			String message = "No non-community marking(s) to parse!";
			throw new InvalidMarkingException(message);
		}
	}

	/** Testing driver */
	public static void main(String[] args) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(NonCommunityCategoryReader.class.getName()
					+ " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java "
					+ NonCommunityCategoryReader.class.getName() + " -version");
		}
	}
}
