package fenronia.security.classification;

import java.util.SortedSet;

/**
 *	The Compartmentalized interface identifies Marking types that include
 *	the ability to be associated with a special sub-set of responsible people, 
 *	called compartments.
 */
public interface Compartmentalized {

	/**
	 *	@return the compartments.
     */
    public SortedSet<Compartment> getCompartments();
    
	/**
	 *	sets the compartments for this object.
	 *	@param compartments value to be set.
     */
    public void setCompartments(SortedSet compartments);


}

/* vim: set ts=2 et: */
