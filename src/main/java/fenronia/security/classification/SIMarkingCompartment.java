package fenronia.security.classification;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

/**
* 
* This class is a parent class for the other GAMMA and ECI marking classes.
* 
*/
public class SIMarkingCompartment extends Compartment implements Iterable<String>
{	    
	/**
	 * The type is registered with the tag "SIC", the same text as TAG below.
	 */
	public static final MarkingType TYPE = MarkingType.defineMarkingType(SIMarkingCompartment.class, "SIC",false);
	public static final String TAG = "SIC";
	
	/** each ECI compartment title is 3 characters in length */
	private static final int ECILength = 3;
	/** each GAMMA sub-marking is 4 characters in length */	
	private static final int GammaSubLength = 4;

	/**
	 * Constructor for this class.
	 */
	protected SIMarkingCompartment(MarkingType type, String title, String abbreviation, String portionMarking) 
	{
		super(type,title,abbreviation,portionMarking);		
	}
	
	/**
	 * Constructor for this class.
	 */
	protected SIMarkingCompartment(String title, String abbrev, String portionMarking, Collection<String> subCompartments) 
	{
		super(TYPE, title, abbrev, portionMarking, subCompartments);	
	}
	
	/**
	 * Checks if two objects are equal
	 * @param obj the object compared against
	 */
	public boolean equals(Object obj) 
	{
		if (obj instanceof GammaMarking) 
		{
			obj=(GammaMarking)obj;
		} 
		else if (obj instanceof ECIMarking) 
		{
			obj=(ECIMarking)obj;
		} 
		else if (obj instanceof SIMarkingCompartment) 
		{
			obj=(SIMarkingCompartment)obj;
		} 
		else 
		{
			return false;
		}
		
		// Equality rests on the toString text alone. Any two SIMarkingCompartment instances, GAMMA
		// and ECI subclasses included, are equal when their text matches. Any other type is never
		// equal.
		return (this.toString().equals(obj.toString()));
	}
	
	/**
	 * Iterates through the sub compartments
	 * @return an iterator of the sub compartment
	 */
	public Iterator<String> iterator() 
	{
		return subCompartments.iterator();
	}

	/**
	 * Parses the given string into an SIMarking and returns it
	 * @param s - the string to parse
	 * @return the parsed string as an SIMarking if successful
	 * @throws InvalidMarkingException - if the given string cannot
	 * be parsed into an SIMarking
	 */
	public static SIMarkingCompartment parse(String s) throws InvalidMarkingException 
	{		
		s = s.trim();	
		// The synonym-resolved form is passed on only for ECI or VRK titles. The title tests below
		// read the trimmed raw input.
		String resolvedInput = MarkingLoader.getInstance().resolveSynonym(s);
		
		// determine if it is a VRK marking or ECI
		
		// get the compartment
		String[] subCompTokens = s.split(" ");
		String compartmentTitle = subCompTokens[0];
		
		// KLUDGE ALERT
		// If the title does not start with VRK or ECI and is not 3 characters long, it must be GAMMA
		
		Marking m = null;
		
		// Order matters. The ECI/VRK prefix test comes first. Any other three-character title is
		// then treated as ECI, so "GAM" never reaches the GAMMA branch.
		if(compartmentTitle.startsWith("ECI")  || compartmentTitle.startsWith("VRK")) 
		{
			m = ECIMarking.parse(resolvedInput);
		}
		else if(compartmentTitle.length() == ECILength) 
		{
			// Only the title token is parsed here, so tokens after it are not passed on.
			m = ECIMarking.parse(compartmentTitle);
		}
		else if(s.startsWith("GAMMA") || s.startsWith("G ") || s.equals("G"))
		{
			// MUST be GAMMA marking
			GammaMarking gamma = (GammaMarking)GammaMarking.parse(s);
			
			if(gamma != null) 
			{
				// let's look at it further
				for(String subs : gamma.subCompartments) 
				{
					// Every GAMMA sub-compartment must be exactly four characters. One wrong-sized
					// entry rejects the whole marking.
					if(subs.length() != GammaSubLength) 
					{
						throw new InvalidMarkingException("Gamma marking subcompartments are incorrect size");
					}
				}
				m = gamma;
			}
			else 
			{
				throw new InvalidMarkingException("Error parsing GAMMA marking");
			}
		}
		else
		{
			throw new InvalidMarkingException("SIMarkingCompartment cannot parse the following marking: " + s);
		}
			
		if(m == null) 
		{
			throw new InvalidMarkingException("The following string could not be parsed as a SIMarkingCompartment: " + s);
		}
		
		return (SIMarkingCompartment)m;
	}

	public boolean contains(Markings markings) 
	{
	
		boolean contains = super.contains(markings);
		
		if(!contains)
		{
			if(markings instanceof SIMarkingCompartment)
			{
				SIMarkingCompartment siComps = (SIMarkingCompartment) markings;
				// Fallback when the base check fails: same title, and this marking holds every
				// sub-compartment of the other one.
				contains = ( this.subCompartments.containsAll(siComps.subCompartments) &&
						this.compartmentTitle.equals(siComps.compartmentTitle) );
			}
		}
		
		return contains;
	}
	
	@Override
	public boolean describes(Markings markings) 
	{

		boolean describes = super.describes(markings);
		
		if(!describes)
		{
			if(markings instanceof SIMarkingCompartment)
			{
				SIMarkingCompartment other = (SIMarkingCompartment) markings; 
				
				// This is the converse of contains. Same name, and the other marking holds all of
				// this marking's sub-compartments.
				if(	this.compartmentName.equals(other.compartmentName) &&
						( other.subCompartments.containsAll(this.subCompartments) ) )
				{
					describes = true;
				}
			}
			else if(markings instanceof SIMarking)
			{
				SIMarking siMarking = (SIMarking) markings;
				
				if(!subCompartments.isEmpty())
				{
					// With sub-compartments, it is enough to describe one compartment of the
					// SIMarking. An SIMarking with no compartments leaves the result false.
					SortedSet<Compartment> comp = siMarking.getCompartments();
					
					for (Compartment c : comp)
					{
						if(describes(c))
						{
							describes = true;
							break;
						}
					}
				}
				else
				{	
		
					// With no sub-compartments, the result is true if any compartment of the
					// SIMarking contains this one.
					SortedSet<Compartment> comp = siMarking.getCompartments();
					for(Compartment c : comp)
					{
						if (c.contains(this))
						{
							describes = true;
							break;
						}
					}
				}
			}
		}
		return describes;
	}

}
