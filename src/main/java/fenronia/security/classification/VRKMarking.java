package fenronia.security.classification;

/**
 * A VRK marking.
 */
public class VRKMarking extends SCIMarking {
	/** The VERSION of this class. */
    public static final String VERSION = "9.0";

    /** The VERSION of the serialized form of this class. */
    public static final long serialVersionUID = 2L;
    
    /** The VR system. */
    public static final String TAG = "VR";

    /** The VRK marking type. */
    public static final MarkingType TYPE =
      MarkingType.defineMarkingType(VRKMarking.class, TAG, SCIMarking.TYPE, false);

    // Validation Constants
       
    /** The VRK category key in valid_values.xml */
    public static final String VALID_VALUES_VRK_KEY = "vrk";

    /** The marking category. */
    protected String category;

    /**
     * @param category The numeric category
     */
    protected VRKMarking(final int category) {
      this(String.valueOf(category));
    }

    /**
     * @param category The category (stored in upper case)
     */
    protected VRKMarking(final String category) {
      super(TYPE, "VRK " + category.toUpperCase(), null, null);
      
      this.category = category.toUpperCase();
    }

    /**
     * Returns true if the object is equal to this VRK marking.
     * 
     * @param obj The object to check
     * 
     * @return True if the object is equal to this VRK marking
     */
    public boolean equals(final Object obj) {
    	if (obj == null || !(obj instanceof VRKMarking)) {
    		return false;
    	}
    	
    	return super.equals(obj);
    }
    
    public int hashCode() {
    	return super.hashCode();
    }
    
    /**
     * Returns the category.
     * 
     * @return The category
     */
    public String getCategory() {
    	return category;
    }

    /**
     * Returns the marking for the category.
     * 
     * @param category The category of marking
     * 
     * @return The marking for the category
     */
    public static VRKMarking getMarkingForCategory(final String category) {
    	return new VRKMarking(category);
    }
   
    /**
     * Parses and returns a VRK marking.
     * 
     * @param s The VRK marking string to parse
     * 
     * @return A VRK marking
     * 
     * @throws InvalidMarkingException If the VRK marking string is invalid
     */
    public static SCIMarking parse(final String s) throws InvalidMarkingException {
      return parse(s, (Classifiable) null);
    }
    
    /**
     * Parses and returns a VRK marking.
     * 
     * @param s        The VRK marking string to parse
     * @param docClass The document classification passed to the marking reader
     * 
     * @return A VRK marking
     * 
     * @throws InvalidMarkingException If the VRK marking string is invalid
     */
    public static SCIMarking parse(final String s, final Classifiable docClass) throws InvalidMarkingException {
      MarkingLoader loader = MarkingLoader.getInstance();
      MarkingReader reader = loader.getMarkingReader(TYPE);
      
      VRKMarking marking = (VRKMarking) reader.parse(s, docClass);
      
      if (marking == null) {
        String message = "Not a VRK marking: " + s;
        throw new UnknownMarkingException(message);
      }
      
      marking.validate(loader);
          
      return marking;
    }

    /**
     * Validates the category against the valid values (the default loader is used if none is given).
     */
    public void validate(final MarkingLoader loader) throws InvalidMarkingException {
      MarkingLoader ml = (loader == null) ? MarkingLoader.getInstance() : loader;
      
      ml.validateValue(VALID_VALUES_VRK_KEY, 0, category, "VRK marking category");
    }

	/**
	 * Returns a VRK marking.
	 * 
	 * @param category The category (e.g., 49)
	 * 
	 * @return A VRK marking
	 */
	public static SCIMarking valueOf(final int category) {
	  return valueOf(String.valueOf(category));
	}
	
	/**
	 * Returns a VRK marking.
	 * 
	 * @param category The category (e.g., 49), optionally prefixed with "VRK"
	 * 
	 * @return A VRK marking
	 */
	public static SCIMarking valueOf(String category) {
	  category = category.toUpperCase();
	  
		if (category.startsWith("VRK")) {
			category = category.substring(3).trim();
		}
		
		return new VRKMarking(category);
	}
	
	 /**
	   * The main program.
	   * @param args command line arguments and switches,
	   *             "-version" returns versions information.
	   */
	  public static void main(final String[] args) {
	    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
	      System.out.println(VRKMarking.class.getName() + " version \"" + VERSION + "\"");
	    } else {
	      System.out.println("Usage: java " + VRKMarking.class.getName() + " -version");
	    }
	  }
}
