package fenronia.security.classification;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import fenronia.data.CountryCode;

/**
Loads marking data and provides access to the markings, readers, orderers and rules defined in it.

@status Not Determined
 */
public abstract class MarkingLoader
{

  /**
  Replaces the shared instance returned by getInstance().

  @param loader The object that will become the default MarkingLoader for all other threads running in the
                 classloader.
     */
  public static void setInstance(MarkingLoader loader) {
    // This assignment is not taken under LOCK, and the volatile field makes the new loader visible
    // to later getInstance() calls. Passing null makes the next getInstance() build a new
    // FlatFileMarkingLoader.
    instance = loader;
  }  // setInstance()

  /** The single instance of this class which all threads in the classloader share. */
  protected static volatile MarkingLoader instance = null;

  /** The property that defines what the marking data file is */
  public static final String CLASSIFICATION_MARKINGS_PROPERTY = "fenronia.classification.markings";

  /**
  The property that defines which markings are read from the Classification Markings File.
     */
  public static final String WHICH_MARKINGS_PROPERTY = "which.classification.markings";

  /**
  If the property "requireBaseCountryInRel" is set to "true", then your base country must be in a REL statement.

  If the property is not set or is set to something other than true, then there is no requirement.
     */
  public static final String REQUIRE_BASECOUNTRY_IN_REL = "requireBaseCountryInRel";

  /**
  Returns the default Classification of the data source.
     */
  public abstract Classification getDefaultClassification()
      throws InvalidClassificationException;

  /**
  Returns a MarkingComparator for this loader.

  @throws MarkingLoadError If there's an error loading the Marking file.
    */
  public abstract MarkingComparator getMarkingComparator()
      throws MarkingLoadError;

  /**
  Returns the base country for this instance of MarkingLoader.
  @return a non-<code>null</code> CountryCode object
     */
  public abstract CountryCode getBaseCountry();

  /**
  Sets the base country for this instance of MarkingLoader.
     */
  public abstract void setBaseCountry(CountryCode country);

  /**
  Returns the country codes representing the countries of your partners or potential partners.
     */
  public abstract List getPartnerCountries();

  public abstract void setPartnerCountries(List partnerCountries);

  /**
  Returns the trigraphs of the partner countries.
     */
  public abstract List getPartnerTrigraphs();

  /**
  Returns a Set of InternationalOrganization objects allowed by this marking loader.
     */
  public abstract Set getInternationalOrganizations();

  /**
  Returns all tetragraphs of international organizations allowed by this marking loader.
     */
  public abstract Set getInternationalOrganizationTetragraphs();

  /**
  Returns an InternationalOrganization object for the given tetragraph.

  @param tetragraph a tetragraph defined in the marking loader
     */
  public abstract InternationalOrganization getInternationalOrganization(String tetragraph);

  /**
  Returns the set of discontinued markings.
     */
  public abstract Set getDiscontinuedMarkings();

  /**
  Returns the separator that would be used to separate two markings when written out to text.

  @param marking The marking you want the separator for.
     */
  public abstract String getMarkingSeparator(Marking marking)
      throws MarkingLoadError;

  /**
  Returns the separator that would be used to separate two markings of the same type (such as SCI) when written
  out to text.

  @param markingType The type of marking you want the separator for.
     */
  public abstract String getMarkingSeparator(MarkingType markingType)
      throws MarkingLoadError;

  /**
  Sets the separator written between the given markings.
     */
  public abstract void setMarkingSeparator(Markings markings, String separator);

  public abstract List getMarkingTypes()
      throws MarkingLoadError;

  /**
  Returns a marking that matches the text.

  @return The instance of Marking that represents this text, or <code>null</code> if the text can't
   * be resolved
  @param text the valid value(s) only
  @param docClass The classification of a document that this marking is a part of. This parameter can be null.
     */
  public abstract Marking getMarking(String text, Classification docClass);

  /**
  @param text the valid value(s) only
  @see #getMarking(String, Classification)
     */
  public Marking getMarking(String text) {
    // This passes no document classification.
    return getMarking(text, (Classification) null);
  }  // getMarking()

  /**
  @see #getMarking(MarkingType, String, Classification)
  @param text A single marking or a marking set.
     */
  public Marking getMarking(MarkingType type, String text) {
    // This passes no document classification. The type filter in the three-argument form still
    // applies.
    return getMarking(type, text, null);
  }  // getMarking()

  /**
  @param text the valid value(s)
  @param docClass The classification of a document that this marking is a part of. This parameter can be null.
  @param type the type of marking to parse this as
  @see #getMarking(String, Classification)
  @return The marking for the text if <code>type</code> describes it, otherwise <code>null</code>.
     */
  public Marking getMarking(MarkingType type, String text, Classification docClass) {
    // The text is resolved without regard to type, and the type only filters the result. Text that
    // resolves to a marking of another type gives null, not some other match of the wanted type.
    Marking result = getMarking(text, docClass);
    // The null check comes first, so type.describes() is never handed null.
    if(result != null && type.describes(result))
      return result;
    else
      return null;
  }  // getMarking()

  /**
  Returns true iff <code>country</code> is the base country for this instance of MarkingLoader.
     */
  public abstract boolean isBaseCountry(String country);

  /**
  @param country
       */
  public abstract boolean isBaseCountry(CountryCode country);

  /**
   * Returns whether the country code argument is in the partner countries list. The country codes list is taken
   * from the data source.
   * @return true iff the country code argument is a trigraph string of one the partner countries.
   */
  public abstract boolean isPartnerCountry(String country);

  /**
   * Returns whether the country code argument is in the partner countries list. The country codes list is taken
   * from the data source.
   * @return true iff the country code argument is a trigraph string of one the partner countries.
   */
  public abstract boolean isPartnerCountry(CountryCode country);

  /**
   * Adds an international organization.
   * @param intOrg
   * @throws MarkingLoadError if invalid tetragraph code
   */
  public abstract void addInternationalOrganization(InternationalOrganization intOrg)
      throws MarkingLoadError;

  /**
   * Removes an international organization.
   * @param intOrg the org to be removed
   */
  public abstract void removeInternationalOrganization(InternationalOrganization intOrg);

  /**
   * Registers a handler for a discontinued marking.
   * @param dep The discontinued markings
   * @param dmh The handler for them
   */
  public abstract void addDiscontinuedMarkingHandler(
      Markings dep,
      DiscontinuedMarkingHandler dmh
  )
      throws IllegalArgumentException;

  /**
   * Remove a handler for discontinued marking
   * @param dep
   */
  public abstract void removeDiscontinuedMarkingHandler(Marking dep);

  /**
   * Get related handler
   * @param dep
   * @return the handler associated with the marking
   */
  public abstract DiscontinuedMarkingHandler getDiscontinuedMarkingHandler(Marking dep);

  /**
   * This value is printed by main() when given -version.
   */
  public static final String VERSION = "9.0";

  /**
   * Returns the alias associated with the marking.
   */
  public abstract String getAlias(Marking marking);

  /**
   * Adds a synonym for the given value.
   */
  public abstract void addSynonym(String key, String value);

  /**
   * Returns the synonym defined for <code>key</code>.
   */
  public abstract String getSynonym(String key);

  /**
   * Resolves <code>term</code> through the defined synonyms.
   */
  public abstract String resolveSynonym(String term);

  /**
   * Adds a rule that disallows the values to be combined.
   */
  public abstract boolean addDisallowsRule(Markings one, Markings two, RuleScope scope);

  /**
   * Adds a rule that requires the first marking be combined with the second.
   */
  public abstract boolean addRequiresRule(Markings one, Markings two, RuleScope scope);

  /**
   * Defines how a MarkingWriter should write classification markings for this validator.
   */
  public abstract StandardClassificationWriter getStandardClassificationWriter();

  /**
   * Same as <code>loadMarking(alias, true)</code>.
   */
  Marking loadMarking(String alias)
      throws MarkingLoadError
  {
    // By default the loaded marking is also added to the valid values.
    return loadMarking(alias, true);
  }  // loadMarking()

  /**
   * This method is package-private, so only loaders in this package can implement or call it.
   */
  abstract Marking loadMarking(String alias, boolean addToValidValues)
      throws MarkingLoadError;

  /**
   * Returns the list of category readers.
   */
  public abstract List getCategoryReaders()
      throws MarkingLoadError;

  /**
   * Returns a CategoryReader for the singleton marking <code>type</code>.
   */
  public abstract CategoryReader getCategoryReader(MarkingType category)
      throws MarkingLoadError;

  /**
   * Returns the classification reader.
   */
  public abstract ClassificationReader getClassificationReader()
      throws MarkingLoadError;

  /**
   * Returns the list of the currently accepted classification markings readers.
   */
  public abstract List getClassificationReaders()
      throws MarkingLoadError;

  /**
   * Returns the classification level with the given name.
   */
  public abstract ClassificationLevel getClassificationLevel(String level);

  public abstract List getClassificationLevels();

  /**
   * Validates the classification and markings on the given Classifiable object.
   */
  public abstract Corrections validate(Classification docClass, Classifiable doc, RuleScope disallowRuleScope, ValidateOptions options)
      throws InvalidClassificationException;

  /**
   * Returns a marking category's sort order.
   */
  public abstract int getCategoryOrder(MarkingType category);

  /**
   * Returns a MarkingOrderer for the marking <code>type</code>.
   */
  public abstract MarkingOrderer getMarkingOrderer(MarkingType category)
      throws MarkingLoadError;

  /**
   * Returns the order of markings for a marking <code>category</code>.
   */
  public abstract List getMarkingOrder(MarkingType category)
      throws MarkingLoadError;

  /**
   * Sets the order of markings for a marking <code>category</code>.
   */
  public abstract void setMarkingOrder(MarkingType category, List order);

  /**
   * Orders <code>before</code> ahead of <code>after</code> within the marking <code>category</code>.
   */
  public abstract void orderMarkingBefore(MarkingType category, Markings before, Markings after)
      throws MarkingLoadError;

  /**
   * Returns a stack trace recorded when this MarkingLoader object was created.  Among other things, this is
   * useful for debugging.
   */
  public abstract String getCreationStackTrace();

  /**
   * Returns the category readers for <code>category</code>.
   */
  public abstract List getCategoryReaders(MarkingType category)
      throws MarkingLoadError;

  /**
   * Returns the list of markings for the <code>category</code>
   * @return a non-null List of Marking
   */
  public abstract List getMarkings(MarkingType category);

  /**
   * Returns the list of markings for the <code>category</code>
   * @param includeDiscontinued <code>true</code> to include discontinued markings, <code>false</code> to leave them out
   * @return a non-null List of Marking
   */
  public abstract List getMarkings(MarkingType category, boolean includeDiscontinued);

  /**
   * Returns whether <code>value</code> is a valid value for <code>token</code>.
   */
  public abstract boolean isValidValue(String token, String value);

  /**
   * Check to see if the given value is valid. If not, an InvalidMarkingException is thrown.
   * @param requiredLength The length the value must have, or 0 for any length.
   * @param token The token whose valid values the value is checked against.
   * @throws InvalidMarkingException if the value is not valid.
   */
  public abstract void validateValue(String token, int requiredLength, String value, String description)
      throws InvalidMarkingException;

  /**
   * Validates each value in <code>values</code>.
   * @param requiredLength The length the value must have, or 0 for any length.
   * @param token The token whose valid values the value is checked against.
   * @throws InvalidMarkingException if any value is not valid.
   */
  public abstract void validateValues(String token, int requiredLength, Collection values, String description)
      throws InvalidMarkingException;

  /**
   * Returns all valid values for <code>token</code>.
   * @see #setValidValues
   */
  public abstract Set getValidValues(String token);

  /**
   * Sets the valid values for <code>token</code>.
   */
  public abstract void setValidValues(String token, Set values);

  /**
   * Sets the list of ClassificationCorrector objects used by validate().
   */
  public abstract void setClassificationCorrectors(List correctorList);

  /**
   * Returns the current list of classification corrector objects used by validate().
   */
  public abstract List getClassificationCorrectors()
      throws MarkingLoadError;

  /**
   * Adds a classification corrector used by validate().
   */
  public abstract void addClassificationCorrector(ClassificationCorrector corrector);

  /**
   * Sets the list of CategoryReader objects.
   * @throws IllegalArgumentException if a member of the list is not acceptable as a category reader
   */
  public abstract void setCategoryReaders(List readers)
      throws IllegalArgumentException;

  /**
   * Removes a classification corrector.
   */
  public abstract void removeClassificationCorrector(ClassificationCorrector corrector);

  /**
   * Sets the list of ClassificationReader objects.
   */
  public abstract void setClassificationReaders(List readers);

  /**
   * Returns the list of the currently accepted marking readers for <code>type</code>.
   * @param type
   */
  public abstract List<MarkingReader> getMarkingReaders(MarkingType type)
      throws MarkingLoadError;

  /**
   * Adds a marking to the marking data source under the given alias.
   * @param marking
   * @param alias
   */
  public abstract void addMarking(Marking marking, String alias);

  /**
   * Remove any synonym for the <code>term</code> if it exists.
   */
  public abstract void removeSynonym(String term);

  /**
   * A list of MarkingCombiner that this MarkingLoader knows about.  These are used to combine marking values
   * together in a source document.
   */
  abstract public List getMarkingCombiners();

  /**
   * Returns a list of the marking combiners that fit with the given classifications.
   * @param oldSC The classification before combining.
   * @param newSC The classification after combining.
   */
  abstract public List getMarkingCombiners(Classification oldSC, Classification newSC);

  /**
   * Adds an object that can combine marking values.
   */
  public abstract void addMarkingCombiner(MarkingCombiner combiner);

  /**
   * Returns a property value read from the data source.
   */
  public abstract String getProperty(String key);

  /**
   * Set a value that is not a classification marking. This might be useful if you have such values to associate
   * with the loaded markings, such as metadata, etc.
   */
  public abstract void setProperty(String key, String value);

  /**
   * Remove a property.
   */
  public abstract void removeProperty(String key);

  /**
   * Returns the MarkingReader for the <code>markingType</code>.
   */
  public abstract MarkingReader getMarkingReader(MarkingType markingType)
      throws MarkingLoadError;

  /**
   * Returns the list of the current markings readers
   * that are accepted by this MarkingLoader instance.
   */
  public abstract List getMarkingReaders()
      throws MarkingLoadError;

  /**
   * Sets the MarkingReader list.
   *
   * @param markingReaderList The list of MarkingReader objects to be used in parsing marking texts.
   * @throws IllegalArgumentException If one of the members of the list is not a MarkingReader object.
   */
  public abstract void setMarkingReaders(List markingReaderList)
      throws IllegalArgumentException;

  abstract public Set getImpliedMarkings(Markings markings, RuleScope scope);

  /**
   * Checks the disallow rules in <code>scope</code> against the two sets of markings.
   */
  public abstract boolean disallows(Markings markings, Markings impliedMarkings, RuleScope scope);

  abstract public Set getDisallowsRules(Markings markings, RuleScope scope);

  abstract public Set getImpliesRules(Markings markings, RuleScope scope);

  abstract public Set getRequiresRules(Markings markings, RuleScope scope);

  abstract public Set getRequiredMarkings(Markings markings, RuleScope scope);

  abstract public Set getDisallowedMarkings(Markings markings, RuleScope scope);

  /**
   * @return true iff the marking is discontinued.
   */
  abstract public boolean isDiscontinued(final Marking marking);

  /**
   * The version is printed only for exactly one argument equal to -version, ignoring case. Any
   * other argument list prints the usage line.
   */
  public static void main(String[] args) {
    if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(MarkingLoader.class.getName() + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + MarkingLoader.class.getName() + " -version");
  }  // main()

  /**
   * This lock guards only the check and creation of the shared instance. The update in
   * getInstance() runs outside it.
   */
  private static final Object LOCK = new Object();

  /**
  Returns the shared instance, creating a FlatFileMarkingLoader if there is none, after updating it. If the
  update fails, the shared instance is dropped.
     */
  public static MarkingLoader getInstance() {
    MarkingLoader loader;
    // The null check and creation happen together under the lock, so concurrent first callers
    // share one FlatFileMarkingLoader instead of each building their own.
    synchronized(LOCK) {
      if(instance == null)
        instance = new FlatFileMarkingLoader();
      // The loader is held in a local variable, so the update and the return use this loader even
      // if the shared field is replaced or cleared meanwhile.
      loader = instance;
    }

    // The update runs after the lock is released, so callers that only need the reference are not
    // held up by it. Loaders that are not AbstractMarkingLoader subclasses are returned without an
    // update.
    try {
      if(loader instanceof AbstractMarkingLoader)
        ((AbstractMarkingLoader) loader).update();
    }
    catch(Error e) {
      // The shared field is cleared so the next getInstance() builds a new loader instead of
      // reusing one whose update failed. It clears whatever loader is shared at this moment.
      instance = null;
      // The same error is rethrown after the field is cleared.
      throw e;
    }
    catch(RuntimeException re) {
      // As with errors, a runtime failure in the update clears the shared loader before the
      // exception is rethrown.
      instance = null;
      throw re;
    }

    return loader;
  }  // getInstance()
}  // MarkingLoader
