package fenronia.security.classification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fenronia.util.StringUtils;

/**
 *	A <code>Marking</code> that maintains a classification authority. I.e.,
 *	information about from whom the derivative classification originated.
 */
public class ClassifiedByMarking extends CABlockMarking {

	/**
	 *	The version of this class.
	 */
	public static final String VERSION = "8.0";

	/**
	 *	<code>serialVersionUID<code> for backward compatibility.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 *	The tag identifying this marking type.
	 */
	public static final String TAG = "CB";
	
	/**
	 *	@associates fenronia.security.classification.MarkingType
	 */
	public static final MarkingType TYPE = 
		MarkingType.defineMarkingType(
				ClassifiedByMarking.class, TAG, CABlockMarking.TYPE, false); 
	
	/**
	 *	The text, if any, which indicates the authority according to which
	 *	this information was classified.
	 */
	public static final String CLASSIFIED_BY_LABEL = "Classified By: ";
	
	/**
	 *	The authority which the classification was based on...
	 */
	protected String authority;
	
	/**
	 * Cache of ClassifiedByMarking instances, keyed by value and by
	 * upper-cased value.
	 */
	private static Map	cache = new ConcurrentHashMap();
	
	
	/**
	 *	Constructor.
	 *	<p>
	 *	Intentionally a protected constructor.
	 *
	 *	@param authority
	 *	an identifier which references how a Classification was decided.
	 */
	protected ClassifiedByMarking(String authority) {
		// The instance caches itself under its exact and upper-cased value, so valueOf finds it by
		// either form. Authority must be non-null here, since getValue() returns it and
		// toUpperCase() is called on it.
		super(TYPE);
		this.authority = authority;
		ClassifiedByMarking.cache.put(this.getValue(),this);
		ClassifiedByMarking.cache.put(this.getValue().toUpperCase(),this);
	}
	
	/**
	 *	Compares this marking with another object for
	 *	equality. Reports equality if, and only if,
	 *	the other object is also a ClassifiedByMarking and
	 *	its <code>authority</code> matches this object's
	 *	<code>authority</code>.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ClassifiedByMarking)) {
			return false;
		}
		else {
			ClassifiedByMarking	other = (ClassifiedByMarking) obj;
			// Equality compares authority exactly, case included, and hashCode uses the same field
			// so the two stay consistent.
			return (this.authority.equals(other.authority));
		}
	}

	/**
	 *	@return
	 *	the text, if any, which indicates the authority according to
     *	which the information was classified.
	 *
	 */
	public String getAuthority() {
		return authority;
	}

	/**
	 *	Returns the default label.
	 */
	public String getLabel() {
		return CLASSIFIED_BY_LABEL;
	}
	
	/**
	 *	@return
	 *	a string containing the label concatenated with the value.
	 */
	public String getLabeledValue() {
		return CLASSIFIED_BY_LABEL + getValue();
	}
	
	/**
	 *	@return
	 *	the value of the marked object.
	 */
	public String getValue() {
		return authority;
	}
	
	/**
	 *	Generates a hash key to represent this object in any
	 *	hashed collection.
	 */
	public int hashCode() {
		return authority.hashCode();
	}
	
	/**
	 *	Returns the name of the authority for this classified by marking.
	 */
	public String toString() {
		return getValue();
	}

	/**
	 *	Returns an instance of this classified by marking based on the provided
	 *	string.  If the string is not of the format "Classified by: authority"
	 *	then the string will be treated as if it is the authority parameter.
	 *
	 *	@param authority
	 *	a string containing value to set the authorty of this instance of
	 *	ClassifiedByMarking.
	 */
	public static ClassifiedByMarking valueOf(String authority) {
		//Only consider the string if it is in the format "Classify by[:]
		//authority" otherwise just take the string as is.

		if (StringUtils.startsWithIgnoreCase(authority,"Classified By")) {
			// This cuts the 13 characters of "Classified By" (the 15-character label minus its ":
			// "). For example, "Classified By: ABC" becomes ": ABC", and the colon check below
			// then leaves "ABC".
			authority = authority.substring(CLASSIFIED_BY_LABEL.length()-2).trim();
		}
		//If the possible colon is the only thing left then take it off.  If
		//it is not then we have nothing to do.
		if (authority.length() > 0 && authority.charAt(0) == ':') {
			authority = authority.substring(1).trim();
		}

		// The exact text is looked up first, then its upper-cased form, so any cached instance
		// matches regardless of case.
		ClassifiedByMarking cbm = (ClassifiedByMarking)cache.get(authority);
		if (cbm != null) {
			return cbm;
		}

		cbm = (ClassifiedByMarking)cache.get(authority.toUpperCase());
		if (cbm != null) {
			cache.put(authority.toUpperCase(),cbm); 
			return cbm;
		}

		// The loader is consulted only on a cache miss. A marking it returns is cached under both
		// the exact and the upper-cased key.
		cbm = 
			(ClassifiedByMarking)MarkingLoader.getInstance().getMarking(
					 TYPE,
					 authority); 

		if (cbm != null) {
			cache.put(authority,cbm); 
			cache.put(authority.toUpperCase(),cbm); 
			return cbm;
		}
		// No put is needed here, because the constructor registers the new instance in the cache
		// itself.
		return new ClassifiedByMarking(authority);
	}

	/**
	 *	Instantiate this class from the command line.
	 *	@param args
	 *	command line arguments. If an empty array is passed in or the
	 *	arguments are invalid, an error message is printed.
	 */
	public static void main(String args[]) {
		if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
			System.out.println("" + ClassifiedByMarking.class.getName() +
					 " version \"" + VERSION + "\"");
		}
		else {
			System.out.println("Usage: java " +
					 ClassifiedByMarking.class.getName() + " -version");
		}
	}

}
/* vim: set ts=2 et: */
