package fenronia.security.classification;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import fenronia.data.CountryCode;
import fenronia.util.StringUtils;

/**
 * Provides standard functionality for a MarkingLoader.
 */
public abstract class AbstractMarkingLoader extends MarkingLoader {
    // The version of the class
    public static final String VERSION = "9.0";
    // Prefix for class names
    protected static final String PACKAGE_PREFIX = "fenronia.security.classification.";

    // Relations
    protected static final String REQUIRES_ACTION = "requires";
    protected static final String DISALLOWS_ACTION = "disallows";
    protected static final String IMPLIES_ACTION = "implies";

    // Property names
    private static final String BASE_COUNTRY = "baseCountry";
    private static final String CATEGORY_ORDER = "categoryOrder";
    private static final String CLASSIFICATION_CORRECTORS = "classificationCorrectors";
    private static final String CLASSIFICATION_READERS = "classificationReaders";
    private static final String DEFAULT_CLASSIFICATION = "defaultClassification";
    private static final String STANDARD_CLASSIFICATION_WRITER = "standardClassificationWriter";
    private static final String CATEGORY_READERS = "categoryReaders";
    private static final String MARKING_READERS = "markingReaders";
    private static final String PARTNER_COUNTRIES = "partnerCountries";

    protected CountryCode baseCountry;  // default is null
    /** Map of aliases to markings. */
    protected ConcurrentMap<String, Marking> byAlias;
    /** Map of marking types to lists of markings. */
    protected ConcurrentMap byType;

    protected List markingCombiners;

    /** Map of discontinued markings to their handlers. */
    protected ConcurrentMap discontinuedMarkings;

    /** Map of tetragraphs to international organizations */
    protected SortedMap internationalOrganizations;

    /** Collection of all markings, regardless of type. */
    protected Collection<Marking> markings;
    /** Map of marking classes to custom marking orders. */
    protected ConcurrentMap markingOrders;
    /** Map of marking classes to marking orderers. */
    protected ConcurrentMap markingOrderers;
    /** Map of marking class to separator. */
    protected ConcurrentMap markingSeparators;
    protected ConcurrentMap properties;
    /** Cache of standard string -> marking mappings. */
    protected ConcurrentMap stringMap;
    protected ConcurrentMap synonyms;
    protected ConcurrentMap validValues;

    /**
     * Collection of rules of the form: subject  disallows  object.
     * A rule of the form "subject disallows object" means that the subject
     * marking "rules the presence of" the object markings.  This means that
     * if this document is to be classified with markings that "describe" the
     * subject marking then the document cannot have markings that "describe"
     * the object marking.
     *
     * <P>Generally a disallowed marking is introduced to a document that
     * satisfies an "implies" rule.
     */
    protected SortedSet disallowsRules;

    /**
     * Collection of rules of the form: subject  requires  object.
     *
     * <P>A rule of the form "subject requires object" means that the subject
     * marking "rules the need for" the object markings.  This means that
     * if this document is to be classified with markings that "describe" the
     * subject marking then the document must also have markings that
     * "describe" the object marking.
     *
     * <P>Generally a required marking is introduced to a document that
     * satisfies an "implies" rule.
     */
    protected SortedSet requiresRules;

    /**
     * Collection of rules of the form: subject  implies  object.
     *
     * <P>A rule of the form "subject implies object" means that if this
     * document is to be classified with markings that "describe" the subject
     * marking then the implied markings are automatically introduced to the
     * document.  Although classification is not a symmetric relation, we
     * apply implication symmetrically.  That is, if a document has markings
     * that "describe" the object marking and what the document could be
     * classified with includes markings that "describe" the subject marking,
     * then the implication rule is applied.
     *
     * <P>If a marking is implied based on other markings, then it is not
     * possible to remove the implied marking without modifying the triggering
     * markings.
     */
    protected SortedSet impliesRules;

    protected ConcurrentMap<String, ClassificationLevel> levelsByString;

    /** Cached sorted list of all classification levels, rebuilt when a level is added. */
    protected List classificationLevels = null;

    /** Marking comparator compares markings based on the marking loader. */
    protected final MarkingComparator markingComparator;

    protected ClassificationReader classificationReader = null;
    protected ConcurrentMap<MarkingType, MarkingReader> markingReaderByType;
    protected List categoryReaders = null;
    protected ConcurrentMap categoryReaderByType;
    protected List markingReaders = null;
    protected ConcurrentMap<MarkingType, List> markingReadersByType;
    protected ConcurrentMap categoryReadersByType;
    protected List markingTypes = null;
    protected StandardClassificationWriter classificationWriter = null;
    protected final AtomicBoolean needUpdate = new AtomicBoolean(true);
    protected List partnerCountries = null;
    protected List partnerCountriesTrigraphs = null;
    protected List classificationReaders = null;
    protected List classificationCorrectors = null;
    protected Map<MarkingType, Integer> categoryOrders = null;

    protected CountryCode requiredCountry = null;

    protected ClassificationValidator validator;

    /**
     * A shared, read-only empty result for getMarkingCombiners.
     */
    private static final List EMPTY_LIST
            = Collections.unmodifiableList(new ArrayList(0));

    /** Stack trace recorded when this loader was created. */
    private String creationStackTrace = null;

    protected AbstractMarkingLoader() {
        // Every loader starts with the default validator, which setValidator replaces.
        validator = new DefaultClassificationValidator();
        saveCreationStackTrace();  // debugging information
        baseCountry = null;

        // The numbers are initial capacities only, not limits.
        byAlias = new ConcurrentHashMap(200);
        byType = new ConcurrentHashMap(25);

        // Safe iteration while concurrently modifying
        markingCombiners = new CopyOnWriteArrayList();  

        discontinuedMarkings = new ConcurrentHashMap(50);

        // Sorted by tetragraph
        internationalOrganizations = new ConcurrentSkipListMap();

        markings = new ConcurrentLinkedQueue();                   

        markingOrders = new ConcurrentHashMap(10);              
        markingOrderers = new ConcurrentHashMap(10);
        markingReaders = null;
        markingReaderByType = new ConcurrentHashMap();
        markingReadersByType = new ConcurrentHashMap();
        markingSeparators = new ConcurrentHashMap(100);
        properties = new ConcurrentHashMap(50);

        levelsByString = new ConcurrentHashMap();

        categoryReaders = null;
        categoryReaderByType = new ConcurrentHashMap();
        categoryReadersByType = new ConcurrentHashMap();

        stringMap = new ConcurrentHashMap(1024);        
        synonyms = new ConcurrentHashMap(50);
        validValues = new ConcurrentHashMap(25);
        
        // Rules are kept in sorted skip-list sets without a comparator. Rule must therefore be
        // comparable, and two rules count as duplicates when they compare equal.
        disallowsRules = new ConcurrentSkipListSet();
        requiresRules = new ConcurrentSkipListSet();
        impliesRules = new ConcurrentSkipListSet();
        markingComparator = new MarkingComparator(this);
    } // AbstractMarkingLoader

    /**
     * Adds a marking combiner. A <code>MarkingCombiner</code> is used to
     * specify the result that a combination of 2 <code>Classifications</code>
     * will have for a set of markings.
     *
     * @param combiner Specifies a combination of 2 <code>Classifications</code> and
     *                 the markings that results from combining them.
     */
    @Override
    public final void addMarkingCombiner(MarkingCombiner combiner) {
        // Or sets in either criterion are split into one combiner per member.
        if (combiner instanceof ChangeCombiner) {
            ChangeCombiner original = (ChangeCombiner) combiner;
            // Or sets are split so that only combiners without an Or criterion are ever stored.
            // The first criterion is split here, and each piece comes back through this method,
            // where an Or in the second criterion is split in turn. (A|B) with (C|D) ends as four
            // combiners: A-C, A-D, B-C and B-D.
            if (original.criteria1 instanceof OrMarkings) {
                OrMarkings orSet = (OrMarkings) original.criteria1;
                for (Iterator it = orSet.iterator(); it.hasNext();) {
                    Markings m = (Markings) it.next();
                    // Every split combiner is built from the original changes, so all pieces apply
                    // the same changes.
                    ChangeCombiner newCombiner
                        = new ChangeCombiner(m, original.criteria2,
                                             Arrays.asList(original.changes));
                    addMarkingCombiner(newCombiner);
                } // for
                // The Or combiner itself is never stored; the recursive calls stored its pieces
                // and cleared the caches.
                return;
            } // if first is an Or set
            if (original.criteria2 instanceof OrMarkings) {
                OrMarkings orSet = (OrMarkings) original.criteria2;
                for (Iterator it = orSet.iterator(); it.hasNext();) {
                    Markings m = (Markings) it.next();
                    ChangeCombiner newCombiner
                        = new ChangeCombiner(original.criteria1, m,
                                             Arrays.asList(original.changes));
                    addMarkingCombiner(newCombiner);
                } // for
                return;
            } // if second is an Or set
        } // if original is a ChangeCombiner
        markingCombiners.add(combiner);
        clearReaderCaches();
    } // addMarkingCombiner(MarkingCombiner)
    
    /**
     * Adds a rule that <code>disallows</code> excludes
     * <code>disallowed</code>.
     * 
     * @param disallows <code>Markings</code> input to constrained representation
     * @param disallowed <code>Markings</code> to remove from representation
     * @param scope Specifies conditions rule applies to
     * @return true if at least one new rule was added
     */
    @Override
    public final boolean addDisallowsRule(Markings disallows,
                                          Markings disallowed,
                                          RuleScope scope) {
        // Either side being an Or set is expanded into one rule per member, recursively, so nested
        // Or sets end up as plain rules. The result is true if any expanded rule was new.
        if (disallows instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) disallows;
            boolean ruleAdded = false;
            for (Iterator it = orSet.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addDisallowsRule(m, disallowed, scope);
            } // for
            return ruleAdded;
        } // if disallows is an Or set
        if (disallowed instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) disallowed;
            boolean ruleAdded = false;
            for (Iterator it = orSet.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addDisallowsRule(disallows, m, scope);
            } // for
            return ruleAdded;
        } // if disallowed is an Or set
        Rule rule = new Rule(disallows, DISALLOWS_ACTION, disallowed, scope);
        // A duplicate is a rule that compares equal to a stored one. Adding it again returns false
        // and leaves the reader caches alone.
        if (!disallowsRules.contains(rule)) {
            disallowsRules.add(rule);
            clearReaderCaches();
            return true;
        }
        return false;
    } // addDisallowsRule(Markings, Markings)

    /**
     * Establish the <code>DiscontinuedMarkingHandler</code> for
     * cancelled or discontinued <code>Markings</code>.  The markings must
     * be instances of the the <code>Marking</code> class.
     */
    @Override
    public final void addDiscontinuedMarkingHandler(Markings discontinued,
                                                    DiscontinuedMarkingHandler handler) {
        // An Or set registers the same handler for each member, and members that are themselves Or
        // sets are expanded in turn.
        if (discontinued instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) discontinued;
            Iterator it = orSet.iterator();
            synchronized(it) {
                while (it.hasNext()) {
                    Markings m = (Markings) it.next();
                    addDiscontinuedMarkingHandler(m, handler);
                }
            }
        } else if (discontinued instanceof Marking){
            // A null handler removes the entry, since the concurrent map cannot hold null values.
            // The marking is then no longer discontinued.
            if (handler == null) {
                discontinuedMarkings.remove(discontinued);
            } else {
                discontinuedMarkings.put(discontinued, handler);
            }
            clearReaderCaches();
        } else {
            String message = "Invalid type for discontinued marking(s): "
                + discontinued.getClass().getName();
            throw new IllegalArgumentException(message);
        }
    } // addDiscontinuedMarkingHandler(Markings, DiscontinuedMarkingHandler)

    /**
     * Adds a rule that <code>pattern</code> implies <code>implied</code>.
     * 
     * @param pattern <code>Markings</code> implication depends on
     * @param implied <code>Markings</code> added based on pattern
     * @param scope Limits scope of applicable document patterns 
     */
    public boolean addImpliesRule(Markings pattern,
                                  Markings implied,
                                  RuleScope scope) {
        if (pattern instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) pattern;
            boolean ruleAdded = false;
            for (Iterator it = orSet.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addImpliesRule(m, implied, scope);
            } // for
            return ruleAdded;
        } // if pattern is an Or set
        if (implied instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) implied;
            boolean ruleAdded = false;
            for (Iterator it = orSet.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addImpliesRule(pattern, m, scope);
            } // for
            return ruleAdded;
        } // if implied is an Or set
        Rule rule = new Rule(pattern, IMPLIES_ACTION, implied, scope);
        if (!impliesRules.contains(rule)) {
            impliesRules.add(rule);
            clearReaderCaches();
            return true;
        }
        return false;
    } // addImpliesRule(Markings, Markings)

    /** Add a known <code>InternationalOrganization</code>. */
    @Override
    public void addInternationalOrganization(InternationalOrganization intlOrg)
        throws MarkingLoadError {
        // Tetragraphs are stored upper-cased, so lookups and duplicate checks ignore case.
        String key = intlOrg.getTetragraph().toUpperCase();
        InternationalOrganization existing = (InternationalOrganization)
            internationalOrganizations.get(key);
        // Re-adding an organization with the same member countries and member organizations
        // replaces the stored instance. A different membership under the same tetragraph is
        // refused, and the existing entry is kept.
        if (   existing != null
            && (   !existing.getMemberCountries().equals(intlOrg.getMemberCountries())
                || !existing.getMemberIntlOrgs().equals(intlOrg.getMemberIntlOrgs()))) {
            String message = "An international organization with tetragraph '"
                + intlOrg.getTetragraph() + "' already exists with a different membership!";
            throw new MarkingLoadError(message);
        }
        internationalOrganizations.put(key, intlOrg);
        clearReaderCaches();
    } // addInternationalOrganization(InternationalOrganization)
    
    /**
     * Adds a classification corrector for attemping to correct classification.
     * Should be used with care since this is shared by all Readers from this
     * loader.
     *
     * @param c Classification corrector
     */
    @Override
    public final void addClassificationCorrector(ClassificationCorrector c) {
        // The configured correctors are loaded before the first add, so an added corrector joins
        // them instead of replacing them.
        synchronized (CLASSIFICATION_CORRECTOR_SYNC) {
            if (classificationCorrectors == null) {
                classificationCorrectors = loadCorrectors();
            }
        }
        // The list must accept add; a list given to setClassificationCorrectors has to allow this
        // too.
        classificationCorrectors.add(c);
    } // addClassificationCorrector(ClassificationCorrector)

    private final Object CLASSIFICATION_CORRECTOR_SYNC = new Object();

    /**
     * Adds a classification level.
     *
     * @param level Specifies a classification level
     */
    protected final void addClassificationLevel(ClassificationLevel level) {
        // A level is reachable by its title and by its portion marking, both upper-cased, so one
        // level occupies two keys.
        levelsByString.put(level.getTitle().toUpperCase(), level);
        levelsByString.put(level.getPortionMarking().toUpperCase(), level);
        // Dropping the cached list makes getClassificationLevels rebuild it including the new
        // level.
        classificationLevels = null;
    } // addClassificationLevel(ClassificationLevel)
    
    /**
     * Adds a marking and an alias to the loader.
     *
     * @throws NullPointerException if
     * <code>marking</code> or <code>alias</code> is null
      */
    @Override
    public final void addMarking(Marking marking, String alias) {
        // markings is a queue, so insertion order is kept for the first-match scan. A marking
        // added twice is stored twice.
        markings.add(marking);
        // Aliases are stored lower-cased. getMarking lowers its search text to match, and getAlias
        // returns the lower-cased form.
        byAlias.put(alias.toLowerCase(), marking);
        // Per-type lists are derived from markings, so they are dropped and rebuilt on the next
        // getMarkings call.
        byType.clear();
        clearReaderCaches();
        needUpdate.set(true);
    } // addMarking(Marking, String)

    /**
     * Adds a rule that <code>requires</code> needs
     * <code>required</code>.
     * 
     * @param requires <code>Markings</code> input by constrained representation
     * @param required <code>Markings</code> to add to representation
     * @param scope Specifies conditions rule applies to
     * @return true if at least one new rule was added
     */
    @Override
    public final boolean addRequiresRule(Markings requires,
                                         Markings required,
                                         RuleScope scope) {
        // The subject side splits on Or, as in the other rule kinds.
        if (requires instanceof OrMarkings) {
            OrMarkings orSet = (OrMarkings) requires;
            boolean ruleAdded = false;
            for (Iterator it = orSet.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addRequiresRule(m, required, scope);
            } // for
            return ruleAdded;
        } // if requires is an Or set
        // Unlike the disallows and implies rules, the object side splits on And, not Or. "X
        // requires A and B" becomes two rules, and each of them must hold. An Or object is not
        // split and stays one rule.
        if (required instanceof AndMarkings) {
            AndMarkings set = (AndMarkings) required;
            boolean ruleAdded = false;
            for (Iterator it = set.iterator(); it.hasNext();) {
                Markings m = (Markings) it.next();
                ruleAdded |= addRequiresRule(requires, m, scope);
            } // for
            return ruleAdded;
        } // if required is an And set
        Rule rule = new Rule(requires, REQUIRES_ACTION, required, scope);
        if (!requiresRules.contains(rule)) {
            requiresRules.add(rule);
            clearReaderCaches();
            return true;
        }
        return false;
    } // addRequiresRule(Markings, Markings)

    /**
     * Adds a synonymous representation for a marking.
     */
    @Override
    public void addSynonym(String text, String corrected) {
        // Synonym keys are upper-cased, so synonyms match regardless of case. Cached string
        // lookups are dropped because text cached before may now resolve through the new synonym.
        synonyms.put(text.toUpperCase(), corrected);
        stringMap.clear();
        clearReaderCaches();
    } // addSynonym(String, String)

    /**
     * Clears the cache of the combined classification reader and of each listed classification
     * reader that is a CachingReader. Other readers, including category and marking readers, are
     * left untouched.
     */
    protected void clearReaderCaches() {
        if (   classificationReader != null
            && classificationReader instanceof CachingReader) {
            CachingReader cachingReader = (CachingReader) classificationReader;
            cachingReader.clearCache();
        } // if there is a caching classification reader
        if (classificationReaders != null) {
            for (Iterator it = classificationReaders.iterator(); it.hasNext();) {
                ClassificationReader reader = (ClassificationReader) it.next();
                if (reader instanceof CachingReader) {
                    CachingReader cachingReader = (CachingReader) reader;
                    cachingReader.clearCache();
                } // if there is a caching classification reader
            } // for each classification reader
        } // if there are classification readers
    } // clearReaderCaches

    /**
     * Returns true if a disallows rule matching the specified scope has a
     * subject describing <code>disallows</code> and an object describing
     * <code>disallowed</code>.
     *
     * @param disallows <code>Markings</code> used as subject of the rules
     * @param disallowed <code>Markings</code> used as pattern for objects checked
     * @return true if markings are disallowed
     */
    @Override
    public final boolean disallows(Markings disallows, Markings disallowed,
                         RuleScope scope) {
        // Scope is passed on as given here, while getDisallowedMarkings and getDisallowsRules
        // replace a null scope with RuleScope.ALL.
        update();
        RuleIterator it = new RuleIterator(disallowsRules, disallows, scope);
        while (it.hasNext()) {
            Rule rule = (Rule) it.next();
            Markings subject = rule.getSubject();
            Markings object = rule.getObject();
            // The iterator has already matched the subject against disallows; this also requires
            // the rule's object to describe disallowed. One matching rule is enough to return
            // true.
            if (   subject.describes(disallows)
                && object.describes(disallowed)) {
                return true;
            } // if the rule applies
        } // for each disallows rule
        return false;
    } // disallows(Markings, Markings, RuleScope)

    /**
     * Dumps the string map (for debugging purposes).
     *
     * @see #getMarking
     */
    public void dumpStringMap() {
        // Keys are copied into a list so they can be sorted for printing.
        List keys = new ArrayList();
        keys.addAll(stringMap.keySet());
        System.out.println(">>> StringMap <<<");
        System.out.println(keys.size() + " entries");
        Collections.sort(keys);
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            Marking marking = (Marking) stringMap.get(key);
            System.out.println("    '" + key + "' -> " + marking);
        }
    } // dumpStringMap

    /**
     * Returns the alias for the specified marking or <code>null</code>.
     */
    @Override
    public String getAlias(Marking marking) {
        // This is a linear scan. A marking with several aliases returns whichever one the hash map
        // yields first, and that order is not fixed.
        for (Map.Entry<String, Marking> entry : byAlias.entrySet()) {
            if (entry.getValue().equals(marking)) {
                return entry.getKey();
            } // if the marking matches
        } // for each map entry
        return null;
    } // getAlias(Marking)
    
	/** 
	 * Returns the country whose rules are applied by default when base
	 * country cannot be inferred from context.
	 *
	 * @return Country whose rules apply by default.
	 */
	@Override
	public CountryCode getBaseCountry() {
		synchronized (BASE_COUNTRY_SYNC) {
			// A base country derived from the property or from the partner list is cached. When
			// neither gives one, it stays null and is looked up again on every call.
			if (baseCountry == null) {
				String baseCountryProperty = getProperty(BASE_COUNTRY);
                CountryCode baseCountryCode = null;

				// The property takes precedence over the first partner country.
				if (baseCountryProperty != null) {
					baseCountryCode = CountryCode.valueOf(baseCountryProperty);
				} else { // default to first partner country
					List partners = getPartnerCountries();
                    if (   partners != null
                        && !partners.isEmpty()) {
                        baseCountryCode = (CountryCode) partners.get(0);
                    }
                }
				baseCountry = baseCountryCode;
			} // if the baseCountry is null
		} // synchronized(BASE_COUNTRY_SYNC)
		return baseCountry;
	} // getBaseCountry

	private final Object BASE_COUNTRY_SYNC = new Object();
    
    /**
     * Returns the category reader for the specified marking type.
     * 
     * @param type MarkingType to get reader for
     * @throws MarkingLoadError For error reading or creating the reader
     */
    @Override
    public CategoryReader getCategoryReader(MarkingType type)
        throws MarkingLoadError {
        CategoryReader reader
            = (CategoryReader) categoryReaderByType.get(type);
        // Readers are cached per type. A single reader is returned as is, and several are wrapped
        // in a CategoryReaderSet.
        if (reader != null) {
            return reader;
        }

        // Get list of category readers for this type
        List allReadersForType = getCategoryReaders(type);
        if (allReadersForType.size() == 1) {
            reader = (CategoryReader) allReadersForType.get(0);
        } else {
            // Wrap readers in a cascading category reader
            reader = new CategoryReaderSet(this, type, allReadersForType);
        }
        categoryReaderByType.put(type, reader);
        return reader;
    }

    /**
     * Returns the list of active category reader classes.
     *
     * @throws MarkingLoadError if the value of the {@link #CATEGORY_READERS categoryReaders} 
     *      property is missing or names no readers
     *
     * @see #CATEGORY_READERS
     */
    @Override
    public List getCategoryReaders() throws MarkingLoadError {
        synchronized (CATEGORY_READERS_SYNC) {
            // The list is loaded from the property once. Later property changes have no effect
            // until setCategoryReaders replaces it.
            if (categoryReaders == null) {
                categoryReaders = loadReaders(CATEGORY_READERS);
            } // if need to assign category readers
        } // synchronized category readers
        return categoryReaders;
    } // getCategoryReaders

    private final Object CATEGORY_READERS_SYNC = new Object();
    
    /**
     * Returns all category readers that will be applied for the specified 
     * marking type, that is, every active category reader with at least one
     * type that is a subtype of the specified type.
     * 
     * @param type MarkingType to get readers for
     * @exception MarkingLoadError If category readers specified to be used
     *      for this type cannot be loaded
     */
    @Override
    public List getCategoryReaders(MarkingType type)
        throws MarkingLoadError {
        List readers = (List) categoryReadersByType.get(type);
        if (readers == null) {
            readers = new ArrayList();
            List<CategoryReader> allCategoryReaders = getCategoryReaders();
            for (CategoryReader reader : allCategoryReaders) {
                for (Iterator it = reader.getTypes().iterator(); it.hasNext();) {
                    MarkingType mt = (MarkingType) it.next();
                    // A reader is included once if any of its types is a subtype of the requested
                    // type; the break stops it from being added twice.
                    if (mt.isSubTypeOf(type)) {
                        readers.add(reader);
                        break;
                    }
                }
            }
            // An empty result is not cached, so each call searches again and throws again.
            if (readers.isEmpty()) {
                String message = "There are no category readers for " + type
                    +  " defined by the value of the '" + CATEGORY_READERS
                    + "' marking loader property!";
                throw new MarkingLoadError(message);
            } // readers empty
            readers = Collections.unmodifiableList(readers);
            // If another thread stored a list first, that list is returned, so all callers share
            // one instance.
            List prev = (List) categoryReadersByType.putIfAbsent(type, readers);
            if (prev != null) {
                readers = prev;
            }
        }
        return readers;
    } // getCategoryReaders(MarkingType)

    /**
     * Returns the relative order of the specified marking type category.
     *
     * @throws IllegalArgumentException If the category of the marking type
     * is null
     * @throws MarkingLoadError if the value of the {@link #CATEGORY_ORDER category
     * order} property is missing, null or incomplete
     *
     * @see #CATEGORY_ORDER
     */
    @Override
    public int getCategoryOrder(MarkingType type)
        throws MarkingLoadError {
        // A null type fails here with NullPointerException before any order is loaded.
        MarkingType category = type.getCategory();
        synchronized (CATEGORY_ORDERS_SYNC) {
            // Orders are read from the property once, and later changes to the property are not
            // seen.
            if (categoryOrders == null) {
                categoryOrders = getCategoryOrders();
            }
        }

        if (categoryOrders == null) {
            throw new IllegalStateException("categoryOrders is null?!");
        }
        // The category is checked only after loading, so a missing property is reported before a
        // null category.
        if (category == null) {
            throw new IllegalArgumentException("Marking category is null for type ["
                + type + "]?!");
        }
        
        Integer val = categoryOrders.get(category);
        if (val == null) {
            String message = "No category order defined for " + category
                + "\nYou must add the category to the '" + CATEGORY_ORDER
                + "' marking loader property value.";
            throw new MarkingLoadError(message);
        }
        return val;
    } // getCategoryOrder(MarkingType)

    private final Object CATEGORY_ORDERS_SYNC = new Object();

    /**
     * Extracts the relative orders of the marking type categories from 
     * the <code>categoryOrder</code> property.  Called from
     * {@link #getCategoryOrder(MarkingType)}.
     *
     * @throws MarkingLoadError if the property is missing or null
     */
    private Map<MarkingType,Integer> getCategoryOrders()
        throws MarkingLoadError {
        String order = getProperty(CATEGORY_ORDER);
        if (order == null) {
            String message
                = "The '" + CATEGORY_ORDER + "' marking loader property is not defined!"
                + "\nYou must specify the relative order of marking categories by"
                + " providing a '" + CATEGORY_ORDER
                + "' property value that lists the marking categories in order"
                + " separated by spaces (e.g. \"ClassificationMarking SCIMarking"
                + " ...\").";
            throw new MarkingLoadError(message);
        }
        // Names are separated by runs of whitespace. A value starting with whitespace yields an
        // empty first name, which fails as an invalid category name.
        String[] classNames = SPACES.split(order);
        Map<MarkingType,Integer> orders = new HashMap<MarkingType,Integer>(classNames.length);
        int position = 0;
        for (String className : classNames) {
            try {
                MarkingType category = getMarkingType(className);
                // Positions are 1-based, so "ClassificationMarking SCIMarking" gives 1 and 2. A
                // name listed twice keeps its later position.
                orders.put(category, position + 1);
            } catch (ClassNotFoundException cnfe) {
                String message = "Invalid category name in '" + CATEGORY_ORDER
                  + "' property value: " + className;
                throw new MarkingLoadError(message);
            } finally {
                position++;
            }
        }
        return orders;
    } // getCategoryOrders

    @Override
    public ClassificationReader getClassificationReader() throws MarkingLoadError {
        synchronized (CLASSIFICATION_READER_SYNC) {
            // This lock is shared with getClassificationReaders. Java monitors are reentrant, so
            // the nested call does not block.
            if (classificationReader == null) {
                List allClassificationReaders = getClassificationReaders();
                // A single reader is used directly, and several are combined through
                // ClassificationReaderSet.
                if (allClassificationReaders.size() == 1) {
                    classificationReader = (ClassificationReader) allClassificationReaders.get(0);
                } else {
                    classificationReader = new ClassificationReaderSet(this);
                } // if we don't have a one element set
            } // if we don't have a classification reader
        } // synchronized classification reader
        return classificationReader;
    } // getClassificationReader

    private final Object CLASSIFICATION_READER_SYNC = new Object();

    /** Returns the list of active classification reader classes */
    @Override
    public List getClassificationReaders() throws MarkingLoadError {
        synchronized (CLASSIFICATION_READER_SYNC) {
            if (classificationReaders == null) {
                classificationReaders = loadReaders(CLASSIFICATION_READERS);
            } // if need to assign classification readers
        } // synchronized classification readers
        return classificationReaders;
    } // getClassificationReaders
    
    /**
     * Returns <code>String</code> containing a stack trace where this
     * <code>MarkingLoader</code> was created.  May be <code>null</code>.
     */
    @Override
    public String getCreationStackTrace() {
        return creationStackTrace;
    } // getCreationStackTrace
    
    /**
     * Returns the default {@link Classification} when input cannot
     * be parsed or <code>null</code> if no default is specified.
     */
    @Override
    public Classification getDefaultClassification()
        throws InvalidClassificationException {
        Classification defaultClassification = null;
        String defaultClassificationProperty = getProperty(DEFAULT_CLASSIFICATION);
        // An empty property counts as no default. The value is parsed and validated on every call,
        // not cached, so a changed property takes effect at once, and an invalid value throws
        // InvalidClassificationException every time.
        if (   (defaultClassificationProperty != null)
            && (defaultClassificationProperty.length() > 0)) {
            defaultClassification = Classification.parse(defaultClassificationProperty);
            defaultClassification.validate();
        }
        return defaultClassification;
    } // getDefaultClassification

    /**
     * Returns a <code>Set</code> of <code>Markings</code> that are disallowed
     * by the input <code>Markings</code>.  If the input <code>markings
     * </code> include an instance of the specified <code>Markings</code> 
     * then it disallows markings that describe any of the <code>Markings
     * </code> in the returned set.
     *
     * @param markings Markings specified in a representation
     * @param scope Specifies conditions to limit the rule to
     */
    @Override
    public final Set getDisallowedMarkings(Markings markings, RuleScope scope) {
        update();
        // A null scope means all scopes.
        if (scope == null) {
            scope = RuleScope.ALL;
        }
        RuleIterator it = new RuleIterator(disallowsRules, markings, scope);
        Set disallowed = new HashSet();
        while (it.hasNext()) {
            Rule rule = (Rule) it.next();
            // Only rule objects are returned, so several rules with the same object collapse into
            // one entry.
            disallowed.add(rule.getObject());
        }
        return disallowed;
    } // getDisallowedMarkings(Markings, RuleScope)

    /**
     * Get the {@link Rule}s for the `disallows' relation(s) between the
     * specified {@link Markings} and other markings that apply to the
     * specified {@link RuleScope}.  A document whose markings
     * <em>describe</em> the subject {@link Markings} cannot
     * have markings that <em>describe</em> the object {@link Markings}.
     * 
     * @param markings Document markings for which `disallows'
     *      relations are being tested
     * @param ruleScope Configuration conditions for which the rule applies
     *      (may be null)
     * @return the (possibly empty) set of {@link Rule} instances
     */
    @Override
    public Set getDisallowsRules(Markings markings, RuleScope ruleScope) {
        update();
        if (ruleScope == null) {
            ruleScope = RuleScope.ALL;
        }
        RuleIterator it = new RuleIterator(disallowsRules, markings, ruleScope);
        Set matchingRules = new HashSet();
        while (it.hasNext()) {
            matchingRules.add((Rule) it.next());
        }
        return matchingRules;
    } // getDisallowsRules(Markings, RuleScope)

    /**
     * Returns the <code>DiscontinuedMarkingHandler</code> for the
     * provided marking or <code>null</code> if the marking has not been
     * discontinued.
     */
    @Override
    public DiscontinuedMarkingHandler getDiscontinuedMarkingHandler(Marking marking) {
        update();
        return (DiscontinuedMarkingHandler) discontinuedMarkings.get(marking);
    } // getDiscontinuedMarkingHandler(Marking)
    
    /** Returns a set of discontinued or cancelled markings. */
    @Override
    public final Set getDiscontinuedMarkings() {
        update();
        // The view is live: handlers added or removed later show in it, but callers cannot change
        // it.
        return Collections.unmodifiableSet(discontinuedMarkings.keySet());
    } // getDiscontinuedMarkings

    /**
     * Returns the collection of markings that are implied by the specified
     * markings.
     * 
     * @param pattern Markings specified in representation
     * @param scope Specifies conditions to limit the rule to
     */
    @Override
    public final Set getImpliedMarkings(Markings pattern, RuleScope scope) {
        update();
        // Unlike the disallows and requires lookups, a null scope is passed on unchanged.
        RuleIterator it = new RuleIterator(impliesRules, pattern, scope);
        Set implied = new HashSet();
        while (it.hasNext()) {
            Rule rule = (Rule) it.next();
            implied.add(rule.getObject());
        }
        return implied;
    } // getImpliedMarkings(Markings, RuleScope)
    
    /**
     * Get the {@link Rule}s for the `implies' relation(s) between the
     * specified {@link Markings} and other markings that apply to the
     * specified {@link RuleScope}.  A document whose markings
     * <em>describe</em> the subject {@link Markings} is inferred to have 
     * markings that <em>describe</em> the object {@link Markings}.
     * 
     * @param pattern Document markings for which `implies' relations are
     *      being tested
     * @param ruleScope Configuration conditions for which the rule applies
     * @return the (possibly empty) set of {@link Rule} instances
     */
    @Override
    public Set getImpliesRules(Markings pattern, RuleScope ruleScope) {
        update();
        RuleIterator it = new RuleIterator(impliesRules, pattern, ruleScope);
        Set matchingRules = new HashSet();
        while (it.hasNext()) {
            matchingRules.add((Rule) it.next());
        }
        return matchingRules;
    } // getImpliesRules(Markings, RuleScope)

    /**
     * Get a specified {@link InternationalOrganization} from the loader,
     * or `null' if no such organization is known.
     */
    @Override
    public InternationalOrganization getInternationalOrganization(String tetragraph) {
        update();
        // Upper-cased to match the stored keys. A null tetragraph fails with NullPointerException.
        return (InternationalOrganization) internationalOrganizations.get(tetragraph.toUpperCase());
    } // getInternationalOrganization(String)

    /**
     * Get a new sorted set of the <code>InternationalOrganization</code>
     * objects contained in this loader.
     */
    @Override
    public SortedSet<InternationalOrganization> getInternationalOrganizations() {
        update();
        // The TreeSet orders organizations by their natural order, not by tetragraph.
        SortedSet orgs = new TreeSet();
        for (Iterator it = internationalOrganizations.keySet().iterator(); it.hasNext(); ) {
            String tetragraph = (String) it.next();
            orgs.add(getInternationalOrganization(tetragraph));
        } // for each tetragraph
        return orgs;
    } // getInternationalOrganizations

    /**
     * Get an modifiable set of <code>tetragraph</code>
     * strings contained in this loader.
     */
    @Override
    public SortedSet getInternationalOrganizationTetragraphs() {
        update();
        // Returns a copy, so changes to the returned set do not affect the loader.
        SortedSet tetragraphs = new TreeSet();
        tetragraphs.addAll(internationalOrganizations.keySet());
        return tetragraphs;
    } // getInternationalOrganizationTetragraphs

    @Override
    public List getClassificationCorrectors() throws MarkingLoadError {
        synchronized (CLASSIFICATION_CORRECTOR_SYNC) {
            if (classificationCorrectors == null) {
                classificationCorrectors = loadCorrectors();
            } // if we need to create the classification correctors
        } // synchronized classification correctors
        // The returned view is read-only but live, so correctors added or removed later show
        // through it.
        return Collections.unmodifiableList(classificationCorrectors);
    } // getClassificationCorrectors

    /**
     * Returns the classification level based on the specified classification
     * level representation or <code>null</code> if no such level exists.
     *
     * @param levelName Input representation to check
     */
    @Override
    public ClassificationLevel getClassificationLevel(String levelName) {
        // Lookup is by upper-cased text and matches either a level's title or its portion marking.
        getClassificationLevels();
        return levelsByString.get(levelName.toUpperCase());
    } // getClassificationLevel(String)

    /**
     * Returns a {@link List} of the distinct {@link ClassificationLevel}
     * instances in their natural order.  Note that the returned list may
     * be empty.
     */
    @Override
    public List getClassificationLevels() {
        synchronized (CLASSIFICATION_LEVELS_SYNC) {
            if (classificationLevels == null) {
                // Each level sits under two keys, and the sorted set removes the repeats. Levels
                // that compare equal also collapse into one.
                Set<ClassificationLevel> levels
                	= new ConcurrentSkipListSet<ClassificationLevel>(levelsByString.values());
                classificationLevels = new CopyOnWriteArrayList<ClassificationLevel>(levels);
            } // if the classification levels have not been defined
        } // synchronized(classificationLevels)
        return classificationLevels;
    } // getClassificationLevels

    private final Object CLASSIFICATION_LEVELS_SYNC = new Object();
    
    /** 
     * Returns <code>Marking</code> representing the specified title, 
     * abbreviation or country specific portion marking for the 
     * internal classification or <code>null</code> if nothing
     * matches the name.
     *
     * @param text Representation to map to marking
     * @param docClass Classification to map portion markings to markings
     */
    private Marking getLoadedMarking(String text, Classification docClass) {
        update();
        for (Marking marking : markings) {
        	// Markings are scanned in insertion order and the first match wins, even if a later
        	// marking matches the title exactly. Title, abbreviation and portion marking are all
        	// compared ignoring case.
        	if (   marking.getTitle().equalsIgnoreCase(text)
                   || marking.getAbbreviation().equalsIgnoreCase(text)
                   || marking.getPortionMarking(docClass).equalsIgnoreCase(text) ) {
                return marking;
        	} // if the abbreviation, title or portion marking matches
        } // for each marking
        return null;
    } // getLoadedMarking(String)

    /**
     * Returns <code>Marking</code> representing the specified title, 
     * abbreviation or country specific portion marking for the 
     * internal classification or <code>null</code> if nothing
     * matches the name.
     *
     * <P>Synonyms can be specified for a marking with the 
     * {@link #addSynonym addSynonym} method.
     *
     * @param text Representation to map to marking
     * @param docClass Classification to map portion markings to markings
     */
    @Override
    public Marking getMarking(String text, Classification docClass) {
        // The cache is keyed by the raw text, before trimming and case folding, so " S" and "s"
        // are separate entries. A hit returns at once, without calling update(). Null text fails
        // here with NullPointerException, since the concurrent map rejects null keys.
        Marking marking = (Marking) stringMap.get(text);
        if (marking != null) {
            return marking;
        }

        update();

        // may not have checked surrounding whitespace
        String searchString = text.trim();
        // Blank or all-whitespace text never matches and is never cached.
        if (searchString.length() == 0) {
            return null;
        }

        // may be a synonym, so check if synonym exists
        String correctedText = getSynonym(searchString.toUpperCase());
        if (correctedText != null) {
            searchString = correctedText;
        } // if we have a synonym

        // There are lots of ways markings can be specified.. check the most
        // likely cases
        marking = byAlias.get(searchString.toLowerCase());
        if (marking == null) {
            marking = getLoadedMarking(searchString, null);
        } // if we don't have a marking
        // Only results found without docClass are cached, so any cached entry is valid whatever
        // docClass a later caller passes. Misses are never cached and are searched again on every
        // call.
        if (   (marking != null)
            && (docClass == null)) {
            // Only cache results that do not depend on a docClass.
            stringMap.put(text, marking);
        }
        // Portion markings that depend on docClass are tried only after the docClass-free search
        // has failed.
        if (marking == null) {
        	marking = getLoadedMarking(searchString, docClass);
        }
        return marking;
    } // getMarking(String)

    /**
     * Returns all marking combiners for all of the markings contained in this
     * loader.
     */
    @Override
    public List getMarkingCombiners() {
        update();
        return Collections.unmodifiableList(markingCombiners);
    } // getMarkingCombiners

    /**
     * Returns all marking combiners applicable to the combination of the
     * specified <code>Classifications</code>.
     *
     * @param first First classification
     * @param second Second classification
     */
    @Override
    public List getMarkingCombiners(Classification first, Classification second) {
        update();
        List combiners = null;
        for (Iterator it = getMarkingCombiners().iterator(); it.hasNext();) {
            MarkingCombiner combiner = (MarkingCombiner) it.next();
            if (combiner.matches(first, second)) {
                if (combiners == null) {
                    combiners = new ArrayList();
                } // if combiners have not been initialized
                combiners.add(combiner);
            } // if the combiner depends on the input classifications
        } // for each combiner
        // The shared empty list is read-only. A non-empty result is a fresh, modifiable list in
        // the order the combiners were added.
        return combiners == null ? EMPTY_LIST : combiners;
    } // getMarkingCombiners(Classification, Classification)

    @Override
    public MarkingComparator getMarkingComparator() throws MarkingLoadError {
        return markingComparator;
    } // getMarkingComparator

    /**
     * Returns the list of active marking readers.
     *
     * @throws MarkingLoadError if the value of the {@link #MARKING_READERS markingReaders} 
     *      property is missing or names no readers
     *
     * @see #MARKING_READERS
     */
    @Override
    public List<MarkingReader> getMarkingReaders() throws MarkingLoadError {
        synchronized (MARKING_READERS_SYNC) {
            if (markingReaders == null) {
                markingReaders = loadReaders(MARKING_READERS);
            } // if need to assign marking readers
        } // synchronized markingReaders
        return markingReaders;
    } // getMarkingReaders

    private final Object MARKING_READERS_SYNC = new Object();

    @Override
    public MarkingReader getMarkingReader(MarkingType type)
        throws MarkingLoadError {
        MarkingReader reader = markingReaderByType.get(type);
        if (reader == null) {
            List allReadersForType = getMarkingReaders(type);
            // getMarkingReaders(type) throws rather than return an empty list, so the set is built
            // only for two or more readers.
            if (allReadersForType != null && (allReadersForType.size() == 1)) {
                reader = (MarkingReader) allReadersForType.get(0);
            } else {
                reader = new MarkingReaderSet(this, type, allReadersForType);
            }
            // putIfAbsent keeps the first stored reader, but this call still returns the reader it
            // built itself.
            markingReaderByType.putIfAbsent(type, reader);
        }
        return reader;
    } // getMarkingReader(MarkingType)
    
    /**
     * Returns all marking readers applicable to readers for the specified 
     * marking type. 
     * 
     * @param type Type to get readers for
     * @throws MarkingLoadError If active marking readers can't be loaded
     */
    @Override
    public List getMarkingReaders(MarkingType type) throws MarkingLoadError {
        List typeReaders = markingReadersByType.get(type);
        if (typeReaders == null) {
            typeReaders = new CopyOnWriteArrayList();
            List allMarkingReaders = getMarkingReaders();
            // setMarkingReaders accepts any list, so entries that are not MarkingReaders are
            // skipped.
            for (Object reader : allMarkingReaders) {
                if (reader instanceof MarkingReader) {
                    MarkingReader markingReader = (MarkingReader) reader;
                    for (MarkingType mt : markingReader.getTypes()) {
                        if (mt.isSubTypeOf(type)) {
                            typeReaders.add(reader);
                            break;
                        }
                    }
                }
            } // for each active reader
            if (typeReaders.isEmpty()) {
                String message = "There are no marking readers for " + type
                    +  " defined by the value of the '" + MARKING_READERS
                    + "' marking loader property!";
                throw new MarkingLoadError(message);
            } // typeReaders empty
            // When two threads race, the first stored list wins and is returned to every later
            // caller.
            List prev = markingReadersByType.putIfAbsent(type, typeReaders);
            if (prev != null) {
                return prev;
            }
        } // if typeReaders not known for this type yet
        return typeReaders;
    } // getMarkingReaders(MarkingType)

    /** Returns the specified marking order. */
    @Override
    public final List getMarkingOrder(MarkingType type)
        throws MarkingLoadError {
        update();
        List order = (List) markingOrders.get(type);
        if (order == null) {
            String message = "MarkingLoader error: No marking order defined: " + type;
            throw new MarkingLoadError(message);
        }
        return order;
    } // getMarkingOrder(MarkingType)

    /** Returns the marking orderer for the specified marking type. */
    @Override
    public final MarkingOrderer getMarkingOrderer(MarkingType type) throws MarkingLoadError {
        update();
        // An orderer is built from the marking order on first use and cached. setMarkingOrder
        // drops it so that it is rebuilt.
        MarkingOrderer orderer = (MarkingOrderer) markingOrderers.get(type);
        if (orderer == null) {
            List order = getMarkingOrder(type);
            orderer = new MarkingOrderer(type, order);
            markingOrderers.put(type, orderer);
        } // if an order has not been defined
        return orderer;
    } // getMarkingOrderer(MarkingType)

    /**
     * Returns a list of all markings of the specified class, including
     * discontinued ones.  There is no guarantee that the markings will be
     * ordered correctly.
     *
     * @param type The class whose markings are to be retrieved.
     * @return A list of all loaded markings matching <code>type</code>. If the
     *         class is not represented by any loaded marking, an empty list will be returned
     */
    @Override
    public final List getMarkings(MarkingType type) {
        return getMarkings(type, true);
    }

    /**
     * Returns a list of all markers of the specified class.  There
     * is no guarantee that the markings will be ordered correctly.
     * 
     * @param markingType Class of loaded marking
     * @param includeDiscontinued <code>Marking</code>s to include are or aren't discontinued
     *
     * @return A list of all loaded markings matching <code>markingType</code>. If the
     *         class is not represented by any loaded marking, an empty list will be returned
     *
     * @see #isDiscontinued
     */
    @Override
    public final List getMarkings(MarkingType markingType,
                                  boolean includeDiscontinued) {
        update();
        // byType caches the full list per type, including discontinued markings. addMarking and
        // orderMarkingBefore clear it.
        List<Marking> list = (List) byType.get(markingType);
        if (list == null) {
            list = new CopyOnWriteArrayList();
            for (Marking marking : markings) {
                if (markingType.describes(marking)) {
                    list.add(marking);
                }
            }
            List prev = (List) byType.putIfAbsent(markingType, list);
            if (prev != null) {
                list = prev;
            }
        } // if byType has no list for the markingType
        // Discontinued markings are filtered into a fresh list on every call, so handler changes
        // take effect without clearing the cache. When they are included, the cached list itself
        // is returned and is shared by all callers.
        if (!includeDiscontinued) {
            List<Marking> active = new ArrayList<Marking>();
            for (Marking marking : list) {
                if (!isDiscontinued(marking)) {
                    active.add(marking);
                }
            }
            list = active;
        } // if we need to exclude discontinued markings
        return list;
    } // getMarkings(MarkingType, boolean)

    /**
     * Returns the default separator for the specified marking.
     * 
     * @param marking Marking to get default separator for
     */
    @Override
    public final String getMarkingSeparator(Marking marking)
        throws MarkingLoadError {
        update();
        // A separator set for the marking itself wins over the one for its type.
        String separator = (String) markingSeparators.get(marking);
        if (separator == null) {
            separator = getMarkingSeparator(marking.getType());
        }
        return separator;
    } // getMarkingSeparator(Marking)

    /**
     * Returns the default separator for markings of the specified marking class.
     * 
     * @param markingType Class of marking to get default separator for
     */
    @Override
    public final String getMarkingSeparator(MarkingType markingType)
        throws MarkingLoadError {
        update();
        String separator = (String) markingSeparators.get(markingType);
        MarkingType type = markingType;
        // Walks up the parents until one has a separator, so if only parent P has one, every
        // subtype of P uses it. Reaching the root without finding one throws.
        while (separator == null) {
            type = type.getParent();
            if (type == null) {
                String message = "MarkingLoader error: No separator defined for "
                    + markingType;
                throw new MarkingLoadError(message);
            }
            separator = (String) markingSeparators.get(type);
        } // while the separator has not been found
        return separator;
    } // getMarkingSeparator(MarkingType)

    /**
     * Returns the <code>MarkingType</code> specified by the string situated in
     * the {@link fenronia.security.classification} package.
     *
     * @param className Short or full name of the marking class
     */
    public static MarkingType getMarkingType(String className)
        throws ClassNotFoundException, InternalError {
        // Get class type
        Class markingClass = loadClass(className);

        // Get its MarkingType property
        try {
            // getDeclaredField finds only a TYPE field declared by the class itself, never one
            // inherited from a superclass. The field is read as a static field.
            Field typeField = markingClass.getDeclaredField("TYPE");
            return (MarkingType) typeField.get(null);
        } catch (NoSuchFieldException nsfe) {
            String message = markingClass.getName()
                + " does not define the required 'MarkingType TYPE =' "
                + "property!";
            // A missing or inaccessible TYPE field is raised as InternalError, not
            // ClassNotFoundException. getCategoryOrders therefore does not turn it into a
            // MarkingLoadError.
            throw new InternalError(message);
        } catch (IllegalAccessException iae) {
            String message = markingClass.getName()
                + " 'MarkingType TYPE =' property is not public!";
            throw new InternalError(message);
        }
    } // getMarkingType(String)

    /**
     * Returns all marking types available in the marking loader -- including
     * abstract marking types.  If a marking type <code>T</code> is
     * represented by markings, all super marking types of <code>T</code> will
     * also be included.  Thus, the returned marking types encode type
     * inheritance.
     */
    @Override
    public List getMarkingTypes() throws MarkingLoadError {
        // Built once and cached until setMarkingReaders clears it.
        if (markingTypes == null) {
            List types = new ArrayList();
            List readers = getMarkingReaders();
            for (Iterator it = readers.iterator(); it.hasNext(); ) {
                MarkingReader reader = (MarkingReader) it.next();
                for (Iterator typeIterator = reader.getTypes().iterator();
                     typeIterator.hasNext();  ) {
                    MarkingType type = (MarkingType) typeIterator.next();
                    // Each reader type is added with all its ancestors, and contains keeps each
                    // type once. A type comes before its parent unless the parent was already
                    // listed.
                    while (type != null) {
                        if (!types.contains(type)) {
                            types.add(type);
                        }
                        type = type.getParent();
                    }
                }
            }
            markingTypes = Collections.unmodifiableList(types);
        } // if we have not determined marking types
        return markingTypes;
    } // getMarkingTypes

    /** Returns the list of partner countries (may be <code>null</code>). */
    @Override
    public List<CountryCode> getPartnerCountries() {
        // Read from the property once and cached. If the property is unset, the result stays null
        // and the property is read again on the next call.
        if (partnerCountries == null) {
            String partnerCountriesProperty = getProperty(PARTNER_COUNTRIES);
            if (partnerCountriesProperty != null) {
                // Codes are separated by runs of whitespace. Their order is kept, and the first
                // code is the default base country.
                String[] partners = SPACES.split(partnerCountriesProperty);
                partnerCountries = new ArrayList(partners.length);
                for (String partner : partners) {
                    CountryCode partnerCountry = CountryCode.valueOf(partner);
                    partnerCountries.add(partnerCountry);
                }
            } // if property has been set
        } // if we have not determined partner countries
        return partnerCountries;
    } // getPartnerCountries

    /**
     * Matches one or more whitespace characters.
     */
    private static final Pattern SPACES = Pattern.compile("\\s+");

    /** Returns the list of partner country trigraphs (may be <code>null</code>). */
    @Override
    public List getPartnerTrigraphs() {
        // Derived from the partner list and cached; setPartnerCountries resets it.
        if (partnerCountriesTrigraphs == null) {
            List countries = getPartnerCountries();
            if (countries != null) {
                partnerCountriesTrigraphs = new ArrayList(countries.size());
                for (Iterator it = countries.iterator(); it.hasNext(); ) {
                    CountryCode partner = (CountryCode) it.next();
                    partnerCountriesTrigraphs.add(partner.getTrigraph());
                }
            } // if countries defined
        } // if we have not determined partner countries
        return partnerCountriesTrigraphs;
    } // getPartnerTrigraphs

    /**
     * Returns the named property.
     *
     * @param name Name of the property to be returned
     * @return The value of the requested property, or <code>null</code> if
     *         the property has not been defined
     */
    @Override
    public String getProperty(String name) {
        return (String) properties.get(name);
    } // getProperty(String)

    /**
     * Returns a <code>Set</code> of <code>Markings</code> that required
     * by the input <code>Markings</code>.  If the input <code>markings
     * </code> include an instance of the specified <code>Markings</code> 
     * then one of the returned <code>Markings</code> is required.
     *
     * @param requiredBy The required markings for a representation
     * @param scope Conditions representation requirement applies to
     */
    @Override
    public final Set getRequiredMarkings(Markings requiredBy, RuleScope scope) {
        update();
        if (scope == null) {
            scope = RuleScope.ALL;
        }
        RuleIterator it = new RuleIterator(requiresRules, requiredBy, scope);
        Set required = new HashSet();
        while (it.hasNext()) {
            Rule rule = (Rule) it.next();
            required.add(rule.getObject());
        }
        return required;
    } // getRequiredMarkings(Markings, RuleScope)

    /**
     * Get the {@link Rule}s for the `requires' relation(s) between the
     * specified {@link Markings} and other markings that apply to the
     * specified {@link RuleScope}.  A document whose markings
     * <em>describe</em> the subject {@link Markings} must have markings that
     * <em>describe</em> the object {@link Markings}.
     * 
     * @param pattern Document markings for which `requires' relations
     *      are being tested
     * @param ruleScope Configuration conditions for which the rule applies
     *      (may be null)
     * @return the (possibly empty) set of {@link Rule} instances
     */
    @Override
    public Set getRequiresRules(Markings pattern, RuleScope ruleScope) {
        update();
        if (ruleScope == null) {
            ruleScope = RuleScope.ALL;
        }
        RuleIterator it = new RuleIterator(requiresRules, pattern, ruleScope);
        Set matchingRules = new HashSet();
        while (it.hasNext()) {
            matchingRules.add((Rule) it.next());
        }
        return matchingRules;
    } // getRequiresRules(Markings, RuleScope)

    @Override
    public StandardClassificationWriter getStandardClassificationWriter()
        throws MarkingLoadError {
        synchronized (CLASSIFICATION_WRITER_SYNC) {
            if (classificationWriter == null) {
                classificationWriter = (StandardClassificationWriter)
                    loadWriter(STANDARD_CLASSIFICATION_WRITER);
            }
        }
        return classificationWriter;
    } // getStandardClassificationWriter

    private final Object CLASSIFICATION_WRITER_SYNC = new Object();

	/**
	 * Returns the representation synonym for the specified representation.
	 *
	 * @param text Representation to be mapped to a synonym
	 */
	@Override
	public String getSynonym(String text) {
		update();
		return (String) synonyms.get(text.toUpperCase());
	} // getSynonym(String)

    public ClassificationValidator getValidator() {
        return validator;
    } // getValidator

	/**
	 * Returns a {@link Set} of valid string representations for the specified
	 * <code>token</code> or <code>null</code> if there is no specified set of
	 * valid values.
	 *
     * @param token String validation value is stored under in loader
	 */
	@Override
	public final Set getValidValues(String token) {
		update();
		return (Set) validValues.get(token);
	} // getValidValues(String)

    /**
     * Returns <code>true</code> if the specified country code is the
     * base country.
     */
    @Override
    public boolean isBaseCountry(CountryCode country) {
		CountryCode baseCountry = getBaseCountry();
        // With no base country, only null counts as the base country.
        if (baseCountry != null) {
            return baseCountry.equals(country);
        } else {
            return (country == null);
        }
    } // isBaseCountry(CountryCode)

    /**
     * Returns <code>true</code> if the specified country 3-letter code
     * is the base country.
     */
    @Override
    public boolean isBaseCountry(String trigraph) {
        CountryCode country = getBaseCountry();
        if (country != null) {
            // Compared case-sensitively, unlike isPartnerCountry(String). With a base country set,
            // a null trigraph returns false.
            return trigraph.equals(country.getTrigraph());
        } else {
            return (trigraph == null);
        }
    } // isBaseCountry(String)

    /**
     * Returns <code>true</code> if the specified marking has been discontinued,
     * obsoleted or cancelled.
     */
    @Override
    public final boolean isDiscontinued(Marking marking) {
        // A marking counts as discontinued exactly while a handler is registered for it.
        return getDiscontinuedMarkingHandler(marking) != null;
    } // isDiscontinued

    /**
     * Returns <code>true</code> if the specified country code is a partner
     * country.
     */
    @Override
    public boolean isPartnerCountry(CountryCode country) {
		List<CountryCode> partners = getPartnerCountries();
        if (partners != null) {
            for (CountryCode partner : partners) {
                if (partner.equals(country)) {
                    return true;
                }
            } // for each partner country
        } // if we have partner countries
        return false;
    } // isPartnerCountry(CountryCode)

    /**
     * Returns <code>true</code> if the specified country 3-letter code
     * is a partner country (case-insensitive).
     */
    @Override
    public boolean isPartnerCountry(String trigraph) {
		List<String> partners = getPartnerTrigraphs();
        if (partners != null) {
            for (String partner : partners) {
                if (partner.equalsIgnoreCase(trigraph)) {
                    return true;
                }
            } // for each partner country trigraph
        } // if we have partner countries
        return false;
    } // isPartnerCountry(String)

    /**
     * Returns <code>true</code> if the specified key has no valid values or
     * <code>value</code> is one of the valid values.
     *
	 * @param token Valid values string key to check for
     * @param value String representation inquiry regards
     */
    @Override
    public boolean isValidValue(String token, String value) {
        // No registered set means any value is valid. Unlike validateValue, a set containing "all"
        // is matched literally here, and update() is not called.
        Set validValues = (Set) this.validValues.get(token);
        if (validValues == null) {
            return true;
        }
        return validValues.contains(value);
    } // isValidValue(String, String)

    /**
     * Dotted names are taken as fully qualified. A short name is tried in this package first, so
     * "SCIMarking" becomes fenronia.security.classification.SCIMarking. It is then tried as given,
     * which finds only classes in the default package. Only the last ClassNotFoundException
     * reaches the caller.
     */
    static Class loadClass(String className) throws ClassNotFoundException {
        // Check for a package name
        if (className.indexOf('.') != -1) {
            // Has one, should be able to load without finding by ourselves
            return Class.forName(className);
        }

        // Doesn't have a package, so put in our package prefix first
        // and then try as a fully name qualified class name next.
        try {
            return Class.forName(PACKAGE_PREFIX + className);
        } catch (ClassNotFoundException cnfe) { }

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe2) {
            throw cnfe2;
        }
    }

    /**
     * Instantiates a reader or writer class through its public constructor
     * taking a <code>MarkingLoader</code>.  Short class names are looked up
     * in the <code>io</code> subpackage first.
     *
     * @param className Class name, short or full
     * @param propertyName Loader property that named the class
     * @throws MarkingLoadError If the class cannot be instantiated
     */
    private Object loadReaderWriter(String className, String propertyName)
        throws MarkingLoadError {
        try {
            Class clazz = loadClass(className, "io");
            // getConstructor finds only public constructors, so the class needs a public
            // constructor taking a MarkingLoader. This loader is passed to it.
            Constructor ctor = clazz.getConstructor(MarkingLoader.class);
            return ctor.newInstance(this);
        } catch (ClassNotFoundException cnfe) {
            String message = "Unable to instantiate reader/writer: No such class: "
                + className + "\nThis class name was specified by the '"
                + propertyName + "' marking loader property.";
            throw new MarkingLoadError(message);
        } catch (NoSuchMethodException nsme) {
            String message
                = "Unable to instantiate reader/writer: " + className
                + " does not have a public constructor that takes a"
                + " 'MarkingLoader' parameter!\nThis class name was specified by"
                + " the '" + propertyName + "' marking loader property.";
            throw new MarkingLoadError(message);
        } catch (Exception e) {
            String message = "Unable to instantiate reader/writer: " + className
                + ": " + e.getClass().getName() + ": " + e.getMessage();
            throw new MarkingLoadError(message);
        }
    }

    /**
     * Loads a specified class.  A name containing a package is loaded as
     * is; otherwise the class is looked up in the implicit subpackage of
     * {@link #PACKAGE_PREFIX} first and then as a top-level class name.
     *
     * @param className Class name, short or full
     * @param implicitPackage Subpackage tried first for short names
     * @throws ClassNotFoundException If class to be loaded cannot be found
     * @see #PACKAGE_PREFIX
     */
    private static Class loadClass(String className, String implicitPackage)
        throws ClassNotFoundException {
        // Check for a package name
        if (className.indexOf('.') != -1) {
            // Has one, should be able to load without finding by ourselves
            return Class.forName(className);
        }

        // Doesn't have a package, so put in our package prefix first
        // and then try as a fully name qualified class name next.
        try {
            // A short name "Foo" with subpackage "io" is tried as
            // fenronia.security.classification.io.Foo. A name like "io.Foo" contains a dot, so it
            // is taken as fully qualified and gets no prefix.
            return Class.forName(PACKAGE_PREFIX + implicitPackage + "." + className);
        } catch (ClassNotFoundException cnfe) { }

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe2) {
            throw cnfe2;
        }
    }

    /**
     * Create a {@link ClassificationCorrector} specified by the indicated 
     * <code>className</code> parameter.
     * 
     * @param className Name of corrector class to load
     * @throws MarkingLoadError If corrector cannot be loaded
     */
    private static ClassificationCorrector loadCorrector(String className)
        throws MarkingLoadError {
        try {
            Class clazz = loadClass(className, "correctors");
            // Correctors need an accessible no-argument constructor and, unlike readers, do not
            // receive the loader.
            return (ClassificationCorrector) clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            String message = "Unable to instantiate classification corrector: "
                + "No such class: " + className
                + "\nThis class name was specified by the"
                + " 'classificationCorrector' marking loader property.";
            throw new MarkingLoadError(message);
        } catch (Exception e) {
            String message = "Unable to instantiate classification corrector: "
                + className + ": " + e.getClass().getName() + ": "
                + e.getMessage();
            throw new MarkingLoadError(message);
        }
    } // loadCorrector(String)

    /**
     * An unset property gives an empty list, not an error, unlike the reader properties. The list
     * allows correctors to be added and removed while others iterate over it.
     */
    private List loadCorrectors() throws MarkingLoadError {
        String propertyValue = getProperty(CLASSIFICATION_CORRECTORS);
        List correctors = new CopyOnWriteArrayList();
        if (propertyValue != null) {
            // Any character other than a letter, digit, underscore or dot separates names. "A,
            // B;C" splits into "A", "", "B" and "C", and the empty piece is skipped.
            String[] classNames = ALPHANUMERICS.split(propertyValue);
            for (String className : classNames) {
                if (className.length() > 0) {
                    correctors.add(loadCorrector(className));
                }
            }
        }
        return correctors;
    } // loadCorrectors

    /**
     * Splits on every character that cannot appear in a dotted class name made of ASCII letters,
     * digits and underscores.
     */
    private static final Pattern ALPHANUMERICS = Pattern.compile("[^a-zA-Z_0-9\\.]");

    private List loadReaders(String propertyName) throws MarkingLoadError {
        String propertyValue = getProperty(propertyName);
        if (propertyValue == null) {
            String message = "The required '" + propertyName
                + "' marking loader property is not defined!";
            throw new MarkingLoadError(message);
        } // if no propertyValue

        List readers = new ArrayList();
        String[] classNames = ALPHANUMERICS.split(propertyValue);
        for (String  className : classNames) {
            if (className.length() > 0) {
                readers.add(loadReaderWriter(className, propertyName));
            } // if the className is not blank
        } // for each className

        // A value made only of separators names no readers and is rejected.
        if (readers.isEmpty()) {
            String message
                = "There are no reader classes specified by the '" + propertyName
                + "' marking loader property!\nYou must specify at least one"
                + " reader class.";
            throw new MarkingLoadError(message);
        } // if there are no recognized reader classes
        // Readers are kept in the order the property lists them.
        return readers;
    } // loadReaders

    private Object loadWriter(String propertyName) throws MarkingLoadError {
        String propertyValue = getProperty(propertyName);
        if (propertyValue == null) {
            String message = "The required '" + propertyName
                + "' marking loader property is not defined!";
            throw new MarkingLoadError(message);
        } // if no propertyValue

        // Exactly one class name is allowed. Surrounding whitespace is ignored, and an inner space
        // is taken to mean several names.
        String className = propertyValue.trim();
        if (className.length() == 0) {
            String message
                = "There is no writer classes specified by the '" + propertyName
                + "' marking loader property!\nYou must specify exactly one"
                + " writer class.";
            throw new MarkingLoadError(message);
        }

        if (className.indexOf(' ') >= 0) {
            String message
                = "There is more than one writer class specified by the '" + propertyName
                + "' marking loader property!\nYou must specify only one"
                + " writer class.";
            throw new MarkingLoadError(message);
        } // if multiple writer classes

        return loadReaderWriter(className, propertyName);
    } // loadWriter

    /**
     * Orders a marking or marking class before a specified marking. Before
     * invoking this method, a marking order must have been set with
     * <code>setMarkingOrder</code>.  This method adjust the order such
     * that the marking be before the specified marking.
     * 
     * @param markingClass Class specified marking is within
     * @param marking Marking or marking type to be moved
     * @param before Marking we are ordering item before
     * @throws MarkingLoadError If no marking order is defined for the class,
     * the marking is not known, is not a Marking or MarkingType, or
     * <code>before</code> is not in the existing order
     */
    @Override
    public void orderMarkingBefore(MarkingType markingClass,
                                   Markings marking,
                                   Markings before)
        throws MarkingLoadError {

        List oldOrder = getMarkingOrder(markingClass);
        if (oldOrder == null) {
            throw new MarkingLoadError("No marking order defined: "
                                       + markingClass);
        }

        // Do some sanity checking on input markings and class.
        if (marking instanceof Marking) {
            // A Marking must be a loaded marking, while a MarkingType is accepted without such a
            // check.
            if (!markings.contains(marking)) {
                String message = "orderMarkingBefore(): No such marking: "
                    + marking;
                throw new MarkingLoadError(message);
            }
        } else if (!(marking instanceof MarkingType)) {
            String message = "orderMarkingBefore(): Invalid marking type (not"
                + " Marking or MarkingType): " + marking.getClass().getName();
            throw new MarkingLoadError(message);
        }

        List newOrder = new ArrayList(oldOrder);
        int beforeIndex = newOrder.indexOf(before);
        if (beforeIndex == -1) {
            String message = "orderMarkingBefore(): No such item in existing"
                + " order: " + before;
            throw new MarkingLoadError(message);
        }
        int markingIndex = newOrder.indexOf(marking);
        // Moving the marking out from in front of the target shifts the target up one place.
        // Example: with [A, B, C, D], moving B before D finds D at 3 and B at 1, so the index
        // becomes 2. Removing B gives [A, C, D], and inserting at 2 gives [A, C, B, D]. Moving D
        // before B needs no shift and gives [A, D, B, C].
        if ((markingIndex != -1) && (markingIndex < beforeIndex)) {
            beforeIndex--;  // removing the marking moves the item up one place
        }
        // A marking not yet in the order is simply inserted, because the remove finds nothing to
        // take out. Passing the same item as marking and before leaves the order unchanged.
        newOrder.remove(marking);
        newOrder.add(beforeIndex, marking);

        // Replace the old order with the new order
        setMarkingOrder(markingClass, newOrder);
        byType.clear();
        clearReaderCaches();
    } // orderMarkingBefore(MarkingType, Markings, Markings)

    /**
     * Adds a value to a set within a map.
     */
    protected static boolean putInHashedSet(Map map, Object key, Object value) {
        // Adds value to the set stored under key, creating the set on first use. For a
        // ConcurrentMap, putIfAbsent makes concurrent callers share the first stored set. Returns
        // true only if value was not yet in the set.
        Set set;
        if (map instanceof ConcurrentMap) {
            ConcurrentMap<Object, Set> cm = (ConcurrentMap) map;
            set = new HashSet();
            Set prev = cm.putIfAbsent(key, set);
            if (prev != null) {
                set = prev;
            }
        } else {
            set = (Set) map.get(key);
            if (set == null) {
                set = new HashSet();
                map.put(key, set);
            } // if there is no list of values
        }
        return set.add(value);
    } // putInHashedSet(Map, Object, Object)
    
    /**
     * Removes a classification corrector.  Should be used with care since this
     * is shared by all Readers from this loader.
     *
     * @param c Classification corrector
     */
    @Override
    public final void removeClassificationCorrector(ClassificationCorrector c) {
        // Nothing happens if the correctors have not been loaded yet. A later load reads them from
        // the property, which may still list c.
        List correctors = classificationCorrectors;
        if (correctors != null) {
            correctors.remove(c);
        }
    } // removeClassificationCorrector

    /**
     * Removes the handler of the specified discontinued marking.
     *
     * @param marking Marking no longer to be treated as discontinued
     */
    @Override
    public final void removeDiscontinuedMarkingHandler(Marking marking) {
        discontinuedMarkings.remove(marking);
        clearReaderCaches();
    } // removeDiscontinuedMarkingHandler(Marking)
    
    /** Remove an known <code>InternationalOrganization</code>. */
    @Override
    public void removeInternationalOrganization(InternationalOrganization intlOrg) {
        String key = intlOrg.getTetragraph().toUpperCase();
        internationalOrganizations.remove(key);
        clearReaderCaches();
    } // removeInternationalOrganization(InternationalOrganization)

    /**
     * Removes a loader property.
     * @param name Name of the property to be removed
     */
    @Override
    public void removeProperty(String name) {
        // Values already derived from properties are kept, such as readers, category orders,
        // partner countries and the base country.
        properties.remove(name);
    } // removeProperty(String)

    /**
     * Removes a representation synonym for a specified representation.
     *
     * @param text Representation whose synonym is removed
     */
    @Override
    public void removeSynonym(String text) {
        synonyms.remove(text.toUpperCase());
        // Cached string lookups may have gone through the removed synonym, so they are dropped.
        stringMap.clear();
        clearReaderCaches();
    } // removeSynonym(String)

    /**
     * Resolves synonyms in text.
     *
     * @param text Text to search for and correct synonyms
     */
    @Override
    public String resolveSynonym(String text) {
        // Null stays null, and text without a synonym is returned unchanged.
        if (text == null) {
            return null;
        }
        String corrected = getSynonym(text);
        return corrected == null ? text : corrected;
    } // resolveSynonym(String)

    /**
     * Saves a stack trace of where the <code>MarkingLoader</code>
     * was created, for debugging.
     */
    private void saveCreationStackTrace() {
        try {
            // Throwing and catching at once captures the current call stack as a trace.
            throw new RuntimeException("FlatFileMarkingLoader creation stack trace:");
        } catch (RuntimeException re) {
            // Convert the trace to a string builder
            // and replace the leading marker.
            StringBuilder trace = new StringBuilder(StringUtils.valueOf(re));
            String lookFor = "\tat " + AbstractMarkingLoader.class.getName()
                + ".<init>";
            // lastIndexOf finds the outermost constructor frame of this class. Everything before
            // it, the frames inside this class, is replaced by one header line. If no such frame
            // is found, the whole trace is kept.
            int index = trace.lastIndexOf(lookFor);
            if (index > 0) {
                trace.replace(0, index, "MarkingLoader creation stack trace:\n");
            } // if we got a reasonable index to replace
            creationStackTrace = trace.toString();
        }
    } // saveCreationStackTrace

    /**
     * Sets the default base country.  This country's rules are applied
     * when the base country cannot be otherwise inferred from context.
     *
     * @param country Country whose rules are to be applied
     */
	@Override
	public void setBaseCountry(CountryCode country) {
        // Setting null lets getBaseCountry derive the country again from the properties.
        this.baseCountry = country;
	} // setBaseCountry
    
    /**
     * Sets the list of {@link CategoryReader}s used to extract classification
     * markings.  This list overrides the list named by the
     * {@link #CATEGORY_READERS categoryReaders} loader property.
     * <P>
     * The list must contain at least one {@link CategoryReader}.
     *
     * @param readers List of category reader instances
     * @throws IllegalArgumentException If <code>readers</code> argument is
     *      an empty list
     * @see #getCategoryReaders()
     */
    @Override
    public void setCategoryReaders(List readers) throws IllegalArgumentException {
        // A null list fails here with NullPointerException, not IllegalArgumentException.
        if (readers.isEmpty()) {
            String message
                = "You cannot call setCategoryReaders(List) with an empty list!";
            throw new IllegalArgumentException(message);
        }
        // Stored as a read-only view of the caller's list, so later changes to that list show
        // through. The per-type caches are cleared and rebuilt from the new list.
        categoryReaders = Collections.unmodifiableList(readers);
        categoryReaderByType.clear();
        categoryReadersByType.clear();
    } // setCategoryReaders

    @Override
    public void setClassificationCorrectors (List correctors) {
        // Stored as given. Null makes the next access reload from the property. The list must
        // support add and remove for addClassificationCorrector and removeClassificationCorrector.
        this.classificationCorrectors = correctors;
    } // setClassificationCorrectors
    
    @Override
    public void setClassificationReaders(List readers) throws IllegalArgumentException {
        if (readers.isEmpty()) {
            String message
                = "You cannot call setClassificationReaders(List) with an empty list!";
            throw new IllegalArgumentException(message);
        }
        classificationReaders = Collections.unmodifiableList(readers);
        // Dropping the combined reader makes getClassificationReader rebuild it from the new list.
        classificationReader = null;
    } // setClassificationReaders(List)

    /**
     * Sets a custom order for the specified marking type.
     *
     * @param markingType Type for which the manually defined order is to be set
     * @param markingOrder List for marking order
     */
    @Override
    public final void setMarkingOrder(MarkingType markingType,
                                      List markingOrder) {
        // The stored order is a read-only view of the caller's list. The cached orderer for the
        // type is dropped so that it is rebuilt.
        markingOrders.put(markingType, Collections.unmodifiableList(markingOrder));
        markingOrderers.remove(markingType);
        clearReaderCaches();
    } // setMarkingOrder(MarkingType, List)
    
    /**
     * Sets the list of {@link MarkingReader}s used to initialize the loader.
     * This list overrides the list named by the {@link #MARKING_READERS
     * markingReaders} loader property.
     * <P>
     * The list must contain at least one {@link MarkingReader}.
     *
     * @param readers List of marking reader instances
     * @throws IllegalArgumentException If <code>readers</code> argument is
     *      null or an empty list
     * @see #getMarkingReaders()
     */
    @Override
    public void setMarkingReaders(List readers) throws IllegalArgumentException {
        if ((readers == null) || readers.isEmpty()) {
            String message
                = "You cannot call setMarkingReaders(List) with an empty or null list!";
            throw new IllegalArgumentException(message);
        }
        markingReaders = Collections.unmodifiableList(readers);
        markingReadersByType.clear();
        markingReaderByType.clear();
        // Marking types are derived from the readers' types, so they are recomputed as well.
        markingTypes = null;
    } // setMarkingReaders

    /**
     * Sets the separator for the specified marking.
     *
     * @param marking Marking for which the default separator is set
     * @param separator New separator
     */
    @Override
    public final void setMarkingSeparator(Markings marking, String separator) {
        // A null separator leaves any existing separator in place; this method cannot remove one.
        if (separator != null) {
            markingSeparators.put(marking, separator);
        }
        clearReaderCaches();
    } // setMarkingSeparator(Markings, String)
    
    /**
     * Sets the list of partner countries.
     */
    @Override
    public void setPartnerCountries(List partnerCountries) {
        this.partnerCountries = partnerCountries;
        // Trigraphs are rebuilt from the new list on next use. A base country already derived from
        // the old list is kept.
        this.partnerCountriesTrigraphs = null;
    } // setPartnerCountries

    /**
     * Sets a loader property.
     * 
     * @param name Name for the property to be set
     * @param value Value for the property to be set
     */
    @Override
    public void setProperty(String name, String value) {
        // The concurrent map rejects null values, so a null value removes the property instead.
        // Values already derived from the property are not reset.
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        } // if value is null
    } // setProperty(String, String)

    public void setValidator(ClassificationValidator validator) {
        this.validator = validator;
        clearReaderCaches();
    } // setValidator(ClassificationValidator)
    
	/**
     * Sets the set of valid values for the specified <code>token</code>.  If
     * <code>validValues</code> is <code>null</code> then any value is
     * considered valid.
     *
	 * @param token String token representing the symbol the <code>Set</code>
	 *              validates
	 * @param validValues <code>Set</code> of valid values represented by 
     *                    <code>String</code>s
     * @see #getValidValues(String token)
	 */
	@Override
	public void setValidValues(String token, Set validValues) {
        // Removing the set makes every value valid for the token again.
        if (validValues == null) {
            this.validValues.remove(token);
        } else {
            this.validValues.put(token, Collections.unmodifiableSet(validValues));
        }
        clearReaderCaches();
	} // setValidValues(String, Set)

    /**
     * Called before most lookups read loader data. It can run many times per operation, once per
     * organization in getInternationalOrganizations.
     */
    protected abstract void update();

    /**
     * Validates the specified <code>markings</code> on a representation with
     * the specified <code>docClass</code>.
     *
     * @param classification Classification to be validated and corrected
     * @param docClass Validate for special circumstances
     * @param scope Conditions the rules apply to
     * @param options Configuration for
     * @return A list of 0 or more corrections made to the markings or null if
     *         no corrections were made
     */
    @Override
    public Corrections validate(Classification classification,
                                Classifiable docClass,
                                RuleScope scope,
                                ValidateOptions options)
        throws InvalidClassificationException {
        // All validation goes to the current validator, which receives this loader.
        return validator.validate(classification, docClass, scope, options, this);
    } // validate(Classification, Classifiable, RuleScope, ValidateOptions)

    /**
     * Validates the specified <code>value</code> for the specified
     * <code>token</code>.  If the value is not valid, a
     * <code>InvalidMarkingException</code> is thrown.
     *
	 * @param token String token representing the symbol the <code>Set</code>
	 *              validates
     * @param requiredLength positive for a regular length requirement
	 * @param value token value to be validated
     * @param description description of token to be used in exception
     * @exception InvalidMarkingException If <code>value</code> has the wrong
     *          length or is not a valid value for <code>token</code>
     * @see #isValidValue isValidValue(token, value)
     * @see #setValidValues(String token, Set validValues)
	 */
	@Override
	public void validateValue(String token, int requiredLength,
                              String value, String description)
        throws InvalidMarkingException {

        Set validValues = getValidValues(token);
        validateValue(token, requiredLength, validValues, value, description);
    } // validateValue(String, int, String, String)

    private void validateValue(String token, int requiredLength,
                               Set validValues, String value, String description)
        throws InvalidMarkingException {
        // A positive requiredLength is checked before the value itself. With 3, "AB" is rejected
        // without looking it up. Zero or a negative length skips the check.
        if ((requiredLength > 0) && (value.length() != requiredLength)) {
            String message = "Invalid " + description + " (not "
                + requiredLength + " characters): " + value;
            throw new InvalidMarkingException(message);
        }
        if (validValues == null) {
            return; // anything goes
        } // no valid values
        // A valid-value set containing "all" widens the check. Tokens whose name contains
        // "country" accept any value for which CountryCode.valueOf is not null. Tokens containing
        // "org" accept any known organization tetragraph, and tetragraphs are stored upper-case.
        // The "country" test comes first, so a token name containing both words uses it. Token
        // names are matched case-sensitively.
        if ((token.indexOf("country") != -1) && validValues.contains("all")) {
            if (CountryCode.valueOf(value) == null) {
                String message = "Unknown country trigraph: " + value;
                throw new InvalidMarkingException(message);
            }
        } else if ((token.indexOf("org") != -1) && validValues.contains("all")) {
            Set allTetragraphs = getInternationalOrganizationTetragraphs();
            if (!allTetragraphs.contains(value)) {
                String message = "Unknown international organization tetragraph: " + value;
                throw new InvalidMarkingException(message);
            }
        } else if (!validValues.contains(value)) {
            String message = "Invalid " + description + ": " + value;
            throw new InvalidMarkingException(message);
        }
    } // validateValue(String, int, Set, String, String)

    /**
     * Validates the specified <code>values</code> for the specified
     * <code>token</code>.  If one or more of the values is not valid, a
     * <code>InvalidMarkingException</code> is thrown.
     *
	 * @param token String token representing the symbol the <code>Set</code>
	 *              validates
     * @param requiredLength positive for a regular length requirement
	 * @param values {@link Collection} of token values (<code>String</code>s)
     *      to be validated
     * @param description description of token to be used in exception
     * @exception InvalidMarkingException If any member of <code>values</code>
     *      has the wrong length or is not a valid value for <code>token</code>
     * @see #isValidValue isValidValue(token, value)
     * @see #setValidValues(String token, Set validValues)
	 */
	@Override
	public void validateValues(String token, int requiredLength,
                               Collection values, String description)
        throws InvalidMarkingException {

        // The valid set is looked up once for all values, and the first invalid value throws.
        Set validValues = getValidValues(token);

        for (Iterator it = values.iterator(); it.hasNext(); ) {
            String value = (String) it.next(); 
            validateValue(token, requiredLength, validValues, value, description);
        }
    } // validateValues(String, int, Collection, String)

    /** Iterator to filter rule sets.*/
    protected static class RuleIterator implements Iterator {
        /**
         * Yields only rules whose subject describes markingsToCheck and that apply to the scope.
         * The next match is found ahead of time, in the constructor and after each next, so
         * hasNext is a plain null check.
         */
        private Iterator ruleIterator;
        private Markings markingsToCheck;
        private Rule nextMatchingRule;
        private RuleScope scope;

        RuleIterator(Set ruleSet, Markings markingsToCheck, RuleScope scope) {
            this.markingsToCheck = markingsToCheck;
            this.scope = scope;
            this.ruleIterator = null;
            this.nextMatchingRule = null;
            // An empty rule set leaves the underlying iterator null, and hasNext is false without
            // any scan.
            if (!ruleSet.isEmpty()) {
                // Iterators of the concurrent skip-list rule sets are weakly consistent. Rules
                // added during iteration may or may not be seen, and no
                // ConcurrentModificationException is thrown.
                this.ruleIterator = ruleSet.iterator();
                lookAhead();
            } // if we can iterate through the rules
        }

        private void lookAhead() {
            nextMatchingRule = null;
            while (ruleIterator.hasNext()) {
                Rule ruleToCheck = (Rule) ruleIterator.next();
                Markings subjectMarkings = ruleToCheck.getSubject();
                if (   subjectMarkings.describes(markingsToCheck)
                    && ruleToCheck.appliesTo(scope)) {
                    nextMatchingRule = ruleToCheck;
                    break;
                }
            }
        } // lookAhead

        public boolean hasNext() {
            return nextMatchingRule != null;
        } // hasNext

        public Object next() {
            Rule rule = nextMatchingRule;
            lookAhead();
            return rule;
        } // next

        public void remove() {
            throw new UnsupportedOperationException("RuleIterator does not support remove!");
        } // remove
    } // class RuleIterator

    public static void main(String[] args) {
        // Only the single argument -version, in any case, prints the version; anything else prints
        // the usage line.
        if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
            System.out.println(AbstractMarkingLoader.class.getName()
                               + " version \"" + VERSION + "\"");
            return;
        }
        System.out.println("Usage: java " + AbstractMarkingLoader.class.getName() + " -version");
    } // main(String[])

} // class AbstractMarkingLoader
