package fenronia.security.classification;

/**
 * Interface for methods required to read and cache portion markings.
 */
public interface CachingReader {

    /**
     * Gets whether to use a cache of parsed markings.
     *
     * @return  true if use a cache of parsed markings, false otherwise
     */
    boolean isParseCacheEnabled();

    /**
     * Gets whether parsed markings should be marked immutable.
     *
     * @return  true if parsed markings should be immutable, false otherwise
     */
    boolean isParseImmutableEnabled();

    /**
     * Gets the number of markings currently in the cache.
     *
     * @return  the number of markings in the cache
     */
    int getCacheSize();

    /**
     * Returns the total number of markings cached.
     *
     * @return The total number of markings cached.
     */
    int getNumParsed();

    /**
     * Returns the number of markings returned from the cache.
     *
     * @return The number of markings returned from the cache.
     */
    int getNumFromCache();

    /**
     * Clears the parse cache.
     */
    void clearCache();

}   // CachingReader
