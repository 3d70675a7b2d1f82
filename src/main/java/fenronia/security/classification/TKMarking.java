/*
 * Models the TK control-system marking as a kind of SCIMarking. parse trims and upper-cases its
 * input, reads it with the MarkingReader registered for TYPE, and validates the result. valueOf
 * wraps parse and returns null on any failure. describes and contains widen the parent's answer so
 * that any TKMarking matches another.
 */
package fenronia.security.classification;

public class TKMarking extends SCIMarking
{

	public static final String VERSION = "1.0";
	public static final long serialVersionUID = 2L;
	public static final String TAG = "TK";
	public static final MarkingType TYPE = MarkingType.defineMarkingType(TKMarking.class, TAG, SCIMarking.TYPE, false);
	
	public static final String CONTROL_SYS_VALUE = "TK";
	
	///////////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	
	protected TKMarking(String title, String abbreviation, String portionMarking)
	{
		super(title, abbreviation, portionMarking);
	}
		
	protected TKMarking(MarkingType markingType, String title, String abbreviation, String portionMarking)
	{
		super(markingType, title, abbreviation, portionMarking);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	//  Type
	//
	
	public MarkingType getType() 
	{
		return TYPE;
	}
	
	public static TKMarking parse(String s) throws InvalidMarkingException
	{
		// Checked before trimming, which would otherwise fail on null.
		if (s == null) throw new InvalidMarkingException("Input cannot be null.");
	
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(TYPE);
		s = s.trim().toUpperCase();
		
		TKMarking marking = (TKMarking)reader.parse(s, (Classifiable)null);
		if (marking == null) throw new UnknownMarkingException("Not a TK marking: " + s);
		marking.validate();
		return marking;
	}
	
	
	

	public boolean describes(Markings markings)
	{
		boolean decision = super.describes(markings);
		
		// Any TKMarking counts as described, whatever its title or portion marking.
		if(!decision && markings instanceof TKMarking) 
		{
			return true;
		}
		
		return decision;
	}

	public boolean contains(Markings markings)
	{
		boolean decision = super.contains(markings);
			
		// Likewise, every TKMarking is contained once the parent check fails.
		if (!decision && markings instanceof TKMarking)
		{
			decision=true;
		}
		return decision;
	}

	public static TKMarking valueOf(String s) 
	{
		TKMarking marking = null;

		try {
			marking = parse(s);
		}
		catch (Exception e) {
			// not a valid TK marking
		}

		return marking;
	}	 
}
