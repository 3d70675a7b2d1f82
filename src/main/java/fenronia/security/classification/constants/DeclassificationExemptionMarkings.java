/*
 * Exposes twenty-six declassification exemption markings as shared constants, each fetched from
 * the MarkingLoader singleton by a lowercase string key and cast to
 * DeclassificationExemptionMarking. As interface fields they are implicitly public static final,
 * and they are filled in textual order when the interface is first initialized, so the loader must
 * be able to serve every key by then. If any lookup returns an object of another type, the cast
 * throws, initialization fails with ExceptionInInitializerError, and later uses of the interface
 * fail as well.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.DeclassificationExemptionMarking;
import fenronia.security.classification.MarkingLoader;

/**
 * Declassification exemptions markings.
 * 
 */
public interface DeclassificationExemptionMarkings {
	/**
	 * Java identifiers cannot begin with a digit, so the constants carry an X prefix that the key
	 * omits: the field X1 looks up "x1", and this first group runs from 1 to 8.
	 */
	DeclassificationExemptionMarking X1 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x1");

	DeclassificationExemptionMarking X2 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x2");

	DeclassificationExemptionMarking X3 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x3");

	DeclassificationExemptionMarking X4 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x4");

	DeclassificationExemptionMarking X5 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x5");

	DeclassificationExemptionMarking X6 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x6");

	DeclassificationExemptionMarking X7 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x7");

	DeclassificationExemptionMarking X8 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("x8");

	/**
	 * The key is the field name without its leading X and with the inner letter lowercased, so
	 * X25X1 looks up "25x1"; this group runs from 1 to 9 rather than 1 to 8.
	 */
	DeclassificationExemptionMarking X25X1 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x1");

	DeclassificationExemptionMarking X25X2 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x2");

	DeclassificationExemptionMarking X25X3 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x3");

	DeclassificationExemptionMarking X25X4 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x4");

	DeclassificationExemptionMarking X25X5 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x5");

	DeclassificationExemptionMarking X25X6 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x6");

	DeclassificationExemptionMarking X25X7 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x7");

	DeclassificationExemptionMarking X25X8 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x8");

	DeclassificationExemptionMarking X25X9 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("25x9");

	/**
	 * Same scheme with prefix 50, so X50X9 reads "50x9". Should getMarking return null, the cast
	 * still succeeds and the constant is simply null, so no error would show up at initialization.
	 */
	DeclassificationExemptionMarking X50X1 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x1");

	DeclassificationExemptionMarking X50X2 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x2");

	DeclassificationExemptionMarking X50X3 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x3");

	DeclassificationExemptionMarking X50X4 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x4");

	DeclassificationExemptionMarking X50X5 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x5");

	DeclassificationExemptionMarking X50X6 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x6");

	DeclassificationExemptionMarking X50X7 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x7");

	DeclassificationExemptionMarking X50X8 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x8");

	DeclassificationExemptionMarking X50X9 = (DeclassificationExemptionMarking)
	(MarkingLoader.getInstance()).getMarking("50x9");
}
