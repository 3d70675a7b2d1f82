package fenronia.security.classification;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A YYYYMMDD date (used for security classifications).
 * <p>
 * For security classification marking purposes only.
 * 
 */
public class YYYYMMDD implements Serializable {
	/** The VERSION of this class. */
    public static final String VERSION = "8.0";

    /** The VERSION of the serialized form of this class. */
    public static final long serialVersionUID = 1L;
    
    /**
     * Iteration order of this set is unspecified, so parseAnyDate tries the added formats in no
     * fixed order. Entries are matched by SimpleDateFormat.equals, which compares the pattern and
     * the time zone.
     */
    private static Set<SimpleDateFormat> dateFormats = Collections.newSetFromMap(new ConcurrentHashMap<SimpleDateFormat, Boolean>(8));
    
    /**
     * SimpleDateFormat keeps mutable parse state, so every use of this shared instance is
     * synchronized on it.
     */
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * All formats use GMT, so a date string maps to midnight GMT and format returns the same day
     * whatever the default time zone is.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    
    static {
    	FORMAT.setTimeZone(GMT);
    	
    	addDateFormat("yyyy/MM/dd");
    	addDateFormat("yyyy-MM-dd");
    	// MMM uses month names of the default locale, so "Nov 23, 2029" parses only where that
    	// locale uses those abbreviations.
    	addDateFormat("MMM dd, yyyy");
    	addDateFormat("dd MMM yyyy");
    }
    
    /**
     * This class cannot be instantiated.
     */
    private YYYYMMDD() {}

    /**
     * Returns a date constant.
     * 
     * @param yyyymmdd The date string (YYYYMMDD)
     * 
     * @return A date constant
     * 
     * @throws InternalError If a malformed date constant
     */
    public static Date createConstant(final String yyyymmdd) {
    	try {
    		synchronized (FORMAT) {
    			return FORMAT.parse(yyyymmdd);
    		}
    	} catch (ParseException pe) {
    		String message = "Invalid YYYYMMDD date constant: " + yyyymmdd;
    		// InternalError is unchecked, so this can be called from constant field initializers
    		// without a try block.
    		throw new InternalError(message);
    	}
    }

    /**
     * Adds a date format that can be used to parse date strings.
     * 
     * @param format The date format
     * 
     * @see SimpleDateFormat#applyPattern(String)
     */
    public static void addDateFormat(final String format) {
    	// An invalid pattern throws IllegalArgumentException here, and no format is added.
    	SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    	
    	dateFormat.setTimeZone(GMT);
    	
    	// Adding the same pattern twice leaves one entry.
    	dateFormats.add(dateFormat);
    }

    /**
     * Returns a YYYYMMDD date string.
     * <p>
     * The date string is not validated.
     * 
     * @param date The date
     * 
     * @return A YYYYMMDD date string
     */
    public static String format(final Date date) {
    	synchronized (FORMAT) {
    		return FORMAT.format(date);
    	}
    }

    /**
     * Validates that a YYYYMMDD date string represents the given date.
     * 
     * @param date     The date
     * @param yyyymmdd The YYYYMMDD date string to validate
     * 
     * @throws InvalidMarkingException If the date does not equal the expected YYYYMMDD date string
     */
    public static void validateDate(final Date date, final String yyyymmdd) throws InvalidMarkingException {
    	validateDate(date, yyyymmdd, "YYYYMMDD date");
    }

    /**
     * Validates that a YYYYMMDD date string represents the given date.
   * 
     * @param date        The date
     * @param yyyymmdd    The YYYYMMDD date string to validate
     * @param description The description of the date string (used in exception message)
     * 
     * @throws InvalidMarkingException If the date does not equal the expected YYYYMMDD date string
     */
    public static void validateDate(final Date date, final String yyyymmdd, final String description) throws InvalidMarkingException {
      // The comparison is exact, so " 20291123" or a lenient-parse result like "20291131"
      // (formatted back as "20291201") does not match.
      if (!yyyymmdd.equals(format(date))) {
        String message = "Invalid " + description.trim() + ": " + yyyymmdd;
        throw new InvalidMarkingException(message);
      }
    }

    /**
     * Parses a YYYYMMDD date string (if a date is malformed then InvalidMarkingException is thrown) and returns
     * the date represented by the YYYYMMDD date string.
     * 
     * @param yyyymmdd The YYYYMMDD date string to parse
     * 
     * @throws InvalidMarkingException If the YYYYMMDD date string is malformed
     */
    public static Date parse(final String yyyymmdd) throws InvalidMarkingException {
    	return parse(yyyymmdd, "YYYYMMDD date");
    }

    /**
     * Parses a YYYYMMDD date string (if a date is malformed then InvalidMarkingException is thrown) and returns
     * the date represented by the YYYYMMDD date string.
   * 
     * @param yyyymmdd    The YYYYMMDD date string to parse
     * @param description The description of the date string (used in exception message)
     * 
     * @throws InvalidMarkingException If the YYYYMMDD date string is malformed
     */
    public static Date parse(final String yyyymmdd, final String description) throws InvalidMarkingException {
      try {
    	  synchronized (FORMAT) {
    		  // Leading and trailing spaces are accepted here. validateDate compares the string
    		  // exactly.
    		  return FORMAT.parse(yyyymmdd.trim());
    	  }
      } catch (ParseException pe) {
    	  String message = "Invalid " + description.trim() + " (Not YYYYMMDD): " + yyyymmdd;
    	  throw new InvalidMarkingException(message);
      }
    }
    
    /**
     * Parses a date string (in any supported date format) and returns a Date.
     * <p>
     * This method can be used to parse dates provided by an application user. Supported date formats are
     * configured using addDateFormat(format); the YYYYMMDD format is tried last.
     * 
     * @param dateString The date string to parse
     * @param description The description of the date string (used in exception message)
     * 
     * @throws InvalidMarkingException If the date string cannot be parsed
     * 
     * @see #addDateFormat(String)
     * @see #removeDateFormat(String)
     */
    public static Date parseAnyDate(final String dateString, final String description) throws InvalidMarkingException {
    	// The first format that parses wins. DateFormat.parse ignores text after a match and is
    	// lenient by default.
    	for (SimpleDateFormat format : dateFormats) {
    		try {
    			synchronized (format) {
    				return format.parse(dateString);
    			}
    		} catch (ParseException ignored) {
    		}
    	}
    	
		try {
			synchronized (FORMAT) {
				// Unlike parse, the input is not trimmed here.
				return FORMAT.parse(dateString);
			}
    	} catch (ParseException ignored) {
      	  String message = "Invalid " + description.trim() + ": " + dateString;
    	  throw new InvalidMarkingException(message);
    	}
    }
    
    /**
     * Parses a date string (in any supported date format) and returns a Date.
     * <p>
     * This method can be used to parse dates provided by an application user. Supported date formats are
     * configured using addDateFormat(format); the YYYYMMDD format is tried last.
     * 
     * @param dateString The date string to parse
     * 
     * @throws InvalidMarkingException If the date string cannot be parsed
     * 
     * @see #addDateFormat(String)
     * @see #removeDateFormat(String)
     */
    public static Date parseAnyDate(final String dateString) throws InvalidMarkingException {
    	return parseAnyDate(dateString, "date");
    }
    
    /**
     * Removes a configured date format.
     * 
     * @param format The date format
     * 
     * @see SimpleDateFormat#applyPattern(String)
     */
    public static void removeDateFormat(final String format) {
    	// An invalid or null pattern throws from the constructor. That exception is swallowed
    	// here, so the call does nothing.
    	try {
    		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    		// The zone must match the stored instance, or the equals check fails and nothing is
    		// removed.
    		dateFormat.setTimeZone(GMT);
    		dateFormats.remove(dateFormat);
    	} catch (Exception ignored) {
    	}
    }
}
