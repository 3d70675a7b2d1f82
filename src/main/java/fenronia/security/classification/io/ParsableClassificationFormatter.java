package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import fenronia.security.classification.CABlockMarking;
import fenronia.security.classification.CachingReader;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationReader;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoadError;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.MarkingType;
import fenronia.security.classification.UnknownMarkingException;
import fenronia.security.classification.UnsupportedFormatException;

/**
 * <code>ParsableClassificationFormatter</code> provides methods for parsing
markings from strings into actual classifications.  Its format is:

|oclassification:UFOUO|sci:SI-G:XX:KLM|

It's just like a ClassificationFormatter except that it doesn't do the
portion marking notation.

* <p>Parsed classifications are stored immutable in the parse cache; unless
* immutable parsing is enabled, callers receive a copy.
*/

public class ParsableClassificationFormatter implements ClassificationReader, CachingReader {
	
	/**
	 * Parsing state for nextField: marking is the field just split off, and rest is the text still
	 * unread.
	 */
	static class ParseInfo {
		String original;
		String marking;
		String rest;
	} 

	private MarkingLoader loader;
	private AnyMarkingReader markingReader;
	private volatile Map<String,Classification> parseCache = new ConcurrentHashMap<String,Classification>();
	private volatile Map formatCache = new ConcurrentHashMap();
	private volatile AtomicInteger numFromCache = new AtomicInteger(0);
	private volatile AtomicInteger numParsed = new AtomicInteger(0);
	private boolean parseCacheEnabled = true;
	private boolean parseImmutableEnabled = false;

	public ParsableClassificationFormatter()
	{
		this(MarkingLoader.getInstance());
	}
	
	public ParsableClassificationFormatter(MarkingLoader loader)
	{
		// A null loader falls back to the shared instance, so loader and markingReader are never
		// null.
		if (loader == null) {
			loader = MarkingLoader.getInstance();
		}
		this.loader = loader;
		markingReader = new AnyMarkingReader(this.loader);
	}
	
	/**
	 *  return the number of times a classification was retrieved from cache since
	 * the last clearCache() call.  
	 */
	public int getNumFromCache() {
		return numFromCache.get();
	}
	
	/**
	 * return the number of classifications that were parsed (and added to cache)
	 * since the last clearCache() call.
	 */
	public int getNumParsed() {
		return numParsed.get();
	}
	
	public int getFormatCacheSize() {
		return formatCache.size();
	}
	/**
	 * Returns the marking reader for the marking type with the given tag.
	 */
	public MarkingReader getMarkingReader(String tag)
	throws InvalidClassificationException
	{
		MarkingType type = MarkingType.getMarkingTypeForTag(tag);
		if (type != null) {
			return loader.getMarkingReader(type);
		}
		else {
			String message = "Unsupported marking type tag: " + tag;
			throw new InvalidClassificationException(message);
		}
	}
	
	/**
	 * Splits off the next "//"-delimited field. A leading "//" stays in the field, so "//A//B"
	 * gives marking "//A" and rest "B". A false result only means this field was blank after
	 * trimming; rest may still hold text, as in " //B".
	 */
	protected boolean nextField(ParseInfo info)
	{
		int index = info.rest.indexOf("//");
		
		// Make sure we don't catch beginning of string double slashes
		if (index == 0) {
			index = info.rest.indexOf("//", 2);
		}
		if (index != -1) {
			info.marking = info.rest.substring(0, index);
			info.rest = info.rest.substring(index + 2);
		}
		else {
			info.marking = info.rest;
			info.rest = "";
		}
		
		info.marking = info.marking.trim();
		return (info.marking.length() > 0);
	}
	
	static final Pattern PIPE = Pattern.compile("\\|");
	/**
	 * Parse the given string into a classification
	 * @param s String to be parsed
	 * @return The Classification for the s string
	 * @exception InvalidClassificationException if the string cannot be parsed
	 */
	public Classification parse(String s)
	throws InvalidClassificationException
	{
		s = s.trim();
		if (s.length() == 0) {
			String message = "Can't parse an empty string!";
			throw new InvalidClassificationException(message);
		}
		
		// Checked before the cache lookup, so strings without the leading '|' never enter the
		// cache.
		if (s.charAt(0) != '|') {
			String message = "Not a parsable string formatted classification: " + s;
			throw new UnsupportedFormatException(message);
		}
		
		// The key is the trimmed text, so " |x|" and "|x|" share one entry. Cached values are
		// immutable, and callers get a copy unless immutable parsing is enabled, so nobody can
		// alter the shared entry.
		Classification classification = parseCache.get(s);
		if (classification != null) {
			numFromCache.incrementAndGet();
			if (!parseImmutableEnabled) {
				classification = new Classification(classification);
			}
		} else {
			// The leading '|' yields an empty first token, which the blank check skips. For
			// example, "|sci:SI-G|" splits into "" and "sci:SI-G".
			String[] tokens = PIPE.split(s);
			List markings = new ArrayList(tokens.length);
			
			for (String token : tokens) {
				token = token.trim();
				if (token.length() == 0) {
					continue;
				}
				
				Marking marking = parseMarking(token);
				if (marking != null) {
					markings.add(marking);
				}
				else {
					// A null marking fails the whole string, and nothing is cached for it.
					throw new UnknownMarkingException(token);
				}
			}
			
			// Reached for input such as "|" or "| |".
			if (markings.isEmpty()) {
				String message = "Can't parse a classification with no markings: '" + s + "'";
				throw new InvalidClassificationException(message);
			}
			
			classification = new Classification(markings);
			// With caching off, the fresh mutable classification is returned and numParsed is not
			// counted. getCacheSize reports this count of puts since clearCache, not the map size.
			if(parseCacheEnabled) {
				classification.setImmutable();
				parseCache.put(s, classification);
				numParsed.incrementAndGet();
				if (!parseImmutableEnabled) {
					classification = new Classification(classification);
				}
			}
			
		}
		
		return classification;
	}
	
	/**
	 * Parse the given string into a classification.  The docClass is ignored, and parse(String)
	 * is called.
	 * @param s String to be parsed
	 * @return The Classification for the s string
	 * @exception InvalidClassificationException if the string cannot be parsed
	 */
	public Classification parse(String s, Classifiable docClass) throws InvalidClassificationException {
		return parse(s);
	}
	
	public void clearCache() {
		parseCache.clear();
		formatCache.clear();
		numFromCache.set(0);
		numParsed.set(0);
	}
	
	public int getCacheSize() {
		return numParsed.get();
	}

    /**
     * This formats the given classification to a parsable classification string
     * @param classification The classification that we are formatting
     * @return The formatted classification
     */
    public String format(Classification classification) {
    	
    	String output = null;
    	
    	output = (String)formatCache.get(classification);
    	if (output == null) { // one lookup: another thread may clear the cache at any time
        	StringBuilder buffer = new StringBuilder("|");
        	
        	int numMarkings = classification.getNumMarkings();
        	for (int i = 0; i < numMarkings; i++) {
        		Marking m = classification.getMarkingAt(i);
        		appendMarkingString(m, buffer);
        	}
        	output = buffer.toString();
        	// The same flag governs both caches. With it off, every format call rebuilds the
        	// string.
        	if (parseCacheEnabled) {
        		formatCache.put(classification, output);
        	}
    	}	
    	
        return output;
    }
    
	/**
	 * Appends the marking string m to buffer
	 */
	private void appendMarkingString(Marking m, StringBuilder buffer)
	{
		String text = null;
		
		// CA block markings are written by value. Others use the portion marking if set, otherwise
		// the abbreviation.
		if (m instanceof CABlockMarking) {
			text = ((CABlockMarking)m).getValue();
		} else {
			// Portion marking 'if defined'...
			text = m.getPortionMarking();
			
			// ... otherwise, the abbreviation.
			if (text == null || text.length() <= 0) {
				text = m.getAbbreviation();
			}
		}

		// Markings with empty text are left out entirely rather than written as "tag:".
		if (text.length() > 0) {
			buffer.append(m.getType().getTag());
			buffer.append(':');
			buffer.append(text);
			buffer.append('|');
		}
	}
	
	
	
    public boolean isParseCacheEnabled() {
		return parseCacheEnabled;
	}

	public boolean isParseImmutableEnabled() {
		return parseImmutableEnabled;
	}
	
	/**
	 * Parse the marking string and return a Marking object Parameters: token -
	 * the marking to parse Returns: the parsed Marking
	 * 
	 * @throws fenronia.security.classification.InvalidClassificationException
	 */
	private Marking parseMarking(String token)
			throws InvalidClassificationException {
		// Splits at the first ':' only, so the value may hold colons. For example,
		// "sci:SI-G:XX:KLM" gives tag "sci" and value "SI-G:XX:KLM".
		int index = token.indexOf(":");
		if (index != -1) {
			String tag = token.substring(0, index);
			String value = token.substring(index + 1);
			try {
				// parse the marking using the appropriate marking reader
				MarkingReader reader = getMarkingReader(tag);
				return reader.parse(value);
			} catch (MarkingLoadError mle) {
				MarkingType type = MarkingType.getMarkingTypeForTag(tag);
				if (type != null) {
					// go with existing behavior for that marking type
					return type.valueOf(value);
				} else {
					// do nothing as there is not MarkingType matching the tag
					return null;
				}
			}
		} else {
			// Untagged marking: let any reader parse it
			return markingReader.parse(token);
		}
	}
	
	public void setParseCacheEnabled(boolean enabled) {
		parseCacheEnabled = enabled;
	}
	
	public void setParseImmutableEnabled(boolean enabled) {
		parseImmutableEnabled = enabled;
	}
}
