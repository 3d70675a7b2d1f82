package fenronia.security.classification;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fenronia.container.TwoKeyHashMap;
import fenronia.util.StringUtils;

/**
 * Class encapsulating a classification authority marking stating the source
 * from which the marked object was derived (i.e., copied, paraphrased,
 * referenced). This class includes in the internal value information about
 * the source from which derivative information was extracted.
 */
public class DerivedFromMarking
    extends CABlockMarking
{
    /** Version of this class. */
    public static final String VERSION = "8.0";

    /** Serialized form version of this class. */
    public static final long serialVersionUID = 1L;

    /** Classification authority tag. */
    public static final String TAG = "DF";

    /** MarkingType associated with this class. */
    public static final MarkingType TYPE = 
       MarkingType.defineMarkingType(DerivedFromMarking.class, TAG,
                                           CABlockMarking.TYPE, false);

    /** Standard label for markings instantiated from this class. */
    public static final String DERIVED_FROM_LABEL = "Derived From: ";

    /** Date that the source of this marking was created. */
    protected Date sourceDate = null;

    /** Name of the source used to create this marking. */
    protected String sourceName;

    /** Date the information in this marking may be declassified. */
    protected DeclassificationMarking declassificationMarking = null;

    /** Pattern matching alternative values considered equal to this marking. */
    protected Pattern equalityPattern = null;
    
    /** Internal value of this object. */
    private transient String text = null;
    
    /** Cache mapping uppercase forms to DFM objects. */
    private static ConcurrentMap combinedCache =
        new ConcurrentHashMap();
    
    /** Cache mapping (name, date) pairs to DFM objects.
     *  Includes uppercase forms of names (for speed). */
    private static TwoKeyHashMap separateCache =
        new TwoKeyHashMap();
    
    /** Cache of existing DFM patterns with their DFMs. */
    private static ConcurrentMap<Pattern,DerivedFromMarking>
        regexCache = new ConcurrentHashMap<Pattern,DerivedFromMarking>();
    
    /** Identification of the source of date parameters for this class. */
    private static final String DATE_DESCRIPTION =
        "\"Derived From\" source date";

    /**
     * Constructor, which takes a source date (but a date
     * for declassification must be determined at a later date).
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDate Date of source used to create this marking;
     *                    may be null.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, Date _sourceDate)
        throws InvalidMarkingException
    {
        this(_sourceName, _sourceDate, (Marking)null, (String)null);
    }

    /**
     * Constructor, which takes a source date and an automatic
     * declassification marking.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDate Date of source used to create this marking;
     *                    may be null.
     * @param _declassifyOn Declassification date for this derived from
     *                      marking;  may be null.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, Date _sourceDate,
                                 Marking _declassifyOn)
        throws InvalidMarkingException
    {
        this(_sourceName, _sourceDate, _declassifyOn, (String)null);
    }

    /**
     * Constructor, which takes a source date and an automatic
     * declassification marking.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDate Date of source used to create this marking;
     *                    may be null.
     * @param _declassifyOn Declassification date for this derived from
     *                      marking;  may be null.
     * @param _equalRegEx Regular expression used to match values of markings.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, Date _sourceDate,
                                 Marking _declassifyOn, String _equalRegEx)
        throws InvalidMarkingException
    {
        super(TYPE);
        sourceName = _sourceName;
        sourceDate = _sourceDate;
        // A null declassification marking is allowed; any other type is rejected before any cache
        // is touched.
        if ((_declassifyOn != null) &&
            !(_declassifyOn instanceof DeclassificationMarking)) {
            String message = "'Declassify On' parameter not a " +
                "DeclassificationMarking: " + _declassifyOn.getClass().getName();
            throw new InvalidMarkingException(message);
        }
        declassificationMarking = (DeclassificationMarking)_declassifyOn;
        // The equality regex is compiled case-insensitively and cached with this marking; valueOf
        // returns this marking for any input the whole pattern matches.
        if (_equalRegEx != null) {
            equalityPattern = Pattern.compile(_equalRegEx,
                                              Pattern.CASE_INSENSITIVE);
            regexCache.put(equalityPattern,this);
        }
        // note that adding these comparison maps (i.e., caches) can lead to
        // an OutOfMemoryException being thrown (for instance, parsing a set
        // of documents that cause the creation of thousands of unique,
        // uncached, DerivedFrom markings).
        separateCache.put(sourceName, sourceDate, this);
        // Every constructed marking registers itself in two caches. In separateCache it is keyed
        // by the name and date exactly as given, and in combinedCache by its uppercased value, so
        // later valueOf calls return this instance. getValue depends on sourceName and sourceDate,
        // which are assigned above.
        combinedCache.put(getValue().toUpperCase(), this);
    }

    /**
     * Constructor, which takes a source date (but a date
     * for declassification must be determined at a later date).
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDateString Date of source used to create this marking;
     *                          may be null.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, String _sourceDateString)
        throws InvalidMarkingException
    {
        this(_sourceName,
             YYYYMMDD.parseAnyDate(_sourceDateString, DATE_DESCRIPTION),
             (Marking)null, (String)null);
    }

    /**
     * Constructor, which takes a source date and an automatic
     * declassification marking.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDateString Date of source used to create this marking;
     *                          may be null.
     * @param _declassifyOn Declassification date for this derived from
     *                      marking;  may be null.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, String _sourceDateString,
                                 Marking _declassifyOn)
        throws InvalidMarkingException
    {
        this(_sourceName,
             YYYYMMDD.parseAnyDate(_sourceDateString, DATE_DESCRIPTION),
             _declassifyOn, (String)null);
    }

    /**
     * Constructor, which takes a source date and an automatic
     * declassification marking.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDateString Date of source used to create this marking;
     *                          may be null.
     * @param _declassifyOn Declassification date for this derived from
     *                      marking;  may be null.
     * @param _equalRegEx Regular expression used to match values of markings.
     * @exception InvalidMarkingException if a parameter is not valid.
     */
    protected DerivedFromMarking(String _sourceName, String _sourceDateString,
                                 Marking _declassifyOn, String _equalRegEx)
        throws InvalidMarkingException
    {
        this(_sourceName,
             YYYYMMDD.parseAnyDate(_sourceDateString, DATE_DESCRIPTION),
             _declassifyOn, _equalRegEx);
    }

    /** Method to define a marking with the given parameters, and add it to
     * the set of defined markings.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDate Date of source used to create this marking;
     *                    may be null.
     * @param _declassifyOn Declassification marking; may be null.
     * @param _equalRegEx Regular expression used to match values of markings.
     * @param _alias Alias for this marking.
     * @return Marking defined by given parameters and added to set of
     *         available markings for this class.
     */
    public static DerivedFromMarking defineMarking(String _sourceName,
                                                   Date _sourceDate,
                                                   Marking _declassifyOn,
                                                   String _equalRegEx,
                                                   String _alias)
    {
        return defineMarking(_sourceName, _sourceDate, _declassifyOn,
                             _equalRegEx, _alias, (MarkingLoader)null);
    }

    /** Method to define a marking with the given parameters, and add it to
     * the set of defined markings.
     *
     * @param _sourceName Name of source used to create this marking.
     * @param _sourceDate Date of source used to create this marking;
     *                    may be null.
     * @param _declassifyOn Declassification marking; may be null.
     * @param _equalRegEx Regular expression used to match values of markings.
     * @param _alias Alias for this marking.
     * @param _loader MarkingLoader object to load into; if null, the default
     *                instance is used.
     * @return Marking defined by given parameters and added to set of
     *         available markings for this class.
     */
    public static DerivedFromMarking defineMarking(String _sourceName,
                                                   Date _sourceDate,
                                                   Marking _declassifyOn,
                                                   String _equalRegEx,
                                                   String _alias,
                                                   MarkingLoader _loader)
    {
        if (_loader == null) {
            _loader = MarkingLoader.getInstance();
        }
        try {
            DerivedFromMarking marking =
                new DerivedFromMarking(_sourceName, _sourceDate,
                                       _declassifyOn, _equalRegEx);
            // The marking is already in the caches from its constructor before it is added to the
            // loader under the alias.
            _loader.addMarking(marking, _alias);
            return marking;
        } catch (InvalidMarkingException ime) {
            // Invalid parameters surface as an unchecked IllegalArgumentException carrying the
            // original message.
            throw new IllegalArgumentException(ime.getMessage());
        }
    }

    /** Method to compare the given object to this object.
     * For equality, means both markings have the same values.
     *
     * @param _obj Marking to be compared to this object.
     * @return True if values of given Object and this object are the same,
     *         false otherwise.
     */
    public boolean equals(Object _obj)
    {
        if ((_obj == null) || !(_obj instanceof DerivedFromMarking)) {
            return false;
        }
        DerivedFromMarking marking = (DerivedFromMarking)_obj;
        // Equality uses only the source name, compared case-sensitively, and the date; the
        // declassification marking and equality pattern are ignored. hashCode uses the same two
        // fields.
        if (!sourceName.equals(marking.sourceName)) {
            return false;
        }
        if (sourceDate != null) {
            return sourceDate.equals(marking.sourceDate);
        }
        return marking.sourceDate == null;
    }

    /** Method to get the declassification marking for this marking.
     *
     * @return DeclassificationMarking for this derived from marking.
     */
    public DeclassificationMarking getDeclassificationMarking()
    {
        return declassificationMarking;
    }

    /** Method to get the regular expression pattern associated with this
     * DFM object, if any.  This object is used to determine if another
     * marking should be considered EQUAL to this marking, even if its
     * value does not precisely equals this object's value.  However,
     * when using this method, spaces are *not* stripped from the value
     * under consideration.
     *
     * @return Pattern used to match alternative values of markings to this
     *         object; may be null.
     */
    public Pattern getEqualityPattern()
    {
        return equalityPattern;
    }

    /** Method to obtain label associated with this marking.
     *
     * @return Label for value of this marking.
     */
    public String getLabel()
    {
        return DERIVED_FROM_LABEL;
    }

    /** Method to obtain the labeled value associated with this marking.
     *
     * @return Labeled value of this marking.
     */
    public String getLabeledValue()
    {
        return DERIVED_FROM_LABEL + getValue();
    }

    /** Method to get the date of the source document from which this marking
     * was derived.
     *
     * @return Copy of the date of the source document used to create the
     *         marked document, so that its internal value cannot be changed;
     *         null if none.
     */
    public Date getSourceDate()
    {
        if (sourceDate == null) {
            return null;
        }
        return (Date)sourceDate.clone();
    }

    /** Method to get the date of the source document, which had an
     * overall classification.
     *
     * @return Date of the source document used to create the marked document.
     */
    public String getSourceDateString()
    {
        if (sourceDate != null) {
            return YYYYMMDD.format(sourceDate);
        }
        // Returns an empty string, not null, when there is no date.
        return "";
    }

    /** Method to get the name of the document used as the source for this
     * classification.
     *
     * @return Name of the source document from which the marked document was
     *         created.
     */
    public String getSourceName()
    {
        return sourceName;
    }

    /** Method to obtain the internal format of this object.
     *
     * @return Internal format of this object.
     */
    public String getValue()
    {
        if (text == null) {
            if (sourceDate != null) {
                // The value is the name alone, or the name followed by ", dated " and the
                // formatted date. It is kept in the transient text field and rebuilt on first use
                // after deserialization.
                text = sourceName + ", dated " + YYYYMMDD.format(sourceDate);
            } else {
                text = sourceName;
            }
        }
        return text;
    }

    /** Method to compute the hash code for this object.
     *
     * @return Hash code value for this object.
     */
    public int hashCode()
    {
        int value = sourceName.hashCode();
        if (sourceDate != null) {
            value += sourceDate.hashCode();
        }
        return value;
    }

    /**
     * @return string value of this object.
     */
    public String toString()
    {
        return getValue();
    }

    /** Method to parse a format generated by this class, return a new marking
     * object if necessary.
     *
     * @param _source string version of marking.
     * @return marking parsed.
     */
    public static DerivedFromMarking valueOf(String _source)
    {
        return valueOf(_source, true);
    }

    /** Method to parse a format generated by this class, return a new marking
     * object if necessary.
     *
     * @param _source string version of marking.
     * @param _create Whether to create a marking if none is found.
     * @return marking parsed.
     */
    public static DerivedFromMarking valueOf(String _source, boolean _create)
    {
        if (_source == null) {
            return null;
        }
        // Lookups go from cheapest to costliest: first the case-insensitive exact value, then a
        // loader-defined marking for the raw text, then each equality pattern, and only then
        // parsing into name and date. Hits from the later steps are stored under the uppercased
        // text, so the next call with the same text stops at the first step.
        String srcUpper = _source.toUpperCase();
        DerivedFromMarking dfm = (DerivedFromMarking)combinedCache.get(srcUpper);
        if (dfm != null) {
            return dfm;
        }

        // see if a "TAG,Derived From..." DFM is already defined
        dfm = (DerivedFromMarking)MarkingLoader.getInstance().
            getMarking(TYPE, _source);
        if (dfm != null) {
            combinedCache.put(srcUpper, dfm);
            return dfm;
        }
        
        // see if a DFM matching this pattern is already known
        DerivedFromMarking tempDFM;
        Pattern p;
        Iterator<Map.Entry<Pattern,DerivedFromMarking>> it =
            regexCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Pattern,DerivedFromMarking> entry = it.next();
            p = entry.getKey();
            tempDFM = entry.getValue();
            // The whole input must match. When several patterns exist, the order they are tried in
            // follows the unspecified ConcurrentHashMap iteration order.
            Matcher m = p.matcher(_source);
            if (m.matches()) {
                combinedCache.put(srcUpper, tempDFM);
                return tempDFM;
            }
        }

        String sourceName = null;
        Date sourceDate = null;
        int index = StringUtils.indexOfIgnoreCase(_source, "dated");
        // the date follows the last "dated"; an earlier one is part of the source name
        for (int i = index + 1; index != -1 && i + 5 <= _source.length(); i++) {
            // The comparison ignores case, so "DATED" and "Dated" count as well.
            if (_source.regionMatches(true, i, "dated", 0, 5)) index = i;
        }
        if (index == -1) {
            // assume entire string is source name, and use above
            // algorithm to determine if DFM already defined; if so
            // use, if not, create it
            sourceName = _source;
            sourceDate = null;
        } else {
            // For "Source A, dated <date>", the date text is whatever follows the last "dated",
            // and the name is "Source A", trimmed with the trailing comma removed.
            String dateString = _source.substring(index+5).trim();
            try {
                sourceDate = YYYYMMDD.parseAnyDate(dateString, DATE_DESCRIPTION);
                sourceName = _source.substring(0,index).trim();
                if (sourceName.endsWith(",")) {
                    sourceName = sourceName.substring(0,sourceName.length()-1).
                        trim();
                }
            } catch (InvalidMarkingException ime) {
                // assume entire string is source name (sans date),
                // use above algorithm to determine if DFM already
                // defined; if so use, if not, create it
                sourceName = _source;
                sourceDate = null;
            }
        }
        // The parsed pieces go through the name-and-date lookup, which creates a marking only when
        // _create is true.
        return valueOf(sourceName, sourceDate, _create);
    }

    /** Method to obtain a marking for the given source, return a new marking
     * object if necessary.
     *
     * @param _sourceName Name of the source.
     * @param _sourceDate Date of the source; may be null.
     * @return marking found or created.
     */
    public static DerivedFromMarking valueOf(String _sourceName,
                                             Date _sourceDate)
    {
        return valueOf(_sourceName, _sourceDate, true);
    }

    /** Method to obtain a marking for the given source, return a new marking
     * object if necessary.
     *
     * @param _sourceName Name of the source.
     * @param _sourceDate Date of the source; may be null.
     * @param _create Whether to create a marking if none is found.
     * @return marking found or created.
     */
    public static DerivedFromMarking valueOf(String _sourceName,
                                             Date _sourceDate,
                                             boolean _create)
    {
        // check cache using separate inputs
        DerivedFromMarking dfm = (DerivedFromMarking)
            separateCache.get(_sourceName, _sourceDate);
        // The constructor caches under the name exactly as given; the second probe covers entries
        // stored under an uppercased key.
        if (dfm == null) {
            dfm = (DerivedFromMarking)
                separateCache.get(_sourceName.toUpperCase(), _sourceDate);
        }
        if (dfm != null) {
            return dfm;
        }

        // check cache using full input
        String source = _sourceName;
        if (_sourceDate != null) {
            // Rebuilds the same text getValue would produce, so it can be looked up in
            // combinedCache and tested against the equality patterns.
            source += ", dated " + YYYYMMDD.format(_sourceDate);
        }
        String srcUpper = source.toUpperCase();
        dfm = (DerivedFromMarking)combinedCache.get(srcUpper);
        // Hits from this and the later lookups are stored in both caches.
        if (dfm != null) {
            separateCache.put(srcUpper, _sourceDate, dfm);
            return dfm;
        }

        // see if a "SOURCE,Derived From..." DFM is already defined
        dfm = (DerivedFromMarking)MarkingLoader.getInstance().
            getMarking(TYPE, source);
        if (dfm != null) {
            combinedCache.put(srcUpper, dfm);
            separateCache.put(srcUpper, _sourceDate, dfm);
            return dfm;
        }
        
        // see if a DFM matching this pattern is already known
        DerivedFromMarking tempDFM;
        Pattern p;
        Iterator it = regexCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            p = (Pattern)entry.getKey();
            tempDFM = (DerivedFromMarking)entry.getValue();
            Matcher m = p.matcher(source);
            if (m.matches()) {
                combinedCache.put(srcUpper, tempDFM);
                separateCache.put(srcUpper,_sourceDate,tempDFM);
                return tempDFM;
            }
        }

        // exhausted quick, local checks -- create as specified
        if (_create) {
            try {
                dfm = new DerivedFromMarking(_sourceName, _sourceDate);
            } catch (InvalidMarkingException ime) {
                dfm = null;
            }
        }
        return dfm;
    }

    /** Method to obtain a marking for the given source, return a new marking
     * object if necessary.
     *
     * @param _sourceName Name of the source.
     * @param _sourceDateString Date of the source.
     * @return marking found or created.
     * @exception InvalidMarkingException if the date is not valid.
     */
    public static DerivedFromMarking valueOf(String _sourceName,
                                             String _sourceDateString)
        throws InvalidMarkingException
    {
        // parseAnyDate throws InvalidMarkingException for a date it cannot parse, so no lookup or
        // creation happens then.
        Date sourceDate = YYYYMMDD.parseAnyDate(_sourceDateString,
                                                DATE_DESCRIPTION);
        return valueOf(_sourceName, sourceDate);
    }

    /** Method to obtain a marking for the given source, return a new marking
     * object if necessary.
     *
     * @param _sourceName Name of the source.
     * @param _sourceDateString Date of the source.
     * @param _create Whether to create a marking if none is found.
     * @return marking found or created.
     * @exception InvalidMarkingException if the date is not valid.
     */
    public static DerivedFromMarking valueOf(String _sourceName,
                                             String _sourceDateString,
                                             boolean _create)
        throws InvalidMarkingException
    {
        Date sourceDate = YYYYMMDD.parseAnyDate(_sourceDateString,
                                                DATE_DESCRIPTION);
        return valueOf(_sourceName, sourceDate, _create);
    }

    /** main for testing
     * @param args command line arguments
     */
    public static void main(String args[])
    {
        if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
            System.out.println(DerivedFromMarking.class.getName() + " version \"" +
                               VERSION + "\"");
            return;
        }
        System.out.println("Usage: java " + DerivedFromMarking.class.getName() +
                           " -version");
    }
}
