package fenronia.security.classification;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Marking validation options.
 * 
 */
public class ValidateOptions implements Serializable {
	/** The VERSION of this class. */
    public static final String VERSION = "9.0";

    /** The VERSION of the serialized form of this class. */
    public static final long serialVersionUID = 1L;

    public static final String ADD_REQUIRED = "add-required";

    public static final String APPLY_COMBINERS = "apply-combiners";
    
    public static final String APPLY_CORRECTORS = "apply-correctors";
    
    public static final String CHECK_DOCUMENT = "check-document";
    
    public static final String HANDLE_DISCONTINUED = "handle-discontinued";
    
    public static final String REMOVE_DISALLOWED = "remove-disallowed";

    public static final String VALIDATE = "validate";

    private static SortedSet validOptions = new TreeSet();
    
    /**
     * Maps each option set to its single instance, keyed by a HashSet copy of the requested names.
     */
    private static Map instances = new HashMap();
    
    private SortedSet enabledOptions = new TreeSet();

	/**
	 * Marking configuration.
	 */
	public static class Configurator {
		private Set options = new HashSet();

		private Configurator(final Set options) {
			// Copies the names so later changes to the configurator leave the source set
			// untouched.
			this.options.addAll(options);
		}

		/**
		 * Creates a configurator.
		 */
		public Configurator() {}
		
		/**
		 * Clears an option.
		 * 
		 * @param option The option to clear
		 */
		public void clear(final String option) {
			options.remove(option);
		}
		
		/**
		 * Sets an option.
		 * 
		 * @param option The option to set
		 */
		public void set(final String option) {
			options.add(option);
		}
	}

    // Options must be defined before the constants below are created.
    static {
    	// The constructor rejects any name not yet in validOptions, and static initializers run in
    	// source order, so moving this block below the constants would make class initialization
    	// fail with IllegalArgumentException.
    	defineOption(ADD_REQUIRED);
    	defineOption(APPLY_COMBINERS);
    	defineOption(APPLY_CORRECTORS);
    	defineOption(CHECK_DOCUMENT);
    	defineOption(HANDLE_DISCONTINUED);
    	defineOption(REMOVE_DISALLOWED);
    	defineOption(VALIDATE);
    }
	
	/** Apply combiners only. */
    public static final ValidateOptions APPLY_COMBINERS_ONLY =
    	valueOf(new String[] {
    		APPLY_COMBINERS
    	});
    
    /** Check document marking against expected marking. */
    public static final ValidateOptions CHECK_DOCUMENT_ONLY =
    	valueOf(new String[] {
    		CHECK_DOCUMENT
    	});
    
    /** The default marking validation options. */
    public static final ValidateOptions DEFAULT =
    	valueOf(new String[] {
    		VALIDATE,
    		HANDLE_DISCONTINUED,
    		APPLY_COMBINERS,
    		APPLY_CORRECTORS
    	});
    
    /** The default marking validation options without correctors. */
    public static final ValidateOptions DEFAULT_NO_CORRECTORS =
    	valueOf(new String[] {
    		VALIDATE,
    		HANDLE_DISCONTINUED,
        APPLY_COMBINERS
    	});
    
    /** The default marking validation options plus the document check. */
    public static final ValidateOptions DEFAULT_CHECK_DOCUMENT =
    	valueOf(new String[] {
    		VALIDATE,
    		HANDLE_DISCONTINUED,
    		APPLY_COMBINERS,
    		APPLY_CORRECTORS,
    		CHECK_DOCUMENT
    	});
    
    /** No marking validation. */
    public static final ValidateOptions NO_VALIDATION = 
    	valueOf(new String[] {});
    
	/** Validate and check document marking against expected marking. */
    public static final ValidateOptions VALIDATE_CHECK_DOCUMENT =
    	valueOf(new String[] {
    		VALIDATE,
    		CHECK_DOCUMENT
    	});
    
	/** Validate only. */
    public static final ValidateOptions VALIDATE_ONLY =
    	valueOf(new String[] {
    		VALIDATE
    	});
    
    /**
     * Constructor for marking validation options.
     * 
     * @param options The collection of option names
     * 
     * @throws IllegalArgumentException If one or more option names is invalid
     */
    protected ValidateOptions(final Collection options) throws IllegalArgumentException {
    	for (Iterator it = options.iterator(); it.hasNext();) {
    		String option = (String) it.next();
    		
    		// TreeSet with natural ordering throws NullPointerException for a null name, so a null
    		// option fails with that rather than IllegalArgumentException.
    		if (!validOptions.contains(option)) {
    			String message = "Invalid validate option: " + option;
    			throw new IllegalArgumentException(message);
    		}
    		
    		// The sorted set drops duplicates and orders names, so equals, hashCode and toString
    		// do not depend on input order.
    		enabledOptions.add(option);
    	}
    }
    
    /**
     * Defines a valid option name.
     * 
     * @param option The option name
     */
    public static void defineOption(final String option) {
    	// Names defined later are accepted by later valueOf calls; defining a name twice has no
    	// effect.
    	validOptions.add(option);
    }
    
    /**
     * Returns true if this marking validation options equals the specified
     * marking validation options.
     * 
     * @param obj The marking validation options to check
     * 
     * @return True if this marking validation options equals the specified
     * marking validation options
     */
    public boolean equals(final Object obj) {
    	if (obj == null || !(obj instanceof ValidateOptions)) {
    		return false;
    	}
    	
    	ValidateOptions options = (ValidateOptions) obj;
    	
    	// Only the enabled names take part, matching hashCode.
    	return enabledOptions.equals(options.enabledOptions);
    }

    /*
     * Validate options need to be modifiable, but derived from a collection of options...
     */
    public Configurator getConfigurator() {
    	// The configurator gets its own copy, so set and clear never change this instance, which
    	// may be shared through the cache.
    	return new Configurator(enabledOptions);
    }
    
    /**
     * Returns the hash code for this marking validation options.
     * 
     * @return The hash code for this marking validation options
     */
    public int hashCode() {
    	return enabledOptions.hashCode();
    }
    
    /**
     * Returns true if the option is enabled.
     * 
     * @param optionName The name of the option
     * 
     * @return True if the option is enabled
     */
    public boolean isEnabled(final String optionName) {
    	return enabledOptions.contains(optionName);
    }

	/**
	 * Returns true if no options are enabled.
	 * 
	 * @return True if no options are enabled
	 */
	public boolean isEmpty() {
		return enabledOptions.isEmpty();
	}
	
	/**
	 * Returns the marking validation options as a string.
	 * 
	 * @return The marking validation options as a string
	 */
	public String toString() {
		// Names appear sorted, e.g. DEFAULT_NO_CORRECTORS gives "ValidateOptions[apply-combiners,
		// handle-discontinued, validate]".
		return ValidateOptions.class.getSimpleName() + enabledOptions;
	}
	    /**
     * Returns marking validation options.
     * 
     * @param options The collection of option names
     * 
     * @return Marking validation options
     * 
     * @throws IllegalArgumentException If one or more option names is invalid
     */
    public static ValidateOptions valueOf(final Collection options) {
    	// the key is a copy: the caller's collection may change later
    	Set key = new HashSet(options);
    	// Equal option sets share one instance, whatever the order or duplicates: {"validate",
    	// "check-document"} and {"check-document", "validate", "validate"} both return
    	// VALIDATE_CHECK_DOCUMENT.
    	ValidateOptions instance = (ValidateOptions) instances.get(key);
    	 
    	if (instance == null) {
    		// The constructor throws on an invalid name before the put, so no entry is ever cached
    		// for a rejected set.
    		instance = new ValidateOptions(options);
    		instances.put(key, instance);
    	}
    	
    	return instance;
    }
    
    /**
     * Returns an instance configured using the configurator.
     * 
     * @return An instance configured using the configurator
     * 
     * @throws IllegalArgumentException If an argument is illegal
     */
    public static ValidateOptions valueOf(final Configurator conf) {
    	// The result comes from the shared cache, so it may be identical to an existing constant
    	// such as DEFAULT.
    	return valueOf(conf.options);
    }
    
    /**
     * Returns marking validation options.
     * 
     * @param options The option names
     * 
     * @return Marking validation options
     * 
     * @throws IllegalArgumentException If one or more option names is invalid
     */
    public static ValidateOptions valueOf(final String[] options) {
    	// An empty array yields the same instance as NO_VALIDATION.
    	return valueOf(Arrays.asList(options));
    }
    
	public static void main(String[] args) {
	    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
	      System.out.println(ValidateOptions.class.getName() + " version \"" + VERSION + "\"");
	    } else {
	      System.out.println("Usage: java " + ValidateOptions.class.getName() + " -version");
	    }
	  }
}
