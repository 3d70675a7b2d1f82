package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import fenronia.iterators.CombinationIterator;

/**
 * ClassificationGenerator automatically generates a list of well-formed
 * classifications from a list of the markings you want to apply to a document.
 * For example, if you provide ClassificationGenerator the markings "NOFORN",
 * "REL TO USA, GBR" and "SECRET" you will get classifications such as
 * SECRET//REL TO USA, GBR and SECRET//NOFORN.
 * 
 */
public class ClassificationGenerator implements Serializable
{
  // ----------------------------------------------------------- Constants --

  public final static String VERSION = "8.0";
  public static final long serialVersionUID = 1L;

  /**
   * Correctors are applied during validation, so a generated classification may be altered before
   * it is stored, and two inputs can become equal.
   */
  private static final ValidateOptions VALIDATE_OPTIONS = ValidateOptions
      .valueOf(new String[] { ValidateOptions.VALIDATE, ValidateOptions.APPLY_CORRECTORS });

  public static final boolean debugEnabled = false;

  // ----------------------------------------------------------- Members --

  protected transient MarkingLoader loader;

  /**
   * This is transient and is rebuilt in readObject from the default loader.
   */
  protected transient MarkingReader anyMarkingReader;

  // ---------------------------------------------------------- Classes --

  private class MarkingPool
  {
    private static final int CLASSIFICATION = 0;
    private static final int DECLASSIFY_ON = 1;
    private static final int DISSEMINATION = 2;
    private static final int EXTENSION = 3;
    private static final int AEA = 4;
    private static final int FGI = 5;
    private static final int NON_COMMUNITY = 6;
    private static final int RELEASABILITY = 7;
    private static final int SAR = 8;
    private static final int SCI = 9;

    private static final int NUM_BUCKETS = 10;

    /**
     * These are the markings sorted into their proper bucket. Elements are
     * {link List}s of {@link Marking}s.
     */
    private List markings[] = new List[NUM_BUCKETS];

    /**
     * These are all of the combinations for each bucket. For buckets 2,3,4,5,6,8
     * and 9 this is a {@link List} of {@link List}s of {@link Marking}s. For
     * buckets 0, 1 and 7 this is a {@link List} of {@link Marking}s.
     */
    private List combinations[] = new List[NUM_BUCKETS];

    /**
     * Sorts the supplied markings into buckets. String elements are parsed first; unknown or
     * invalid strings are reported on standard error and skipped. Any other unrecognised type
     * aborts with InternalError.
     */
    private MarkingPool(Collection markings)
    {
      Marking baseOnlyMarking = loader.getMarking("baseonly");

      for (int i = 0; i < NUM_BUCKETS; i++)
        this.markings[i] = new ArrayList();

      Iterator markingsIt = markings.iterator();
      while (markingsIt.hasNext())
      {
        Object m = markingsIt.next();
        if (m instanceof String)
        {
          try
          {
            Marking parsed = anyMarkingReader.parse((String)m);
            if (parsed != null)
              m = parsed;
            else
            {
              String message = "ClassificationGenerator: Unknown marking: "
                  + m;
              System.err.println(message);
              continue;
            }
          }
          catch (InvalidClassificationException ice)
          {
            String message = "ClassificationGenerator: Invalid marking: " + m
                + ": " + ice.getMessage();
            System.err.println(message);
            continue;
          }
        }

        // The first matching test wins. A marking equal to baseOnlyMarking reaches RELEASABILITY
        // before the DisseminationMarking test, even if it is also a DisseminationMarking.
        if (m instanceof ClassificationMarking)
          this.markings[CLASSIFICATION].add(m);
        else if (m instanceof DeclassificationMarking)
          this.markings[DECLASSIFY_ON].add(m);
        else if (m instanceof ReleaseToMarking)
          this.markings[RELEASABILITY].add(m);
        else if (m instanceof EyesOnlyMarking)
          this.markings[RELEASABILITY].add(m);
        else if (m.equals(baseOnlyMarking))
          this.markings[RELEASABILITY].add(m);
        else if (m instanceof DisseminationMarking)
          this.markings[DISSEMINATION].add(m);
        else if (m instanceof Extension)
          this.markings[EXTENSION].add(m);
        else if (m instanceof AtomicEnergyActMarking)
          this.markings[AEA].add(m);
        else if (m instanceof FGIMarking)
          this.markings[FGI].add(m);
        else if (m instanceof NonCommunityMarking)
          this.markings[NON_COMMUNITY].add(m);
        else if (m instanceof SARMarking)
          this.markings[SAR].add(m);
        else if (m instanceof SCIMarking)
          this.markings[SCI].add(m);
        else
        {
          String message = "ClassificationGenerator: Unexpected marking type: "
              + m.getClass().getName() + ": " + m;
          throw new InternalError(message);
        }
      }

      // Buckets 0, 1 and 7 contribute at most one marking to each combination. The other buckets
      // contribute a list of markings taken together.
      combinations[CLASSIFICATION] = this.markings[CLASSIFICATION];
      combinations[DECLASSIFY_ON] = this.markings[DECLASSIFY_ON];
      combinations[DISSEMINATION] = CombinationIterator.getAllCombinations(
          this.markings[DISSEMINATION], false);
      combinations[EXTENSION] = CombinationIterator.getAllCombinations(
          this.markings[EXTENSION], false);
      combinations[AEA] = CombinationIterator.getAllCombinations(
          this.markings[AEA], false);
      combinations[FGI] = CombinationIterator.getAllCombinations(
          this.markings[FGI], false);
      combinations[NON_COMMUNITY] = CombinationIterator.getAllCombinations(
          this.markings[NON_COMMUNITY], false);
      combinations[RELEASABILITY] = this.markings[RELEASABILITY];
      combinations[SAR] = CombinationIterator.getAllCombinations(
          this.markings[SAR], false);
      combinations[SCI] = CombinationIterator.getAllCombinations(
          this.markings[SCI], false);
    }

    /**
     * Returns the number of combinations of the markings in this pool.
     * 
     * @return The number of combinations of the marking that will be generated.
     */
    private long getNumCombinations()
    {
      // This is the product of the option counts per bucket, where every bucket after 0 gains one
      // extra option for being left out. For example, 2 classification markings and 2
      // releasability markings with every other bucket empty give 2 * 3 = 6. With no
      // classification markings the count is 0. Markings rejected by disallows are still counted,
      // so this is an upper bound.
      long numCombinations = 1;
      // every bucket but the first may also be left empty
      for (int i = 0; i < combinations.length; i++)
        numCombinations *= combinations[i].size() + (i > 0 ? 1 : 0);

      return numCombinations;
    }
  } // class MarkingPool


  /**
   * State is a record of the last combination that was tried.
   */
  private static class State implements AndMarkings
  {
    /** The list of markings in the last combination that was tried. */
    private List markings = new ArrayList();

    /** The number of combinations of markings that have been tried. */
    private int numTried = 0;

    /**
     * The time that {@link ClassificationGenerator#generate(Collection)} was
     * run to generate classifications.
     */
    private Date startTime = new Date();

    /**
     * The list of valid classifications that are generated for the markings.
     */
    private List valid = new ArrayList();

    /**
     * Single markings and extensions are tested by list membership. A MarkingType matches if it
     * describes any held marking. Other kinds abort with InternalError.
     */
    public boolean contains(Markings markings)
    {
      if (markings instanceof Marking)
        return this.markings.contains(markings);
      else if (markings instanceof AndMarkings)
        return MarkingAndSet.contains(this, (AndMarkings)markings);
      else if (markings instanceof MarkingType)
      {
        MarkingType markingType = (MarkingType)markings;
        for (int i = 0; i < this.markings.size(); i++)
        {
          Markings m = (Markings)this.markings.get(i);
          if (markingType.describes(m))
            return true;
        }
        return false;
      }
      else if (markings instanceof Extension)
        return this.markings.contains(markings);
      else if (markings instanceof OrMarkings)
        return MarkingOrSet.contains(this, (OrMarkings)markings);
      else
      {
        String message = "MarkingAndSet.contains() unexpected class: "
            + markings.getClass().getName();
        throw new InternalError(message);
      }
    }

    /**
     * True only if every held marking describes the argument, so an empty state describes
     * anything.
     */
    public boolean describes(Markings markings)
    {
      for (int i = 0; i < this.markings.size(); i++)
      {
        Markings m = (Markings)this.markings.get(i);
        if (!m.describes(markings))
          return false;
      }
      return true;
    }

    public Iterator iterator()
    {
      return markings.iterator();
    }

    /**
     * Formats as "[A and B]"; an empty state gives "[]".
     */
    public String toString()
    {
      StringBuilder result = new StringBuilder("[");
      for (int i = 0; i < markings.size(); i++)
      {
        Markings m = (Markings)markings.get(i);
        result.append(m.toString());
        if (i < (markings.size() - 1))
          result.append(" and ");
      }
      result.append(']');
      return result.toString();
    }
  } // class State


  // -------------------------------------------------------- Constructors --

  /**
   * Creates a new <code>ClassificationGenerator</code> using the default
   * {@link MarkingLoader}.
   */
  public ClassificationGenerator()
  {
    this(null);
  }


  /**
   * Creates a new <code>ClassificationGenerator</code> with a specific
   * {@link MarkingLoader}.
   * 
   * @param loader
   *          The <code>MarkingLoader</code> to use, or <code>null</code> for
   *          the default one.
   */
  public ClassificationGenerator(MarkingLoader loader)
  {
    // A null loader falls back to the shared default instance.
    this.loader = (loader != null) ? loader : MarkingLoader.getInstance();

    /*
     * The <code>anyMarkingReader</code> is used fairly heavily so cache it for
     * speed. Note if you're careful, you could come up with a pathological
     * serialization usage case that involves <code>MarkingLoader</code>s
     * breaking.
     */
    List allReaders = this.loader.getMarkingReaders();
    // A single reader over every reader of the loader, so one parse call accepts any marking kind.
    anyMarkingReader = new MarkingReaderSet(this.loader, null, allReaders);
  }


  // ---------------------------------------------------- Public Methods --

  /**
   * Generates as many combinations of the given markings as practical.
   * 
   * @param markings
   *          A collection of {@link Marking}s that the classifications are to
   *          be made from.
   * 
   * @return A {@link List} of the {@link Classification}s that are derived
   *         from the given markings.
   */
  public List generate(Collection markings)
  {
    // Each call builds a fresh pool and state, so results are never shared between calls. The list
    // has no duplicates and is in discovery order, and it is empty when no classification marking
    // was supplied.
    MarkingPool pool = new MarkingPool(markings);
    State state = new State();
    tryCombination(pool, state, 0);
    return state.valid;
  }


  // ---------------------------------------------------- Private Methods --

  /**
   * Restores the transient loader and reader: a restored generator uses the
   * default {@link MarkingLoader}.
   */
  private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, ClassNotFoundException
  {
    // Transient fields are not serialized, so a restored generator always uses the default loader,
    // even if it was built with a different one.
    in.defaultReadObject();
    loader = MarkingLoader.getInstance();
    anyMarkingReader = new MarkingReaderSet(loader, null, loader.getMarkingReaders());
  }


  /**
   * Depth-first walk over the buckets. state.markings works as a stack: each branch adds its
   * choice, recurses and then removes it, so sibling branches start from the same prefix. An
   * unbalanced add or remove would leak markings into later combinations.
   */
  private void tryCombination(MarkingPool pool, State state, int bucket)
  {
    // Past the last bucket, the collected markings form one complete candidate.
    if (bucket == pool.combinations.length)
      tryCombination(pool, state);
    else
    {
      /*
       * If we're not dealing with the CLASSIFICATION bucket (bucket 0) treat
       * it as if there were nothing in the bucket. We can do this because any
       * combination of other markings generate by the bucket will be invalid
       * anyway since we're not going to add a classification marking to the it.
       */
      if (bucket > 0)
        tryCombination(pool, state, bucket + 1);

      // Bucket 0 has no skip branch, so every candidate holds exactly one classification marking.
      // With an empty bucket 0 nothing is generated at all.
      List combinations = pool.combinations[bucket];
      for (int i = 0; i < combinations.size(); i++)
      {
        Object combo = combinations.get(i);

        if (combo instanceof Marking)
        {
          Marking m = (Marking)combo;
          // Pruning here skips the whole subtree beneath this marking. Lists from the
          // multi-marking buckets are not checked here and are left to validation.
          if (!loader.disallows(state, m, RuleScope.DOCUMENT))
          {
            state.markings.add(combo);
            tryCombination(pool, state, bucket + 1);
            state.markings.remove(combo);
          }
        }
        else if (combo instanceof List)
        {
          state.markings.addAll((List)combo);
          tryCombination(pool, state, bucket + 1);
          state.markings.removeAll((List)combo);
        }
        else
          throw new InternalError("Unexpected marking type: "
              + combo.getClass().getName());
      }
    }
  }


  /**
   * Validates one candidate and keeps it if it is valid and not already found.
   */
  private void tryCombination(MarkingPool pool, State state)
  {
    // Guard: an empty candidate is neither counted nor validated.
    if (state.markings.isEmpty())
      return;

    // Create and validate the current combination of markings
    Classification c = new Classification(state.markings);
    // Most candidates fail validation; the exception just discards the candidate. numTried counts
    // invalid candidates too.
    try
    {
      // Test how many combinations we've done so far
      state.numTried++;

      /*
       * Warn about long running times 1000 tries into the analysis. That should
       * give us a speed test good enough to make an accurate estimation of how
       * long it will take to run through every combination.
       */
      if (state.numTried == 1000)
      {
        Date now = new Date();
        long ms = (now.getTime() - state.startTime.getTime());
        // Remaining tries times the milliseconds per try, divided by 1000 for seconds. For
        // example, 1000 tries in 2000 ms with 61000 combinations give 60000 * 2000 / 1000000 = 120
        // s. This runs only once, on exactly the 1000th try.
        int estimatedTime = (int)(((pool.getNumCombinations() - 1000.0) * ms / 1000000.0));

        // Griping about anything under a minute is nonsense
        if (estimatedTime >= 60.0)
          System.out.println("ClassificationGenerator: " + "Warning: "
              + "The estimated time remaining to generate "
              + "all combinations is " + estimatedTime + " sec");
      }

      // Validate and correct it
      c.validate((Classifiable)null, RuleScope.DOCUMENT, VALIDATE_OPTIONS);

      // Add it to the master list if it hasn't already been found.
      if (!state.valid.contains(c))
      {
        // contains is a linear scan using Classification.equals, so the cost grows with the square
        // of the number of valid results.
        state.valid.add(c);
      }
    }
    catch (InvalidClassificationException ignored)
    {
      /*
       * Ignored since we're expecting most of the classifications to be
       * invalid.
       */
    }
  }


  // -------------------------------------------------- Entry Point --

  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(ClassificationGenerator.class.getName()
          + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + ClassificationGenerator.class.getName()
          + " { -version }");
  }
}
