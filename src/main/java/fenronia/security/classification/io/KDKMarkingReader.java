package fenronia.security.classification.io;

import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.KDKMarking;
import fenronia.security.classification.KDKMarkingCompartment;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

/**
 * This class reads <code>KDKMarking</code> objects of various restrictions.
 */
public class KDKMarkingReader extends AbstractMarkingReader {

	public KDKMarkingReader(MarkingLoader loader)
	{
		super(loader, KDKMarking.TYPE);
	}
 
	/** 
	 * This will parse a KDK string and return the KDKMarking object it represents.
	 * @param docClass The classification of the current document.  Most markings ignore this
	 * parameter, but some specialized ones (such as RD, REL TO, FOUO, and DerivedFrom) can
	 * use this to get additional information about the overall classification of the document
	 * in question.
	 * @return the parsed marking, or null if the string is not a valid KDK string.
	 */
	@Override
	public Marking parse(String s, Classifiable docClass)
	throws InvalidMarkingException {
		KDKMarking kdkMarking = null;
		
		if (s.startsWith("KDK") || s.startsWith("KLONDIKE")) {
			try {
				String[] tokens = s.split("-");
				String controlSystem = tokens[0];
				TreeSet<KDKMarkingCompartment> compartments = new TreeSet<KDKMarkingCompartment>();
				
				for (int c = 1;c < tokens.length;c++) {
					KDKMarkingCompartment kdkMarkingComp = KDKMarkingCompartment.parse(tokens[c]);
					if (kdkMarkingComp != null) {
						compartments.add(kdkMarkingComp);
					}
				}
				
				kdkMarking = KDKMarking.parse(controlSystem, compartments);
			} catch (InvalidMarkingException e) {
				// ignore
			}

		}

		return kdkMarking;
	}
}
