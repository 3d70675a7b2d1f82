package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Marking category reader implementation that parses a set of
 * markings with one of several CategoryReaders.
 * <p>
 * Accepts one or more readers for a single type.  Parse will
 * try each reader until one is found that considers the marking
 * valid.  If none of the readers succeed, an UnknownMarkingException
 * will be thrown.
 *
 * @see MarkingLoader
 */
public class CategoryReaderSet implements CategoryReader {

    /**
     * Returns the version of this library module.
     */
    public static final String VERSION = "8.0";

    /**
     * The MarkingLoader for this reader set.
     */
    protected MarkingLoader loader;

    /**
     * The MarkingType of the category.
     */
    protected MarkingType type;

    /**
     * The unmodifiable list of MarkingTypes for this reader set, holding
     * only the category type.
     */
    protected List types;

    /**
     * The unmodifiable list of reader implementations for the category.
     */
    protected List readers;

    /**
     * Constructs an instance of this marking reader for the specified marking
     * loader and marking type.
     *
     * @param loader  the MarkingLoader for this reader set
     * @param type  the MarkingType of the category
     * @param readers  the list of reader implementations for the category
     */
    public CategoryReaderSet( MarkingLoader loader, MarkingType type, List readers ) {
        this.loader = loader;
        this.type = type;
        this.readers = new ArrayList();
        this.readers.addAll( readers );
        this.readers = Collections.unmodifiableList( this.readers );
        this.types = new ArrayList();
        this.types.add( type );
        this.types = Collections.unmodifiableList( this.types );
    }   // CategoryReaderSet

    /**
     * Gets the category type or types this reader parses.
     *
     * @return the category type or types this reader parses
     */
    public List getTypes() {
        return this.types;
    }   // getTypes

    /**
     * Parses markings from the given string and adds them to the
     * given list.  Tries each reader until one succeeds, throwing an
     * UnknownMarkingException if none succeeds.
     *
     * @param text  the string to parse
     * @param docClass  the class used as a default if not in
     *        the string
     * @param markings  the list to add the parsed markings to
     * @exception InvalidMarkingException if the string is not valid
     */
    public void parse( String text, Classifiable docClass,
            List markings ) throws InvalidMarkingException {

        // Let the caller pass null to ignore the markings; the
        // readers still need a list to add to.
        //
        if ( markings == null ) {
            markings = new ArrayList();
        }

        // Try each reader in turn; the first one that does not
        // reject the text as unknown ends the parse...
        //
        for ( int i = 0; i < this.readers.size(); ++i ) {
            try {
                CategoryReader reader = (CategoryReader) this.readers.get(i);
                reader.parse( text, docClass, markings );
                return;
            } catch ( UnknownMarkingException ume ) {
                // ignore it, try next reader...
            }
        }   // for each reader

        // None of the readers succeeded...
        //
        String message = "Not a valid set of " + this.type + ": ";
        throw new UnknownMarkingException( text, message, false );

    }   // parse

    public static void main(String[] args) {
        if ( args.length == 1 && args[0].equalsIgnoreCase("-version") ) {
            System.out.println(CategoryReaderSet.class.getName() + " version \"" + VERSION + "\"");
        } else {
            System.out.println("Usage: java " + CategoryReaderSet.class.getName() + " -version");
        }
    }   // main

}   // CategoryReaderSet
