package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import fenronia.data.CountryCode;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.ReleaseToMarking;

/**
 * <code>ReleaseToMarkingReader</code> reads release to markings in the text format "REL
 * TO a,b,c,d,f" or "AUTHORIZED FOR RELEASE TO" and converts it into a
 * ReleaseToMarking object.
 */
public class ReleaseToMarkingReader extends AbstractMarkingReader {
	/** Version string for this class. */
	public static final String VERSION = "8.0";

	public ReleaseToMarkingReader(MarkingLoader loader) {
		super(loader, ReleaseToMarking.TYPE);
	}

	/**
	 * This will parse a "REL TO a,b,c,d,e" string and return the
	 * ReleaseToMarking() object it represents. This will also parse the REL
	 * marking and just return the marking for the overall classification.
	 * 
	 * @param docClass
	 *            The overall classification for this marking to be parsed in
	 *            case we are parsing a REL marking
	 * @throws InvalidMarkingException
	 *             if <i>s</i> is not actually a ReleaseToMarking string or the
	 *             REL marking did not parse correctly.
	 */
	@Override
	public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException {
		String parseText = s.trim().toUpperCase();

		// The whole text goes through synonym lookup before the prefix checks, so the result of
		// that lookup is what gets matched.
		parseText = loader.resolveSynonym(parseText);

		// owner/producer of the overall classification
		String ownerProducer = null;
		if (docClass != null) {
			Classification overall = docClass.getClassification();
			ClassificationMarking cm = overall.getClassificationMarking();
			ownerProducer = cm.getOwnerProducer();
		}

		if (parseText.equals("REL")) {
			// The untrimmed input is passed on, so the error span in parseREL covers the text as
			// given.
			return parseREL(s, docClass);
		} else if (parseText.startsWith(ReleaseToMarking.PREFIX_TITLE)) {
			// The offsets must equal the prefix lengths. "AUTHORIZED FOR RELEASE TO " is 26
			// characters and "REL TO " is 7. The longer title prefix is tested first.
			parseText = parseText.substring(26);
		} else if (!parseText.startsWith(ReleaseToMarking.PREFIX)) {
			// Text that is not a release marking yields null, not an exception.
			return null;
		} else {
			parseText = parseText.substring(7);
		}

		parseText = parseText.trim();

		// Only letters, commas and whitespace may follow the prefix. Digits or '/' are rejected
		// before tokenizing.
		for (int i = 0; i < parseText.length(); i++) {
			char ch = parseText.charAt(i);
			if (!Character.isLetter(ch) && ch != ',' && !Character.isWhitespace(ch)) {
				String message = "Invalid \"REL TO\" marking: " + s
						+ " (bad character: '" + ch + "')";
				throw new InvalidMarkingException(message);
			}
		}

		// Delimiters are returned as tokens and skipped, and "AND" is dropped in any case. For
		// example, "USA, GBR and CAN" gives [USA, GBR, CAN].
		StringTokenizer tokenizer = new StringTokenizer(parseText, " \t,", true);

		final int NONE = 0;
		final int WHITESPACE = 1;
		final int COMMA = 2;
		final int AND = 3;
		final int COUNTRY = 4;

		int lastToken = NONE;
		List countries = new ArrayList();

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			if (Character.isWhitespace(token.charAt(0))) {
				lastToken = WHITESPACE;
				continue;
			} else if (token.equals(",")) {
				lastToken = COMMA;
				continue;
			} else if (token.equalsIgnoreCase("and")) {
				lastToken = AND;
				continue;
			}

			// Support trigraphs
			token = loader.resolveSynonym(token);

			countries.add(token);
			lastToken = COUNTRY;
		}

		if (countries.isEmpty()) {
			String message = "Invalid \"REL TO\" marking (no countries): " + s;
			throw new InvalidMarkingException(message);
		}

		// Move the base country to the front of the list
		ownerProducer = loader.getProperty("baseCountry");
		// With baseCountry "USA", [GBR, USA] becomes [USA, GBR]. A base country absent from the
		// list is not added.
		if (ownerProducer != null && countries.size() > 0) {
			String first = (String) countries.get(0);
			if (!first.equalsIgnoreCase(ownerProducer)) {
				if (countries.contains(ownerProducer)) {
					countries.remove(ownerProducer);
					countries.add(0, ownerProducer);
				}
			}
		}

		CountryCode baseCountry = loader.getBaseCountry();
		// When REQUIRE_BASECOUNTRY_IN_REL is "true", the base country trigraph must appear in the
		// resolved list.
		if (loader.getProperty(MarkingLoader.REQUIRE_BASECOUNTRY_IN_REL).equals("true")
				&& !countries.contains(baseCountry.getTrigraph())) {
			throw new InvalidMarkingException("Base Country: "
					+ baseCountry.getTrigraph()
					+ " is required in REL TO trigraph list!");
		}

		Marking marking = ReleaseToMarking.valueOf(countries);
		// valueOf may return null. Validation runs only on a real marking, and null is returned as
		// is.
		if (marking != null) {
			marking.validate(loader);
		}

		return marking;
	}

	/**
	 * A bare "REL" reuses the document's first REL TO marking. It needs a docClass whose
	 * classification has one; otherwise the error spans the whole input.
	 */
	protected ReleaseToMarking parseREL(String parseText, Classifiable docClass) throws InvalidMarkingException {
		// get the marking for the overall classification
		Classification docClassification = null;

		if (docClass != null) {
			docClassification = docClass.getClassification();
		}

		ReleaseToMarking docRelTo = null;
		if (docClassification != null) {
			docRelTo = (ReleaseToMarking) docClassification
					.getFirstMarking(ReleaseToMarking.TYPE);
		}

		// just make sure the marking is there toParse..if it is not, throw an
		// Exception
		if (docRelTo == null) {
			String message = "The \"REL\" marking cannot be used when the overall document classification does not have a"
					+ " \"REL TO ...\" marking!";
			throw new InvalidMarkingException(message, 0, parseText.length() - 1);
		}

		return docRelTo;
	}

	/** Testing driver */
	public static void main(String[] args) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(ReleaseToMarkingReader.class.getName()
					+ " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java "
					+ ReleaseToMarkingReader.class.getName() + " -version");
		}
	}
}
