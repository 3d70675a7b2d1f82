package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Default implementation of a class for parsing a text into paragraphs,
 * portion markings, and list item identifiers.  
 */
public class DefaultTextParser implements TextParser
{
    /** Version of this class. */
    public static final String VERSION = "7.0";

    /**
     * When compiled, list item patterns get "^" prepended and "\\s" appended in multiline mode, so
     * each must begin a line and be followed by whitespace. Group 1 is the identifier reported by
     * getListItemIdentifier and excludes leading indentation.
     */
    public static final String BULLET_LIST_ITEM_PATTERN = "\\s*([\\*\\-\\+>]+)";
    public static final String LETTERED_LIST_ITEM_PATTERN = "\\s*([A-Za-z][\\.:>\\)])";
    public static final String NUMBERED_LIST_ITEM_PATTERN = "\\s*(\\d+[\\.:\\->\\)])";
    public static final String OUTLINE_LIST_ITEM_PATTERN = "\\s*(\\d+(\\.\\d+)+)";
    public static final String ROMAN_LIST_ITEM_PATTERN = "\\s*([iIvVxX]+\\.)";
    /**
     * A paragraph break is a blank line, possibly holding whitespace, between two non-whitespace
     * characters. Group 1 is the last character of one paragraph and group 3 the first of the
     * next.
     */
    public static final String PARAGRAPH_PATTERN = "(\\S)\\s*\\n(\\s*\\n\\s*)+(\\S)";
    /**
     * A marking is a parenthesized run of letters, spaces, commas, hyphens and slashes, such as
     * "(U)" or "(A/B)".
     */
    public static final String PORTION_PATTERN = "(\\([A-Za-z ,\\-/]+?\\))";
    /**
     * Compiled with DOTALL so .* spans newlines and group 1 covers the text from its first to its
     * last non-whitespace character.
     */
    public static final String TRIM_PATTERN = "\\s*(.*\\S)\\s*";

    /** List of predefined list item patterns. */
    protected static final List defaultListItemPatterns = new ArrayList();
    /** Regular expression used to produce predefined list item patterns. */
    protected static final List defaultListItemRegex = new ArrayList();

    /** Default pattern used to identify paragraphs. */
    private static Pattern defaultParagraphPattern;
    /** Default pattern used to identify portion markings. */
    private static Pattern defaultPortionPattern;
    /** Default pattern used to trim a paragraph of leading and trailing
     *  whitespace characters. */
    private static Pattern defaultTrimPattern;
    
    /** List(s) of listeners interested in text changed events. */
    protected List changeListeners = null;

    /** Indication (i.e., identifier or prefix) of list item. */
    protected List listItemIdentifiers = new ArrayList();

    /** List (possibly *including* defaults) of patterns to identify list
     *  items. */
    protected List listItemPatterns = new ArrayList();

    /** List (possibly *including* defaults) of regular expressions used to
     *  generate list item patterns. */
    protected List listItemRegex = new ArrayList();

    /** Number of paragraphs in text. */
    protected int numParagraphs = 0;
    
    /** Ending position across paragraphs within text. */
    protected IntArray paragraphEnd = new IntArray();
    
    /** Pattern to identify paragraphs. */
    protected Pattern paragraphPattern;

    /** Pattern to identify portion markings. */
    protected Pattern portionPattern;

    /** Starting position across paragraphs within text. */
    protected IntArray paragraphStart = new IntArray();

    /** List of portion markings for paragraphs. */
    protected List portionMarkings = new ArrayList();

    /** Text to be parsed. */
    protected String text;

    /** Pattern used to trim a paragraph of leading and trailing whitespace
     *  characters. */
    protected Pattern trimPattern;

    /** Whether to use the last portion marking found for a paragraph.
     * Default is false, that the portion marking must appear as a pre-fix. */
    protected boolean useLastPortionMarking = false;

    /** Default constructor. */
    public DefaultTextParser()
    {
        super();
        // Each parser copies the default patterns and the default list item patterns as they stand
        // now; later changes to the defaults affect only parsers constructed afterwards.
        paragraphPattern = defaultParagraphPattern;
        portionPattern = defaultPortionPattern;
        trimPattern = defaultTrimPattern;
        listItemPatterns.addAll(defaultListItemPatterns);
        listItemRegex.addAll(defaultListItemRegex);
    }

    /** Alternate constructor, which takes a text to be parsed.
     *
     *  @param _text Text to be parsed.
     */
    public DefaultTextParser(String _text)
    {
        this();
        setText(_text);
    }

    /** Add a listener.
     *
     *  @param _listener Listener to be added.
     */
    public void addTextChangedListener(TextChangedListener _listener)
    {
        // The listener list is created on first registration; a listener added twice is notified
        // twice.
        if (changeListeners == null) {
            changeListeners = new ArrayList();
        }
        changeListeners.add(_listener);
    }

    /** Method to tell the listeners that the text has changed. */
    protected void fireTextChanged()
    {
        if (changeListeners == null) {
            return;
        }
        // Listeners are called synchronously in registration order. Adding or removing a listener
        // from within textChanged makes the ArrayList iterator throw
        // ConcurrentModificationException.
        TextChangedEvent event = new TextChangedEvent(this);
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            ((TextChangedListener)it.next()).textChanged(event);
        }
    }

    static {
        // Static initializers run in textual order, so the default lists declared above already
        // exist here. Patterns are tried in this order, and the first one matching at a
        // paragraph's line start supplies its identifier.
        addDefaultListItemPattern(OUTLINE_LIST_ITEM_PATTERN);
        addDefaultListItemPattern(NUMBERED_LIST_ITEM_PATTERN);
        addDefaultListItemPattern(LETTERED_LIST_ITEM_PATTERN);
        addDefaultListItemPattern(BULLET_LIST_ITEM_PATTERN);
        addDefaultListItemPattern(ROMAN_LIST_ITEM_PATTERN);
        defaultParagraphPattern = Pattern.compile(PARAGRAPH_PATTERN);
        defaultPortionPattern = Pattern.compile(PORTION_PATTERN);
        defaultTrimPattern = Pattern.compile(TRIM_PATTERN, Pattern.DOTALL);
    }

    /** Method to add a list item identification pattern to default list.
        The pattern will then be used by any TextParser object created
        by this class.  Note that the default list of paragraphs is
        initially populated with the default list item identifiers.
     *  @param _pattern Regular expression defining the pattern to add.
     */
    public static void addDefaultListItemPattern(String _pattern)
    {
        // Duplicates are detected by comparing regex strings, not compiled patterns.
        if (defaultListItemRegex.contains(_pattern)) {
            // Already present
            return;
        }
        // The regex list and the compiled list share indices; removeDefaultListItemPattern removes
        // both at one index.
        defaultListItemRegex.add(_pattern);
        Pattern p = Pattern.compile("^" + _pattern + "\\s", Pattern.MULTILINE);
        defaultListItemPatterns.add(p);
    }

    /** Method to add a list item identification pattern.
     *  @param _pattern Regular expression defining the pattern.
     */
    public void addListItemPattern(String _pattern)
    {
        if (listItemRegex.contains(_pattern)) {
            // Already present
            return;
        }
        // As with the defaults, listItemRegex and listItemPatterns share indices, which
        // removeListItemPattern relies on.
        listItemRegex.add(_pattern);
        Pattern p = Pattern.compile("^" + _pattern + "\\s", Pattern.MULTILINE);
        listItemPatterns.add(p);
    }

    /** Method to get default paragraph pattern.
     *
     *  @return Default pattern to identify paragraphs.
     */
    public static Pattern getDefaultParagraphPattern()
    {
        return defaultParagraphPattern;
    }

    /** Method to get default portion pattern.
     *
     *  @return Default pattern to identify portion markings.
     */
    public static Pattern getDefaultPortionPattern()
    {
        return defaultPortionPattern;
    }

    /** Method to get default trim pattern.
     *
     *  @return Default pattern used to trim paragraphs.
     */
    public static Pattern getDefaultTrimPattern()
    {
        return defaultTrimPattern;
    }

    /**
     * Method to get the list item identifier at the given index.
     *
     * @param _index index from which to obtain identifier.
     * @return Identifier at given index, or null if none.
     * @exception IllegalArgumentException if the index is not valid.
     */
    public String getListItemIdentifier(int _index)
    {
        validateIndex(_index);
        return (String)listItemIdentifiers.get(_index);
    }

    /** Method to get the number of paragraphs.
     *
     *  @return Number of paragraphs.
     */
    public int getNumParagraphs()
    {
        return numParagraphs;
    }

    /** Method to get a particular paragraph.
     *
     *  @param _index Index of paragraph to obtain.
     *  @return Paragraph at given index.
     */
    public String getParagraph(int _index)
    {
        validateIndex(_index);
        return text.substring(paragraphStart.get(_index),
                              paragraphEnd.get(_index));
    }

    /** Method to get paragraph ending index.
     *
     *  @param _index Index of paragraph to obtain.
     *  @return Paragraph ending at given index.
     */
    public int getParagraphEnd(int _index)
    {
        validateIndex(_index);
        return paragraphEnd.get(_index);
    }

    /** Method to get pattern to used to determine paragraphs.
     *
     *  @return Pattern used to define paragraphs.
     */
    public Pattern getParagraphPattern()
    {
        return paragraphPattern;
    }

    /** Method to get paragraph starting index.
     *
     *  @param _index Index of paragraph to obtain.
     *  @return Paragraph starting at given index.
     */
    public int getParagraphStart(int _index)
    {
        validateIndex(_index);
        return paragraphStart.get(_index);
    }

    /** Method to get the portion marking at the given paragraph index.
     *
     *  @param _index index from which to obtain phrase.
     *  @return Phrase at given index, or null if none.
     */
    public String getPortionMarking(int _index)
    {
        // With no markings, null is returned for any index. Otherwise the index goes straight to
        // List.get, which throws IndexOutOfBoundsException when out of range.
        if (portionMarkings.size() < 1) {
            return null;
        }
        return (String)portionMarkings.get(_index);
    }

    /** Method to get pattern to used to determine portion markings.
     *
     *  @return Pattern used to find portion markings in paragraphs.
     */
    public Pattern getPortionPattern()
    {
        return portionPattern;
    }

    /** Method to get text to be parsed.
     *
     *  @return Text to be parsed.
     */
    public String getText()
    {
        return text;
    }

    /** Method to get pattern used to trim a paragraph of leading and
     *  trailing whitespace characters.
     *
     *  @return Pattern used to trim paragraphs.
     */
    public Pattern getTrimPattern()
    {
        return trimPattern;
    }

    /** Method to determine if a particular paragraph is a list item.
     *
     *  @param _index Index of paragraph to examine.
     *  @return Whether paragraph is a list item.
     */
    public boolean isListItem(int _index)
    {
        // An out-of-range index throws IndexOutOfBoundsException from List.get rather than
        // IllegalArgumentException.
        return listItemIdentifiers.get(_index) != null;
    }

    /** Method to perform initial parsing. */
    protected void parse()
    {
        // Every per-paragraph list is cleared first so a reparse after setText or setParagraph
        // starts from scratch; a null text leaves zero paragraphs.
        numParagraphs = 0;
        paragraphStart.clear();
        paragraphEnd.clear();
        portionMarkings.clear();
        listItemIdentifiers.clear();
        if (text == null) {
            return;
        }
        String patternMatch;
        int index=0, lastIndex=text.length();
        int searchIndex, endThis, startNext;
        Iterator it;
        // Group 1 of the trim pattern runs from the first to the last non-whitespace character of
        // the whole text, and these bounds become the first start and the final end. Text that is
        // empty or all whitespace does not match and leaves zero paragraphs.
        Matcher m = trimPattern.matcher(text);
        if (m.matches()) {
            paragraphStart.add(m.start(1));
            lastIndex = m.end(1);
        } else {
            return;
        }
        while (index < lastIndex) {
            numParagraphs++;
            m = paragraphPattern.matcher(text);
            endThis = startNext = -1;
            // For "ab\n\n cd" the match gives endThis 2, just after "b", and startNext 5, at "c";
            // the whitespace between belongs to neither paragraph.
            if (m.find(index)) {
                endThis = m.end(1);
                startNext = m.start(3);
            }
            searchIndex = index;
            // Back up over indentation on the same line, stopping at a newline or the start of the
            // text. The list item patterns are anchored with ^ and include leading whitespace, so
            // their match can only start at searchIndex once searchIndex sits at the line start.
            while ((searchIndex != 0) && (text.charAt(searchIndex-1) != '\n')&&
                    Character.isWhitespace(text.charAt(searchIndex-1))) {
                searchIndex--;
            }
            patternMatch = null;
            it = listItemPatterns.iterator();
            while (it.hasNext()) {
                m = ((Pattern)it.next()).matcher(text);
                if (m.find(searchIndex)) {
                    if (m.start() == searchIndex) {
                        patternMatch = m.group(1);
                        // Move past this item's own marker so the split search below starts after
                        // it rather than finding the same marker at this paragraph's own start.
                        searchIndex = m.end(1);
                        break;
                    }
                }
            }
            listItemIdentifiers.add(patternMatch);
            it = listItemPatterns.iterator();
            // A list item line that begins before the next blank-line break ends the current
            // paragraph early. The next paragraph then starts at the marker, after its
            // indentation, and this one ends before the whitespace preceding it. Each pattern
            // contributes only its first match after searchIndex, and of all candidates the
            // earliest start wins.
            while (it.hasNext()) {
                m = ((Pattern)it.next()).matcher(text);
                if (m.find(searchIndex)) {
                    if ((endThis == -1) || (m.start() < endThis)) {
                        int start = m.start(1);
                        if ((startNext==-1) || (start < startNext)) {
                            startNext = start;
                            endThis = startNext;
                            // Trailing whitespace, including the line break before the marker, is
                            // left out of the current paragraph.
                            while ((endThis > 0) &&
                                   Character.isWhitespace(text.
                                                               charAt(endThis-1))) {
                                endThis--;
                            }
                        }
                    }
                }
            }

            // Neither a blank-line break nor a list item follows, so this is the last paragraph;
            // its end is added after the loop as lastIndex.
            if (startNext == -1) {
                break;
            }
            paragraphEnd.add(endThis);
            paragraphStart.add(startNext);
            index = startNext;
        }

        paragraphEnd.add(lastIndex);
        String s = null;
        int i,n,position;
        for (i=0,n=numParagraphs; i < n; i++) {
            s = text.substring(paragraphStart.get(i), paragraphEnd.get(i));
            patternMatch = (String)listItemIdentifiers.get(i);
            // The paragraph starts at the list marker itself, so the marking position is counted
            // after the marker and any whitespace that follows it. For "a) (U) Text" the position
            // is 3.
            position = (patternMatch == null) ? 0 : patternMatch.length();
            m = portionPattern.matcher(s);
            // The length check stops the scan when the marker and its whitespace reach the end of
            // the paragraph.
            while ((position != s.length()) &&
                   (Character.isWhitespace(s.charAt(position)))) {
                position++;
            }
            if (m.find()) {
                // Each later match overwrites the earlier one, so the last marking anywhere in the
                // paragraph wins. The value taken is the pattern's last group, which is group 1
                // for the default pattern.
                if (useLastPortionMarking) {
                    do {
                        setPortion(i, m.group(m.groupCount()));
                    } while (m.find());
                } else {
                    // By default a marking counts only when it starts exactly at position, that
                    // is, as a prefix; a marking elsewhere in the paragraph yields null.
                    if (m.start() == position) {
                        setPortion(i, m.group(1));
                    } else {
                        setPortion(i, null);
                    }
                }
            } else {
                setPortion(i, null);
            }
        }
    }

    /** Method to remove all default list item patterns. */
    public static void removeAllDefaultListItemPatterns()
    {
        defaultListItemRegex.clear();
        defaultListItemPatterns.clear();
    }

    /** Method to remove all list item patterns. */
    public void removeAllListItemPatterns()
    {
        listItemRegex.clear();
        listItemPatterns.clear();
    }

    /** Remove a listener.
     *
     *  @param _listener Listener to be removed.
     */
    public void removeTextChangedListener(TextChangedListener _listener)
    {
        if (changeListeners != null) {
            changeListeners.remove(_listener);
        }
    }

    /** Method to remove a list item identification pattern from default list.
        The pattern will no longer be used by any TextParser object created
        by this class.  
     *  
     *  @param _pattern Pattern to remove.
     */
    public static void removeDefaultListItemPattern(String _pattern)
    {
        // Look for the regex first (it will be unique)
        int index = defaultListItemRegex.indexOf(_pattern);
        if (index == -1) {
            // Not present
            return;
        }
        defaultListItemRegex.remove(index);
        defaultListItemPatterns.remove(index);
    }

    /** Method to remove a list item identification pattern.
     *  
     *  @param _pattern Pattern to remove.
     */
    public void removeListItemPattern(String _pattern)
    {
        // Look for the regex first (it will be unique)
        int index = listItemRegex.indexOf(_pattern);
        if (index == -1) {
            // Not present
            return;
        }
        listItemRegex.remove(index);
        listItemPatterns.remove(index);
    }

    /** Method to set default paragraph pattern.
     *  
     *  @param _pattern Default pattern to identify paragraphs.
     */
    public static void setDefaultParagraphPattern(Pattern _pattern)
    {
        defaultParagraphPattern = _pattern;
    }

    /** Method to set default portion pattern.
     *  
     *  @param _pattern Default pattern to identify portion markings.
     */
    public static void setDefaultPortionPattern(Pattern _pattern)
    {
        defaultPortionPattern = _pattern;
    }

    /** Method to set default trim pattern.
     *  
     *  @param _pattern Default pattern used to trim paragraphs.
     */
    public static void setDefaultTrimPattern(Pattern _pattern)
    {
        defaultTrimPattern = _pattern;
    }

    /** Method to replace a particular paragraph.
     *
     *  @param _index Index of paragraph to replace.
     *  @param _text New text of paragraph.
     */
    public void setParagraph(int _index, String _text)
    {
        validateIndex(_index);
        // The replacement goes into the range between this paragraph's start and end; the
        // separating whitespace around it is kept.
        int oldLength = text.length();
        if ((_index==0) && (paragraphStart.get(0) == 0)) {
            text = _text + text.substring(paragraphEnd.get(0));
        } else if ((_index==numParagraphs-1) &&
                   (paragraphEnd.get(_index)==oldLength)) {
            text = text.substring(0,paragraphStart.get(_index)) + _text;
        } else {
            text = text.substring(0,paragraphStart.get(_index)) + _text +
                    text.substring(paragraphEnd.get(_index));
        }
        int newLength = text.length();
        if (oldLength != newLength) {
            // Replacing a 10-character paragraph with 15 characters gives a length of 5, and every
            // later start and end moves by 5.
            int length = newLength - oldLength;
            paragraphEnd.set(_index, paragraphEnd.get(_index) + length);
            for (int i=_index+1; i < numParagraphs; i++) {
                paragraphStart.set(i, paragraphStart.get(i) + length);
                paragraphEnd.set(i, paragraphEnd.get(i) + length);
            }
        }
        // parse() clears and rebuilds all offsets from the new text, so the new text may merge
        // with or split from its neighbours and change the paragraph count.
        parse();
        // Listeners are notified only after the reparse, so they see the updated paragraphs.
        fireTextChanged();
    }

    /** Method to set pattern to used to determine paragraphs.
     *  @param _pattern Pattern used to determine paragraphs.
     */
    public void setParagraphPattern(Pattern _pattern)
    {
        // Like the other pattern setters and list item pattern changes, this takes effect at the
        // next setText or setParagraph; current paragraphs are not reparsed.
        paragraphPattern = _pattern;
    }

    /** Method to set paragraph portion.
     *  
     *  @param _index Paragraph index in which to set portion.
     *  @param _portion Portion to set for given paragraph.
     */
    protected void setPortion(int _index, String _portion)
    {
        // Pads with nulls so a paragraph's marking can be set before entries for earlier indices
        // exist.
        while (_index >= portionMarkings.size()) {
            portionMarkings.add(null);
        }
        portionMarkings.set(_index, _portion);
    }

    /** Method to set pattern to used to find portion markings.
     *  @param _pattern Pattern used to determine portion markings.
     */
    public void setPortionPattern(Pattern _pattern)
    {
        portionPattern = _pattern;
    }

    /** Method to set text to be parsed.
     *
     *  @param _text Text to be parsed.
     */
    public void setText(String _text)
    {
        text = _text;
        parse();
        fireTextChanged();
    }

    /** Method to set pattern used to trim a paragraph of leading and
     * trailing whitespace characters.
     *
     *  @param _pattern Pattern used to trim paragraphs.
     */
    public void setTrimPattern(Pattern _pattern)
    {
        trimPattern = _pattern;
    }

    /** Method to skip whitespace.
     *
     *  @param _index Starting index for search
     *  @return index of next non-whitespace character.
     */
    protected int skipWhitespace(int _index)
    {
        int n = text.length();
        for (int i=_index; i < n; i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                continue;
            } else {
                return i;
            }
        }
        // Reached when nothing at or after _index is non-whitespace, including when _index is past
        // the end.
        return text.length();
    }

    /** Method to validate an index.
     *
     *  @param _index Index to be validated.
     *  @exception IllegalArgumentException if the index is not valid.
     */
    protected void validateIndex(int _index)
    {
        // Valid indices are 0 through paragraphStart.size() - 1.
        if ((_index < 0) || (_index >= paragraphStart.size())) {
            throw new IllegalArgumentException("Invalid end index: " + _index +
                                               " not in [0," +
                                               paragraphStart.size() + "]");
        }
    }

    /** Method to set whether the last portion marking found in a paragraph
     *  is used.
     *
     *  @param _useLastPortionMarking Whether to use the last portion marking.
     */
    public void setUseLastPortionMarking(boolean _useLastPortionMarking)
    {
        useLastPortionMarking = _useLastPortionMarking;
    }

    /** Method to get whether the last portion marking found in a paragraph
     *  is used.
     *
     *  @return Whether the last portion marking is used.
     */
    public boolean getUseLastPortionMarking()
    {
        return useLastPortionMarking;
    }

    /**
     * An expandable array of integers.
     *
     * The amount by which the container grows is specified by the capacity
     * increment. This value is initially 16, and doubles its value with each
     * subsequent expansion, up to a maximum of 1024. 
     */
    public static class IntArray
        implements Cloneable, Serializable
    {
        /** Version of this class. */
        public static final String VERSION = "6.0";

        /** Serialized form version of this class. */
        public static final long serialVersionUID = 3893962964267332137L;

        /** Initial capacity increment. */
        public static final int INITIAL_CAPACITY_INCREMENT = 16;

        /** Maximum capacity increment. */
        public static final int MAX_CAPACITY_INCREMENT = 1024;

        /** Capacity increment. */
        protected int capacityIncrement = INITIAL_CAPACITY_INCREMENT;

        /** Contents of array object. */
        protected int[] contents = new int[0];

        /** Number of integers in array object. */
        protected int size = 0;

        /**
         * Method to add an integer value to the end
         * (i.e., highest index) of the array. The capacity of the container
         * is incremented, if necessary.
         *
         * @param _value value to add.
         */
        public void add(int _value)
        {
            if (size == contents.length) {
                increaseCapacity();
            }
            contents[size] = _value;
            size++;
        }

        /**
         * Method to clear (i.e., reset) contents.
         */
        public void clear()
        {
            // Capacity and increment are kept; old values beyond size remain in contents until
            // later add calls overwrite them.
            size = 0;
        }

        /**
         * Method to clone this object.
         *
         * @return cloned version of this object.
         */
        public Object clone()
        {
            IntArray q = null;
            try {
                q = (IntArray)super.clone();
            }catch(CloneNotSupportedException e){
                // should never happen!
                throw new InternalError();
            }
            q.capacityIncrement = capacityIncrement;
            q.size = size;
            // The clone gets its own array of the same capacity, so later changes to either do not
            // affect the other; only the first size values are copied.
            q.contents = new int[contents.length];
            for (int i=0; i < size; i++) {
                q.contents[i] = contents[i];
            }
            return q;
        }

        /**
         * Method to get integer at the given index.
         *
         * @param _index index to get.
         * @return value at requested index.
         * @exception ArrayIndexOutOfBoundsException if the index is not valid.
         */
        public int get(int _index)
            throws ArrayIndexOutOfBoundsException
        {
            if (_index < 0) {
                throw new ArrayIndexOutOfBoundsException("Index cannot be " +
                                                         "negative!");
            }
            if (_index > size) {
                throw new ArrayIndexOutOfBoundsException("Index cannot be " +
                                                         "greater than number of " +
                                                         "integers in array!");
            }
            return contents[_index];
        }

        /** Method to increase the capacity of the container. */
        protected void increaseCapacity()
        {
            // The increment doubles from 16 until it reaches 1024, so capacities go 16, 48, 112,
            // 240, 496, 1008, 2032 and then grow by 1024 each time.
            int newCapacity = contents.length + capacityIncrement;
            int[] newContents = new int[newCapacity];
            // Only the first size entries are copied; the rest start at zero.
            System.arraycopy(contents, 0, newContents, 0, size);
            contents = newContents;
            if (capacityIncrement < MAX_CAPACITY_INCREMENT) {
                capacityIncrement *= 2;
            }
        }

        /**
         * Method to set integer at the given index.
         *
         * @param _index index of array to update.
         * @param _value new value at requested index.
         * @exception ArrayIndexOutOfBoundsException if the index is not valid.
         */
        public void set(int _index, int _value)
            throws ArrayIndexOutOfBoundsException
        {
            if (_index < 0) {
                throw new ArrayIndexOutOfBoundsException("Index cannot be " +
                                                         "negative!");
            }
            if (_index > size) {
                throw new ArrayIndexOutOfBoundsException("Index cannot be " +
                                                         "greater than number of " +
                                                         "integers in array!");
            }
            contents[_index] = _value;
        }

        /** Method to get the number of integers in the array object.
         *
         * @return size of this container.
         */
        public int size()
        {
            return size;
        }

    }


    /** main for testing
     * @param args command line arguments
     */
    public static void main(String args[])
    {
        // Only "-version" is recognized; anything else prints the usage line.
        if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
            System.out.println(DefaultTextParser.class.getName() + " version \"" +
                               VERSION + "\"");
            return;
        }
        System.out.println("Usage: java " + DefaultTextParser.class.getName() +
                           " -version");
    }
}
