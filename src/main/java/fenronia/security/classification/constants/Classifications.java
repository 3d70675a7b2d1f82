package fenronia.security.classification.constants;

import fenronia.security.classification.Classification;

/******************************************************************************
 * The <code>Classifications</code> class contains useful constants for working with classifications.
 *
 ******************************************************************************/

public interface Classifications {
	/** 
	 * <code>UNCLASSIFIED</code> classification.
	 */
	Classification UNCLASSIFIED = Classification.UNCLASSIFIED;
	
	/** 
	 * <code>UNCLASSIFIED//FOUO</code> classification.
	 */
	Classification FOUO = Classification.createImmutable("UNCLASSIFIED//FOUO");
	
	/** 
	 * <code>CONFIDENTIAL//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification CONFIDENTIAL_20291123 = 
		Classification.createImmutable("CONFIDENTIAL//REL TO USA, FVEY//20291123");
	
	/**
	 * <code>CONFIDENTIAL//SI//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification CONFIDENTIAL_SI_20291123 = 
		Classification.createImmutable("CONFIDENTIAL//SI//REL TO USA, FVEY//20291123");
	
	/**
	 * <code>SECRET//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification SECRET_20291123 = Classification.createImmutable("SECRET//REL TO USA, FVEY//20291123");
	
	/**
	 * <code>SECRET//SI//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification SECRET_SI_20291123 = Classification.createImmutable("SECRET//SI//REL TO USA, FVEY//20291123");
	
	/**
	 * <code>TOP SECRET//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification TOP_SECRET_20291123 = Classification.createImmutable("TOP SECRET//REL TO USA, FVEY//20291123");
	
	/**
	 * <code>TOP SECRET//SI//REL TO USA, FVEY//20291123</code> classification.
	 */
	Classification TOP_SECRET_SI_20291123 = Classification.createImmutable("TOP SECRET//SI//REL TO USA, FVEY//20291123");
	
	/** 
	 * <code>CONFIDENTIAL//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification CONFIDENTIAL_20320108 = Classification.createImmutable("CONFIDENTIAL//REL TO USA, FVEY//20320108");
	
	/** 
	 * <code>CONFIDENTIAL//SI//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification CONFIDENTIAL_SI_20320108 = Classification.createImmutable("CONFIDENTIAL//SI//REL TO USA, FVEY//20320108");
	
	/** 
	 * <code>SECRET//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification SECRET_20320108 = Classification.createImmutable("SECRET//REL TO USA, FVEY//20320108");
	
	/** 
	 * <code>SECRET//SI//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification SECRET_SI_20320108 = Classification.createImmutable("SECRET//SI//REL TO USA, FVEY//20320108");
	
	/** 
	 * <code>TOP SECRET//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification TOP_SECRET_20320108 = Classification.createImmutable("TOP SECRET//REL TO USA, FVEY//20320108");
	
	/**
	 * <code>TOP SECRET//SI//REL TO USA, FVEY//20320108</code> classification.
	 */
	Classification TOP_SECRET_SI_20320108 = Classification.createImmutable("TOP SECRET//SI//REL TO USA, FVEY//20320108");
}
