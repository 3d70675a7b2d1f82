/*
 * Supplies the standard classification levels as constants and parses marking text into a
 * validated ClassificationMarking. Both the constants and parsing go through the MarkingLoader
 * singleton: the constants are built from loaded definitions, and parsing uses the reader
 * registered for the base classification type.
 */
package fenronia.security.classification;

public class USClassificationMarking extends BaseClassificationMarking 
{

	public static final String VERSION  = "9.0";
	public static final long serialVersionUID = 2L;

	public static final MarkingType TYPE = BaseClassificationMarking.TYPE;

	/**
	 * Loaded when this class initialises; the cast throws ClassCastException if the loader returns
	 * a different marking class.
	 */
	public static final USClassificationMarking UNCLASSIFIED =
		(USClassificationMarking) MarkingLoader.getInstance().loadMarking("unclassified");

	public static final USClassificationMarking CONFIDENTIAL =
		(USClassificationMarking) MarkingLoader.getInstance().loadMarking("confidential");

	public static final USClassificationMarking SECRET =
		(USClassificationMarking) MarkingLoader.getInstance().loadMarking("secret");

	public static final USClassificationMarking TOP_SECRET =
		(USClassificationMarking) MarkingLoader.getInstance().loadMarking("top-secret");

	/**
	 * The short aliases share the same instances, so == holds between U and UNCLASSIFIED.
	 */
	public static final USClassificationMarking U = UNCLASSIFIED;

	public static final USClassificationMarking C = CONFIDENTIAL;
	
	public static final USClassificationMarking S = SECRET;
	
	public static final USClassificationMarking TS = TOP_SECRET;

	protected USClassificationMarking(String string) 
	{
		super(string);
	}
	
	public static ClassificationMarking parse(String s) throws InvalidMarkingException 
	{
		// The cast to Classifiable selects the two-argument overload, passing no document
		// classification.
		return parse(s, (Classifiable)null);
	}
	
	public static ClassificationMarking parse(String s, Classifiable docClass) throws InvalidMarkingException 
	{
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(BaseClassificationMarking.TYPE);
		ClassificationMarking marking = (ClassificationMarking)reader.parse(s, docClass);
		// A null result from the reader means the text was not recognised and is reported as
		// UnknownMarkingException; a parsed marking is validated against the loader before it is
		// returned.
		if (marking == null) 
		{
			String message = "Not a US classification marking: " + s;
			throw new UnknownMarkingException(message);
		}
		marking.validate(loader);
		return marking;
	}

	protected USClassificationMarking(ClassificationLevel level) 
	{
		super(level);
	}
	
	/**
	 * Method to test USClassificationMarking.
	 * 
	 * @param args command line arguments: {<code>-version</code>}
	 */
	public static void main(String[] args) 
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) 
		{
			System.out.println(USClassificationMarking.class.getName() + " version \"" + VERSION + "\"");
		}		
		else 
		{
			System.out.println("Usage: java " + USClassificationMarking.class.getName() + " -version");
		}
	}
}
