/*
 * Parses classification strings whose fields are separated by "//", optionally wrapped in
 * parentheses as a portion marking, into Classification objects. Each field is offered in turn to
 * the loader's category readers in the loader's order, and each reader gets one chance, so fields
 * must appear in that order. Successful results are stored as immutable objects in a cache keyed
 * by the string and the document class. A map of countdown latches lets a thread that finds the
 * same string already being parsed wait for that parse and then read the cache. Counters record
 * cache hits and stored parses.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import fenronia.container.TwoKeyHashMap;
import fenronia.security.classification.CachingReader;
import fenronia.security.classification.CategoryReader;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationReader;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.UnknownMarkingException;
import fenronia.security.classification.UnsupportedFormatException;

public class DefaultClassificationReader
  implements ClassificationReader, CachingReader
{
  public static final String VERSION = "8.0";


  protected MarkingLoader loader;
  protected boolean cacheReadResults = true;
  /**
   * Maps a (string, document class) pair to a shared immutable Classification, or to an exception
   * that getFromCache rethrows.
   */
  private TwoKeyHashMap parseCache = new TwoKeyHashMap();
  /**
   * Counts cache hits, incremented before the cached value's type is checked, so hits that rethrow
   * an exception count too.
   */
  private AtomicInteger numFromCache = new AtomicInteger(0);
  /**
   * Number of successful parses stored in the cache since the last clearCache.
   */
  private AtomicInteger numParsed = new AtomicInteger(0);
  protected boolean parseCacheEnabled = true;
  /**
   * When true, callers get the cached instance itself instead of a mutable copy.
   */
  protected boolean parseImmutableEnabled = false;

  public DefaultClassificationReader()
  {
    this(MarkingLoader.getInstance());
  }

  public DefaultClassificationReader(MarkingLoader loader)
  {
    // A null loader falls back to the shared instance, so loader is never null afterwards and
    // equals and hashCode can rely on it.
    if( loader == null )
    {
      loader = MarkingLoader.getInstance();
    }

    this.loader = loader;
    // The no-arg constructor delegates here, so every instance gets its own map of in-progress
    // parses.
    currentlyParsing = new ConcurrentHashMap<String, CountDownLatch>(150);
  }

  @Override
  public boolean equals(Object obj)
  {
    if( this == obj )
    {
      return true;
    }
    if( (obj != null) && (obj instanceof DefaultClassificationReader) )
    {
      DefaultClassificationReader other = (DefaultClassificationReader) obj;
      // Readers with equal loaders compare equal, matching hashCode; cache contents and flags are
      // ignored.
      return this.loader.equals(other.loader);
    }
    return false;
  }

  public MarkingLoader getLoader()
  {
    return loader;
  }

  public int getNumFromCache()
  {
    return numFromCache.get();
  }

  public int getNumParsed()
  {
    return numParsed.get();
  }

  /**
   * Mutable cursor for nextField: original is the input, marking is the field just taken, and rest
   * is the text not yet split.
   */
  protected static class ParseInfo
  {
    String original, marking, rest;

    public ParseInfo()
    {
    }

    public ParseInfo(String original, String marking, String rest)
    {
      this.original = original;
      this.marking = marking;
      this.rest = rest;
    }

    @Override
    public String toString()
    {
      return "ParseInfo{" + "original=" + original + ", marking=" + marking + ", rest=" + rest + '}';
    }
  }

  /**
   * Moves the next "//"-separated field from rest into marking, trimmed, and returns whether that
   * field is non-empty. For rest "S//ABC//XYZ" the field is "S" and rest becomes "ABC//XYZ"; the
   * last field leaves rest empty.
   */
  protected boolean nextField(ParseInfo info)
  {
    int index = info.rest.indexOf("//");
    // A "//" at position 0 is not treated as a separator; the search restarts at index 2, so
    // "//ABC//DEF" gives field "//ABC" and rest "DEF".
    if( index == 0 )
    {
      index = info.rest.indexOf("//", 2);
    }
    if( index != -1 ) // found "//"
    {
      info.marking = info.rest.substring(0, index);
      info.rest = info.rest.substring(index + 2);
    }
    else
    {
      info.marking = info.rest;
      info.rest = "";
    }

    info.marking = info.marking.trim();
    return info.marking.length() > 0;
  }

  /**
   * Looks up the given <tt>String</tt> in the parse cache for the given
   * document class.  A cached <tt>Classification</tt> is returned as a copy
   * (or as the cached instance itself when immutable parsing is enabled), a
   * cached <tt>InvalidClassificationException</tt> is rethrown, and
   * <tt>null</tt> is returned if nothing is cached.
   */
  private Classification getFromCache(String s, Classifiable docClass)
    throws InvalidClassificationException
  {
    Object result = parseCache.get(s, docClass);
    if( result != null )
    {
      numFromCache.incrementAndGet();
      if( result instanceof Classification )
      {
        if( !parseImmutableEnabled )
        {
          return new Classification((Classification) result);
        }
        else
        {
          return (Classification) result;
        }
      }
      else
      {
        if( result instanceof InvalidClassificationException )
        {
          throw(InvalidClassificationException) result;
        }
        String message = "Unexpected cached parse result: " +
          result.getClass().getName() + ": " + result;
        throw new InternalError(message);
      }
    }
    return null;
  }

  public Classification parse(String s)
    throws InvalidClassificationException
  {
    return parse(s, (Classifiable) null);
  }

  public Classification parse(String s, Classifiable docClass)
    throws InvalidClassificationException
  {
    // Trimming first means a string of only spaces counts as empty.
    s = s.trim();

    if( s.length() == 0 )
    {
      String message = "Can't parse an empty string!";
      throw new InvalidClassificationException(message);
    }
    // Strings starting with '|' are refused with UnsupportedFormatException before any cache
    // lookup.
    if( s.charAt(0) == '|' )
    {
      String message = "Not a parsable string formatted classification: " + s;
      throw new UnsupportedFormatException(message);
    }

    String key = s; // portion and banner forms are cached apart: their parsed-from-portion flags differ
    boolean parsedFromPortionMarking = false;
    // Only text that both starts with '(' and ends with ')' counts as a portion marking; "(S//NF)"
    // is parsed as "S//NF" but looked up and cached under the key "(S//NF)".
    if( (s.charAt(0) == '(') && (s.charAt(s.length() - 1) == ')') )
    {
      parsedFromPortionMarking = true;
      s = s.substring(1, s.length() - 1).trim();
    }


    CountDownLatch cdl = null;

    if( parseCacheEnabled )
    {
      Classification fromCache = getFromCache(key, docClass);
      if( fromCache != null )
      {
        return fromCache;
      }

      /*
       * If another thread is already parsing this string, wait (up to a
       * limit) on its latch and then take its result from the cache.  If
       * there is still no result, register our own latch, parse, and count
       * it down when done so that waiting threads can pick up the result.
       */
      cdl = currentlyParsing.get(key);
      if( cdl != null )
      {
        // The wait is bounded, so a stuck parse delays other threads by at most ten seconds before
        // they parse the string themselves.
        final int maxWaitSeconds = 10;
        try
        {
          cdl.await(maxWaitSeconds, TimeUnit.SECONDS);

          fromCache = getFromCache(key, docClass);
          if( fromCache != null )
          {
            return fromCache;
          }
          else
          {
            System.err.println("Timed out waiting for parsing to complete for [" +
              s + "]; still no result?");
          }
        }
        catch( InterruptedException ie )
        {
          System.err.println("Trouble waiting for parsing to complete for [" + s + "]: " +
            ie.getMessage());
        }
      }

      // Registering this latch replaces any earlier one for the key; the finally block removes it
      // again.
      cdl = new CountDownLatch(1);
      currentlyParsing.put(key, cdl);
    } // if( parseCacheEnabled )

    try
    {
      Classification classification = null;
      ParseInfo info = new ParseInfo(s, null, s);
      List markings = new ArrayList();

      // Collapses "////" to "//", so "S////NF" splits as "S//NF"; a trailing "//" is then dropped
      // so that no empty last field remains.
      info.rest = FOURSLASH.matcher(info.rest).replaceAll("//");
      if( info.rest.endsWith("//") )
      {
        info.rest = info.rest.substring(0, info.rest.length() - 2).trim();
      }

      // Loads the first field into info.marking before the reader loop starts.
      nextField(info);

      List readers = loader.getCategoryReaders();
      UnknownMarkingException partialMatchException = null;
      // Each reader is tried once against the current field. On success the next field is loaded
      // for the next reader; on an UnknownMarkingException the same field passes to the next
      // reader. For fields "S" and "NF" with readers A, B and C, if A takes "S" and B rejects
      // "NF", then C gets "NF".
      for( int i = 0; i < readers.size(); i++ )
      {
        try
        {
          CategoryReader reader = (CategoryReader) readers.get(i);
          reader.parse(info.marking.toUpperCase(), docClass, markings);
          // A later success clears a remembered partial match, so one is thrown only if no reader
          // accepts a field after it.
          partialMatchException = null;
          if( !nextField(info) )
          {
            break;
          }
        }
        catch( UnknownMarkingException ume )
        {
          // Plain unknown-marking failures are dropped; only partial matches are kept for
          // reporting.
          if( ume.isPartialMatch() )
          {
            partialMatchException = ume;
          }
        }
      }

      if( partialMatchException != null )
      {
        throw partialMatchException;
      }

      // A field still in marking after all readers ran means no remaining reader accepted it.
      if( info.marking.length() > 0 )
      {
        throw new UnknownMarkingException(info.marking + "(" + info + ") for [" + s +
          "] (markings: " + markings + ") readers: " + readers.size());
      }

      // Fields never split off rest are reported too, as when the readers run out before the
      // string does.
      if( info.rest.length() > 0 )
      {
        throw new UnknownMarkingException(info.rest);
      }

      classification = new Classification(markings);
      // The flag lets a writer print the result back in parenthesized form.
      if( parsedFromPortionMarking )
      {
        classification.setParsedFromPortionMarking(true);
      }

      if( parseCacheEnabled )
      {
        // cached classifications are shared, so they are made immutable
        classification.setImmutable();
        // Only successful results are stored here, and numParsed counts each one, so getCacheSize
        // reflects stored parses.
        parseCache.put(key, docClass, classification);
        numParsed.incrementAndGet();
        if( !parseImmutableEnabled )
        {
          // Unless immutable parsing is on, the caller gets a mutable copy and cannot alter the
          // shared cached object.
          classification = new Classification(classification);
        }
      }

      return classification;
    } // try
    finally
    {
      // Runs on both success and failure, so waiting threads are released even when parsing
      // throws; with no cached result, they then parse the string themselves.
      if( cdl != null )
      {
        cdl.countDown();
        currentlyParsing.remove(key);
      }
    }
  }
  public static final Pattern FOURSLASH = Pattern.compile("////");

  // lists the classes of the list's elements
  private static String toString(List list)
  {
    StringBuilder sb = new StringBuilder("[");
    for( Object o : list )
    {
      sb.append(o.getClass()).append("|");
    }
    sb.append("]");
    return sb.toString();
  }


  /**
   * Clears the parse cache and resets its counters.
   */
  public void clearCache()
  {
    // Only the cache and counters are reset; latches for parses in progress stay in place.
    parseCache.clear();
    numFromCache.set(0);
    numParsed.set(0);
  }

  /**
   * Return the number of parsed strings that have been encountered
   * by this <tt>ClassificationReader</tt>.
   */
  public int getCacheSize()
  {
    return numParsed.get();
  }

  @Override
  public int hashCode()
  {
    return loader.hashCode();
  }

  public boolean isParseCacheEnabled()
  {
    return parseCacheEnabled;
  }

  public boolean isParseImmutableEnabled()
  {
    return parseImmutableEnabled;
  }

  /**
   * Maps each key being parsed with caching on to its latch; an entry exists only from
   * registration until the finally block in parse.
   */
  private volatile ConcurrentMap<String, CountDownLatch> currentlyParsing;

  /**
   * With the cache off, parse also skips the latch handling, so concurrent parses of one string
   * run independently.
   */
  public void setParseCacheEnabled(boolean enabled)
  {
    this.parseCacheEnabled = enabled;
  }

  public void setParseImmutableEnabled(boolean enabled)
  {
    this.parseImmutableEnabled = enabled;
  }

  /**
   * Prints the version for a single -version argument in any letter case; anything else prints the
   * usage line.
   */
  public static void main(String[] args)
  {
    if( (args.length == 1) && (args[0].equalsIgnoreCase("-version")) )
    {
      System.out.println(DefaultClassificationReader.class.getName()+
        " version \""+VERSION+"\"");
    }
    else
    {
      System.out.println("Usage: java "+DefaultClassificationReader.class.getName()+
        " -version");
    }
  }
}
