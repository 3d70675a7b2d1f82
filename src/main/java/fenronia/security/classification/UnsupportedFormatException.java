package fenronia.security.classification;

/**
 * Use to indicate that a set of markings contains at least one marking in a format that is not supported.
 */
public class UnsupportedFormatException extends InvalidClassificationException {

	//========================================================================
	public static final String VERSION = "8.0";
	//========================================================================

	public UnsupportedFormatException(String message)
	{
		super(message);
	}

	public static void main(String[] args)
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
		{
			System.out.println(UnsupportedFormatException.class.getName() + " version \"" + VERSION + "\"");	
		}
		else
		{
			System.out.println("Usage: java " + UnsupportedFormatException.class.getName() + " -version");	
		}
	}
}
