package fenronia.security.classification.constants;

import fenronia.security.classification.DeclassificationDateMarking;

/**
 * Declassification date marking constants.
 * 
 */
public interface DeclassificationDateMarkings {
	/** The "20291123" declassification date marking. */
	DeclassificationDateMarking DATE_20291123 = DeclassificationDateMarking.createConstant("20291123");
	
	/** The "20320108" declassification date marking. */
	DeclassificationDateMarking DATE_20320108 = DeclassificationDateMarking.createConstant("20320108");
	
	/** The latest date marking. */
	DeclassificationDateMarking LATEST_DATE = DATE_20320108;
}
