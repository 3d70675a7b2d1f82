/*
 * Signals a marking string that could not be matched. The constructors build the message from a
 * prefix and the marking and record the error span within it. A flag records whether the match was
 * partial.
 */
package fenronia.security.classification;

/**
 * Use to indicate that a marking is not known. <br>
 * 
 * @see MarkingLoader
 *  
 */

public class UnknownMarkingException extends InvalidMarkingException 
{

	//========================================================================
	public static final String VERSION = "8.0";
	//========================================================================

	protected boolean partialMatch = false;

	//========================================================================
	private static final String DEFAULT_MESSAGE = "Unknown marking: ";
	//========================================================================

	public UnknownMarkingException (String marking) 
	{
		// Flags the whole string, from index 0 to its length; marking must be non-null or length()
		// throws NullPointerException.
		this(marking, DEFAULT_MESSAGE, false, 0, marking.length());
	}

	public UnknownMarkingException (String marking, int errorIndex, int errorEndIndex) 
	{
		this(marking, DEFAULT_MESSAGE, false, errorIndex, errorEndIndex);
	}
	
	public UnknownMarkingException (String marking, String message, boolean partialMatch) 
	{
		this(marking, message, partialMatch, 0, marking.length());
	}
	
	public UnknownMarkingException (String marking, String message, boolean partialMatch, int errorIndex, int errorEndIndex) 
	{
		// The prefix is joined directly to the marking, so DEFAULT_MESSAGE with "FOO" gives
		// "Unknown marking: FOO".
		super(message + marking, errorIndex, errorEndIndex);
		
		// For the exact string "COMINT", the inherited message field is replaced by a fixed text
		// saying that marking is no longer valid.
		if (marking.equals("COMINT"))
		{
			this.message = "As of CAPCO implementation manual v4.2,\"" + marking + "\" is no longer a valid Marking";
		}
		this.partialMatch = partialMatch;
	}
	
	public boolean isPartialMatch() 
	{
		return partialMatch;
	}

	public static void main(String[] args) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(UnknownMarkingException.class.getName() + " version \"" + VERSION + "\"");
		}
		else {
			System.out.println("Usage: java " + UnknownMarkingException.class.getName() + " -version");
		}
	}
}
