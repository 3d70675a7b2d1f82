/*
 * Models creator-organization markings under the enterprise security marking type, each holding a
 * title, abbreviation and portion marking. A string of space-separated organization values can
 * become a list of markings in two ways. valueOf builds each marking directly from its token.
 * parse hands each token to the MarkingReader registered for TYPE and fails on any token it does
 * not recognize. Equality ignores case across all three values, and validate accepts every
 * marking.
 */
package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;

public class CreatorOrganizationMarking extends EnterpriseSecurityMarking{

    /**Tag used to represent this marking type*/
    public static final String TAG = "CO";
    
    /**The marking type*/
    public static final MarkingType TYPE = MarkingType.defineMarkingType(CreatorOrganizationMarking.class, 
        TAG, EnterpriseSecurityMarking.TYPE, false);
    
    /**
     * Constructor to specify title, abbreviation, and portion marking.
     */
    public CreatorOrganizationMarking(String title, String abbreviation, String portionMarking) throws InvalidMarkingException
    {
    	super(TYPE, title, abbreviation, portionMarking);
    	
    	// Any null argument rejects the marking with UnknownMarkingException, though only after
    	// the superclass constructor has already received the values.
    	if ( title==null || abbreviation==null || portionMarking==null )
    		throw new UnknownMarkingException("title, abbreviation, and portion mark must not be null");
    		

    	this.title = title;
    	this.abbreviation = abbreviation;
    	this.portionMarking = portionMarking;
    	
    }
    
    /**
     * Constructor using the given value as title, abbreviation, and portion marking.
     */
    public CreatorOrganizationMarking(String value) throws InvalidMarkingException
    {
    	// One value fills all three fields, so two such markings are equal exactly when their
    	// values match ignoring case.
    	this(value, value, value);
    }
    
    public static List<CreatorOrganizationMarking> valueOf(String creatorOrganization) throws InvalidMarkingException
    {
        if ( creatorOrganization == null )
            throw new UnknownMarkingException("provided value cannot be null");
        
        List<CreatorOrganizationMarking> creatorOrganizationMarkings = new ArrayList<CreatorOrganizationMarking>();
        
        // Trimming first stops split from producing an empty leading token; for example "  ABC
        // DEF " becomes "ABC  DEF", which splits on the run of spaces into two markings, ABC and
        // DEF. An empty string still yields one token and so one empty marking.
        creatorOrganization = creatorOrganization.trim();  
        String[] tokens = creatorOrganization.split(" +");
        
        for( String token : tokens )
        {
            CreatorOrganizationMarking m = new CreatorOrganizationMarking(token);
            creatorOrganizationMarkings.add(m);
        }
        
        return creatorOrganizationMarkings;
    }
    
    public static List<CreatorOrganizationMarking> parse(String creatorOrganization) throws InvalidMarkingException
    {
        return parse(creatorOrganization, true);
    }
    
    private static List<CreatorOrganizationMarking> parse(String creatorOrganization, boolean validate) throws InvalidMarkingException 
    {
        // Only the untrimmed length is checked, so a whitespace-only string passes and reaches the
        // reader as a single empty token.
        if ( creatorOrganization == null || creatorOrganization.length() == 0 )
            throw new UnknownMarkingException("Cannot parse creatorOrganization String: creatorOrganization is null or empty.");
        
        List<CreatorOrganizationMarking> creatorOrganizationMarkings = new ArrayList<CreatorOrganizationMarking>();
        
        creatorOrganization = creatorOrganization.trim();  
        String[] tokens = creatorOrganization.split(" +");

        for( String token : tokens )
        {
            MarkingLoader loader = MarkingLoader.getInstance();
            MarkingReader reader = loader.getMarkingReader(TYPE);
            CreatorOrganizationMarking marking = 
                (CreatorOrganizationMarking)reader.parse(token);
            // One unrecognized token fails the whole call, so a partial list is never returned.
            if ( marking == null )
                throw new UnknownMarkingException("Not a creator organization marking: " + token);
                
            creatorOrganizationMarkings.add(marking);
        }
        return creatorOrganizationMarkings;
    }
    
    /** Performs no validation. */
    public void validate(MarkingLoader loader) throws InvalidMarkingException 
    {
    }
        
    public boolean equals(Object obj)
    {
        if ( obj != null && obj instanceof CreatorOrganizationMarking )
        {
        	CreatorOrganizationMarking creatorOrganizationMarking = (CreatorOrganizationMarking) obj;
            // All three values must match ignoring case, so a differing abbreviation alone makes
            // two markings unequal even when their titles match.
            if ( title.equalsIgnoreCase(creatorOrganizationMarking.getTitle()) &&  
            	 abbreviation.equalsIgnoreCase(creatorOrganizationMarking.getAbbreviation()) && 
            	 portionMarking.equalsIgnoreCase(creatorOrganizationMarking.getPortionMarking()) )
            	return true;
            else 
               return false;
        }
        else 
        	return false;
    }

    /** Hashes the upper-cased title, as equals ignores case. */
    public int hashCode()
    {
        return title.toUpperCase().hashCode();
    }

	/**
	 * Reports this subclass's own TYPE, which is defined under EnterpriseSecurityMarking.TYPE.
	 */
	@Override
	public MarkingType getType() {
		return TYPE;
	}
}
