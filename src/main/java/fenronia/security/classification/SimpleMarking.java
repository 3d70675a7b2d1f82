/*
 * Provides the shared base for single, named markings, whose type, title, abbreviation and portion
 * marking are fixed by the constructor. Equality, hashing and ordering all rest on the title
 * alone. contains and describes test a marking expression by dispatching on its runtime class: And
 * and Or sets go to MarkingAndSet and MarkingOrSet, and a Not is handled by negating a recursive
 * call. Display strings fall back from portion marking to abbreviation to title.
 */
package fenronia.security.classification;

import java.io.Serializable;

public abstract class SimpleMarking implements Marking, Serializable, Comparable {

	//========================================================================
	public static final String VERSION  = "9.0";
	public static final long serialVersionUID = 2L;
	//========================================================================


	protected MarkingType type;
	protected String title;
	protected String abbreviation;
	protected String portionMarking;

	protected SimpleMarking(MarkingType type, String title, String abbreviation, String portionMarking) 
	{
		this.type = type;
		this.title = title;
		this.abbreviation = abbreviation;
		this.portionMarking = portionMarking;
	}

	/**
	 * The cast means comparing with anything but a SimpleMarking throws ClassCastException;
	 * ordering by title matches equals and hashCode.
	 */
	public int compareTo(Object obj) 
	{
		return title.compareTo(((SimpleMarking)obj).title);
	}

	/**
	 * Marking is checked before the composite kinds. A null argument fails every instanceof test
	 * and reaches getClass() in the else branch, which throws NullPointerException.
	 */
	public boolean contains(Markings marking) 
	{
		if (marking instanceof Marking) 
		{
			return equals(marking);
		} 
		else if (marking instanceof AndMarkings) 
		{
			return MarkingAndSet.contains(this, (AndMarkings)marking);
		} 
		else if (marking instanceof MarkingType) 
		{
			// A bare type matches when this marking's type is that type or a subtype of it.
			return getType().isSubTypeOf((MarkingType)marking);
		} 
		else if (marking instanceof OrMarkings) 
		{
			return MarkingOrSet.contains(this, (OrMarkings)marking);
		} 
		else if (marking instanceof NotMarkings) 
		{
			return !contains( ((NotMarkings)marking).getMarkings());
		} 
		else 
		{
			String message = "SimpleMarking.contains() unexpected class: " + marking.getClass().getName();
			throw new InternalError(message);
		}
	}

	/**
	 * Compares this object to the specified object. The result is true if and only if the argument is not null and is a
	 * SimpleMarking object that has the same title as this object.
	 * 
	 * @param obj the object to compare with.
	 * @return true if the objects are the same; false otherwise.
	 */
	public boolean equals(Object obj) 
	{
		if (obj != null && obj instanceof SimpleMarking) 
		{
			// Two markings of different MarkingType but with the same title are equal.
			return title.equals(((SimpleMarking)obj).title);
		}

		return false;
	}

	public String getAbbreviation() 
	{
		return (abbreviation != null) ? abbreviation : title;
	}

	/**
	 * Equivalent to "getPortionMarking(null)".
	 */
	public final String getPortionMarking() 
	{
		return getPortionMarking(null);
	}

	public String getPortionMarking(Classification classification) 
	{
		// The classification argument is ignored here, so with both fields null a title of
		// "SECRET" yields "SECRET".
		return (portionMarking != null) ? portionMarking : getAbbreviation();
	}

	public String getTitle() 
	{
		return title;
	}

	public MarkingType getType() 
	{
		return type;
	}

	public int hashCode() 
	{
		return title.hashCode();
	}

	/**
	 * Uses the same dispatch as contains, except that Extension and MarkingType arguments are
	 * never described, where contains accepts a matching type.
	 */
	public boolean describes(Markings marking) 
	{
		if (marking instanceof Marking) 
		{
			return equals(marking);
		} 
		else if (marking instanceof Extension) 
		{
			return false;
		} 
		else if (marking instanceof AndMarkings) 
		{
			return MarkingAndSet.describes(this, (AndMarkings)marking);
		} 
		else if (marking instanceof OrMarkings) 
		{
			return MarkingOrSet.describes(this, (OrMarkings)marking);
		} 
		else if (marking instanceof NotMarkings) 
		{
			return !describes( ((NotMarkings)marking).getMarkings());
		} 
		else if (marking instanceof MarkingType) 
		{
			return false;
		} 
		else 
		{
			String message = "SimpleMarking.describes() unexpected class: " + marking.getClass().getName();
			throw new InternalError(message);
		}
	}

	public String toString() 
	{
		String s = getTitle();

		// Titles over 10 characters give way to the abbreviation: "CONFIDENTIAL" has 12, so the
		// abbreviation is returned, or the title again if there is none.
		return (s.length() > 10) ? getAbbreviation() : s;
	}

	public final void validate() throws InvalidMarkingException 
	{
		validate(null);
	}

	/**
	 * The base implementation accepts every marking; subclasses may override it, and the
	 * no-argument form passes a null loader.
	 */
	public void validate(MarkingLoader loader) throws InvalidMarkingException 
	{
		// Do nothing...
	}

	/**
	 * Method to test SimpleMarking.
	 * 
	 * @param args command line arguments: {<code>-version</code>}
	 */
	public static void main(String[] args) 
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) 
		{
			System.out.println(SimpleMarking.class.getName() + " version \"" + VERSION + "\"");
		} 
		else 
		{
			System.out.println("Usage: java " + SimpleMarking.class.getName() + " -version");
		}
	}

}
