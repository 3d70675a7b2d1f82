package fenronia.security.classification;

import java.util.List;

/**
 * Interface for methods required to read individual markings from categories.
 */
public interface CategoryReader {

    /**
     * Gets the category type or types this reader parses.
     *
     * @return the category type or types this reader parses
     */
    List getTypes();

    /**
     * Parses markings from the given string and adds them to the
     * given list.
     *
     * @param s  the string to parse
     * @param docClass  the class used as a default if not in
     *        the string
     * @param markings  the list to add the parsed markings to
     * @exception InvalidMarkingException if the string is not valid
     */
    void parse( String s, Classifiable docClass, List markings ) throws InvalidMarkingException;

}   // CategoryReader
