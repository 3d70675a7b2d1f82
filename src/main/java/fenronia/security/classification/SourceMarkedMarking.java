/*
 * Builds, caches and renders declassification markings that pair a source document's marking text
 * with an optional source date. valueOf(String) splits free text such as `Source Marked "ABC",
 * Date of source: ...` into a marking and a date, then hands off to valueOf(String, Date). That
 * overload strips the prefix and quotes again and constructs the object, and the constructor
 * registers itself in separateCache. getValue renders the text once and toString returns it. parse
 * instead goes through the MarkingReader registered for TYPE.
 */
package fenronia.security.classification;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import fenronia.container.TwoKeyHashMap;
import fenronia.util.StringUtils;

/**
 * Declassification marking that refers to the markings of a source document, optionally together with the date of
 * that source.
 */

public class SourceMarkedMarking extends DeclassificationMarking 
{
	/**
	 * Keyed by the full text passed to valueOf(String); it is read there, and the only write adds
	 * an alias for an upper-case hit.
	 */
	private static transient Map combinedCache = new HashMap();
	/**
	 * Keyed by the pair (marking, sourceDate); a null date is a valid second key, so undated
	 * markings share that slot.
	 */
	private static transient TwoKeyHashMap separateCache = new TwoKeyHashMap();
	
	public static final String VERSION = "8.0";
	public static final long serialVersionUID = 1L;
	public static final String TAG = "SM";
	public static final MarkingType TYPE =
		MarkingType.defineMarkingType(SourceMarkedMarking.class,TAG,DeclassificationMarking.TYPE,false);
	protected String marking;
	protected Date sourceDate;
	/**
	 * Built lazily by getValue; being transient, it is rebuilt after deserialization.
	 */
	private transient String value = null;
	private static final String SOURCE_MARKED = "Source Marked ";
	private static final String DATE_OF_SOURCE= ", Date of source: ";
	
	protected SourceMarkedMarking(String marking, Date sourceDate) 
	{
		super(TYPE,"");
		this.marking = marking;
		this.sourceDate = sourceDate;
		
		// Storing both spellings lets valueOf("abc", d) find an object built as "Abc" through its
		// "ABC" key.
		separateCache.put(this.marking, this.sourceDate, this);
		separateCache.put(this.marking.toUpperCase(), this.sourceDate, this);
	}
	
	public boolean equals(Object obj) 
	{
		if (obj != null && obj instanceof SourceMarkedMarking) {
			SourceMarkedMarking other = (SourceMarkedMarking)obj;	
			if (!marking.equals(other.marking)) return false;
			// Two null dates are equal, matching hashCode, which adds the date hash only when one
			// is present.
			if (sourceDate == null) {
				if (other.sourceDate != null) return false;
			}
			else {
				if (!sourceDate.equals(other.sourceDate)) return false;
			}
			return true;
		}
		return false;
	}

	public String getMarking() {
		return marking;
	}
	
	public Date getSourceDate() {
		if (sourceDate == null) {
			return null;
		}
		// Returns a clone so callers cannot change the stored date.
		return (Date)sourceDate.clone();
	}
	
	public String getSourceDateString()
	{
		if(sourceDate != null)
			return YYYYMMDD.format(sourceDate);
		else
			return "";
	}
	
	public String getValue() {
		// Built once and reused. Marking ABC with a date renders as `Source Marked "ABC", Date of
		// source: ` followed by the YYYYMMDD form; without a date the text stops after the closing
		// quote.
		if (value == null) {
			StringBuilder result = new StringBuilder();
			result.append(SOURCE_MARKED);
			result.append('"');
			result.append(marking);
			result.append('"');
			if(sourceDate != null)
			{
				result.append(DATE_OF_SOURCE);
				result.append(YYYYMMDD.format(sourceDate));				
			}
			value = result.toString();
		}
		return value;
	}
	
	public int hashCode() {
		int hash = marking.hashCode();
		if (sourceDate != null) {
			hash += sourceDate.hashCode();
		}
		return hash;
	}
	
	public static CABlockMarking parse(String s, Classifiable docClass) throws InvalidMarkingException 
	{
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(TYPE);
		// A null result means the reader did not recognize the text, reported as
		// UnknownMarkingException; anything else is validated against the loader before it is
		// returned.
		CABlockMarking marking = (CABlockMarking)reader.parse(s, docClass);
		if (marking == null) {
			String message = "Not a \"Source Marked\" marking: " + s;
			throw new UnknownMarkingException(message);
		}
		marking.validate(loader);
		return marking;
	}
	
	public static CABlockMarking parse(String s) throws InvalidMarkingException 
	{
		// The cast selects the two-argument overload with no document classification.
		return parse(s, (Classifiable)null);
	}
	
	public String toString() 
	{
		return this.getValue();
	}
	
	/**
	 * Convenience method to return a SourceMarkedMarking instance for the specified marking text. Markings are cached
	 * for reuse.
	 * 
	 * @param text marking text
	 * @return cached SourceMarkedMarking instance
	 */
	public static SourceMarkedMarking valueOf(String text) 
	{
		SourceMarkedMarking smm = (SourceMarkedMarking)combinedCache.get(text);
		if (smm != null) {
			return smm;
		}
		
		// An upper-case hit is stored under the exact text as well, so the next call with that
		// spelling matches at the first lookup.
		smm = (SourceMarkedMarking)combinedCache.get(text.toUpperCase());
		if (smm != null) {
			combinedCache.put(text, smm);
			return smm;
		}
		
		String marking = text;
		
		// Remove "Source marked" prefix.
		if (StringUtils.startsWithIgnoreCase(marking, SOURCE_MARKED)) {
			marking = marking.substring(SOURCE_MARKED.length()).trim();
		}
		
		// Remove quotes, if any.
		if (marking.startsWith("\"")) {
			// Keeps the text between the first pair of quotes and appends the rest, so `"ABC",
			// Date of source: X` becomes `ABC, Date of source: X`.
			int index = marking.indexOf('"', 1);
			if (index != -1 && index < marking.length()) {
				marking = marking.substring(1, index) + marking.substring(index + 1);
			}
		}
		
		// Source date
		String sourceDateString = null;
		String separator = "date of source";
		// Found case-insensitively; the text after it, minus a leading colon, is the date, and the
		// text before it, minus a trailing comma, is the marking.
		int index = StringUtils.indexOfIgnoreCase(marking, separator);
		if (index != -1) {
			sourceDateString = marking.substring(index + separator.length()).trim();
			if (sourceDateString.startsWith(":")) {
				sourceDateString = sourceDateString.substring(1).trim();
			}
			marking = marking.substring(0, index).trim();
			if (marking.endsWith(",")) {
				marking = marking.substring(0, marking.length()-1).trim();
			}
		}
		
		if (sourceDateString != null) {
			Date sourceDate = null;
			try {
				sourceDate = YYYYMMDD.parseAnyDate(sourceDateString);
			}
			catch (InvalidMarkingException ime) {
				// Put the full text in the marking
				marking = text;
			}
			return valueOf(marking, sourceDate);
		}
		
		return valueOf(marking, (Date)null);
	}
	
	/**
	 * Convenience method to return a SourceMarkedMarking instance for the specified marking text and source date.
	 * Markings are cached for reuse.
	 * 
	 * @param marking marking text
	 * @param sourceDate date of the source, may be null
	 * @return cached SourceMarkedMarking instance
	 */
	public static SourceMarkedMarking valueOf(String marking, Date sourceDate) 
	{
		SourceMarkedMarking smm = (SourceMarkedMarking)separateCache.get(marking, sourceDate);
		if (smm != null) {
			return smm;
		}
		
		smm = (SourceMarkedMarking)separateCache.get(marking.toUpperCase(), sourceDate);
		if (smm != null) {
			separateCache.put(marking, sourceDate, smm);
			return smm;
		}
		
		// Remove "Source marked" prefix.
		if (StringUtils.startsWithIgnoreCase(marking, SOURCE_MARKED)) {
			marking = marking.substring(SOURCE_MARKED.length()).trim();
		}
		
		// Remove quotes, if any.
		if (marking.startsWith("\"")) {
			int index = marking.indexOf('"', 1);
			if (index != -1 && index < marking.length()) {
				marking = marking.substring(1, index) + marking.substring(index + 1);
				marking = marking.trim();
			}
		}
		
		return new SourceMarkedMarking(marking, sourceDate);
	}
    
	public static SourceMarkedMarking valueOf(String marking, String sourceDateString) throws InvalidMarkingException
	{
		// An unparsable date string is thrown to the caller rather than ignored.
		return valueOf(marking, YYYYMMDD.parseAnyDate(sourceDateString));
	}

	public static SourceMarkedMarking valueOf(Marking marking) 
	{
		// The other marking's abbreviation is parsed as free text, so a date embedded in it is
		// extracted.
		return valueOf(marking.getAbbreviation());
	}
	
	public static SourceMarkedMarking valueOf(Marking marking, Date sourceDate) 
	{
		return valueOf(marking.getAbbreviation(), sourceDate);
	}
	
	/**
	 * Method to test SourceMarkedMarking.
	 * 
	 * @param args command line arguments: {<code>-version</code>}
	 */
	public static void main(String[] args) 
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) 
		{
			System.out.println(SourceMarkedMarking.class.getName() + " version \"" + VERSION + "\"");
		}		
		else 
		{
			System.out.println("Usage: java " + SourceMarkedMarking.class.getName() + " -version");
		}
	}
}
