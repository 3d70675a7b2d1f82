package fenronia.security.classification.io;

import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Compartment;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.RSVMarking;
import fenronia.security.classification.RSVMarkingCompartment;

/**
 * This class reads <code>RSVMarking</code> objects of various restrictions.
 */
public class RSVMarkingReader extends AbstractMarkingReader {

	public RSVMarkingReader(MarkingLoader loader) {
		super(loader, RSVMarking.TYPE);
	}

	/**
	 * This will parse a RESERVE string and return the RSVMarking object it
	 * represents.
	 * 
	 * @param docClass
	 *            The classification of the current document. Most markings
	 *            ignore this parameter, but some specialized ones (such as RD,
	 *            REL TO, FOUO, and DerivedFrom) can use this to get additional
	 *            information about the overall classification of the document
	 *            in question.
	 * @throws InvalidMarkingException
	 *             if the cannot be parsed correctly into a RESERVE string.
	 */
	@Override
	public Marking parse(String s, Classifiable docClass)
			throws InvalidMarkingException {
		RSVMarking rsvMarking = null;

		if (s.startsWith("RSV") || s.startsWith("RESERVE")) {
			String[] tokens = s.split("-");
			String controlSystem = tokens[0];
			TreeSet<Compartment> compartments = new TreeSet<Compartment>();

			for (int c = 1; c < tokens.length; c++) {
				RSVMarkingCompartment rsvMarkingComp = RSVMarkingCompartment
						.parse(tokens[c]);
				if (rsvMarkingComp != null) {
					compartments.add(rsvMarkingComp);
				}
			}

			rsvMarking = RSVMarking.parse(controlSystem, compartments);
		}

		return rsvMarking;
	}
}
