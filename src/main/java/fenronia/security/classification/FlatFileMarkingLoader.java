package fenronia.security.classification;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Title: FlatFileMarkingLoader</p>
 * <p/>
 * <p>Description: Concrete implementation of the MarkingLoader interface using a
 * flat file to describe classification markings.</p>
 */
public class FlatFileMarkingLoader extends AbstractMarkingLoader {
    /** Version identifier for this class. */
    public static final String VERSION = "9.0";

    /** Primary URL, if set, to markings file. */
    private static URL primaryURL = null;

    /** Secondary URL, if set, to markings file. */
    private static URL secondaryURL = null;

    /**
     * Contains a flag indicating if the markings may be loaded from a local
     * source after the preset URLs have failed.
     */
    private static boolean allowLocalMarkings = true;

    //
    // Commands
    //
    /** Command word for combination rule definitions. */
    protected static final String COMBINE_COMMAND = "combine";

    /** Command word for custom combiner definitions. */
    protected static final String COMBINER_COMMAND = "combiner";

    /** Command word for discontinued marking definitions. */
    protected static final String DISCONTINUED_COMMAND = "discontinued";

    /** Command word for international organization (tetragraph) definitions. */
    protected static final String INTL_ORG_COMMAND = "intl-org";

    /** Command word for classification level definitions. */
    protected static final String LEVEL_COMMAND = "level";

    /** Command word for marking superiority ordering definitions. */
    protected static final String ORDER_COMMAND = "order";

    /** Command word for specifying properties. */
    protected static final String PROPERTY_COMMAND = "property";

    /** Command word for rule definitions. */
    protected static final String RULE_COMMAND = "rule";

    /** Command word for marking separator definitions. */
    protected static final String SEPARATOR_COMMAND = "separator";

    /** Command word for set definitions. */
    protected static final String SET_COMMAND = "set";

    /** Command word for synonym definitions. */
    protected static final String SYNONYM_COMMAND = "synonym";

    /** Command word identifying a marking type definition. */
    protected static final String TYPE_COMMAND = "type";

    /** Command word for declaring valid value ranges. */
    protected static final String VALID_VALUES_COMMAND = "valid-values";

    //
    // Actions
    //
    /** String identifying the requires rule action. */
    protected static final String REQUIRES_ACTION = "requires";

    /** String identifying the disallows rule action. */
    protected static final String DISALLOWS_ACTION = "disallows";

    /** String identifying the implies rule action. */
    protected static final String IMPLIES_ACTION = "implies";

    //
    // Discontinued marking handlers
    //
    /** Handling that disallows a discontinued marking. */
    protected static final String DISALLOW_HANDLING = "disallow";

    /** Handling that replaces a discontinued marking. */
    protected static final String REPLACE_HANDLING = "replace";

    /** Handling that removes a discontinued marking. */
    protected static final String REMOVE_HANDLING = "remove";

    //
    // Marking combination constants
    //

    /** Command word to ADD a marking during combination. */
    protected static final String ADD_COMBINE_ACTION = "add";

    /** Command word to REMOVE a marking during combination. */
    protected static final String REMOVE_COMBINE_ACTION = "remove";

    //
    // Parameter types
    //
    /** Parameter types for defining a classification level. */
    private static final Class[] LEVEL_PARAMETER_TYPES = {
        Integer.class, String.class, String.class, Boolean.class
    };

    /** Default classpath resource of the flat file describing classification markings. */
    protected static final String DEFAULT_MARKINGS = "fenronia/security/classification/markings.txt";

    /**
     * Alias used within the context of discontinued markings to request that
     * the source marking be used as a replacement.
     */
    protected static final String SOURCE_MARKED_ALIAS = "source-marked";

    /** Flag denoting a single Marking object */
    protected static final int TOKEN_MARKING = 1;

    /** Flag denoting a single Markings object */
    protected static final int TOKEN_SET = 2;

    /** Flag denoting a single string */
    protected static final int TOKEN_CLASS = 4;

    /** Flag denoting a Not marking */
    protected static final int TOKEN_NOT = 8;

    /** Collection of DiscontinuedMarkingHandlerDefinition objects */
    protected Collection<DiscontinuedMarkingHandlerDefinition> discontinuedMarkingHandlerDefinitions;

    /** File loaded by this MarkingLoader implementation */
    protected File fileToLoad = null;

    /**
     * Contains each international organization definition as it is built and
     * added to once complete
     */
    protected IntlOrgDefinition intlOrgDefinition = null;

    /** Collection of marking combiner definitions */
    protected Collection<Definition> markingCombinerDefinitions;

    /** Map of aliases to MarkingDefinition objects */
    protected Map<String, MarkingDefinition> markingDefinitions;

    /** Concurrency control flag used to defer the loading of the marking file */
    protected AtomicBoolean markingFileLoaded = new AtomicBoolean(false);

    /** Map of aliases to Markings set objects */
    protected Map markingSets;

    /** Collection of OrderDefinition objects */
    protected Collection<OrderDefinition> orderDefinitions;

    /** Collection of RuleDefinition objects */
    protected Collection<RuleDefinition> ruleDefinitions;

    /** Collection of SeparatorDefinition objects */
    protected Collection<SeparatorDefinition> separatorDefinitions;

    /** Map of aliases to SetDefinition objects */
    protected Map<String, SetDefinition> setDefinitions;

    /** Map of aliases to TypeDefinition objects defining the type of the marking */
    protected Map typeMap;

    /**
     * Constructor.
     */
    public FlatFileMarkingLoader() {
        super();

        markingCombinerDefinitions = new ConcurrentLinkedQueue<Definition>();
        markingDefinitions = new ConcurrentHashMap<String, MarkingDefinition>(200);
        // setDefinitions is a LinkedHashMap because sets must be instantiated in the order they
        // were defined. The other collections are concurrent and accept no null keys or elements.
        setDefinitions = new LinkedHashMap<String, SetDefinition>();
        markingSets = new ConcurrentHashMap(50);
        discontinuedMarkingHandlerDefinitions = new ConcurrentLinkedQueue<DiscontinuedMarkingHandlerDefinition>();
        orderDefinitions = new ConcurrentLinkedQueue<OrderDefinition>();
        ruleDefinitions = new ConcurrentLinkedQueue<RuleDefinition>();
        typeMap = new ConcurrentHashMap(50);
        separatorDefinitions = new ConcurrentLinkedQueue<SeparatorDefinition>();
        fileToLoad = null;
    }

    /**
     * Constructor. May be used to provide an absolute path to a marking file
     * other than the default.
     *
     * @param file File to load.
     */
    protected FlatFileMarkingLoader(File file) {
        // this() creates every collection before the file is recorded.
        this();
        fileToLoad = file;
    }

    /**
     * Instantiates the <code>MarkingCombiner</code> definitions.
     */
    protected void instantiateMarkingCombiners() {
        // While markingCombiners is null, the combiner definitions stay queued and are not
        // instantiated.
        if (markingCombiners != null) {
            Iterator it = markingCombinerDefinitions.iterator();

            while (it.hasNext()) {
                Definition definition = (Definition) it.next();
                MarkingCombiner combiner = (MarkingCombiner) definition.instantiate();
                addMarkingCombiner(combiner);
                it.remove();
            }
        }
    }

    /**
     * Instantiates the <code>Markings</code> set definitions.
     */
    protected void instantiateMarkingSets() {
        // setDefinitions is a LinkedHashMap, so sets are built in file order. A set that names an
        // earlier set finds it in markingSets through parseAlias.
        while (!setDefinitions.isEmpty()) {
            String alias = setDefinitions.keySet().iterator().next();
            SetDefinition definition = setDefinitions.get(alias.toLowerCase());
            if (definition == null) {
                String message = "Missing set definition: " + alias;
                throw new InternalError(message);
            }

            // A set alias already instantiated by an earlier update is an error.
            if (markingSets.containsKey(alias)) {
                String message = "Duplicate set alias: " + alias;
                throw new MarkingLoadError(message, null, 0, 0);
            }

            Object set = definition.instantiate();
            markingSets.put(alias, set);
            // Removing the entry is what advances the loop. If instantiation throws, this set and
            // every later set stay pending.
            setDefinitions.remove(alias);
        }
    }

    /**
     * Instantiates the <code>Marking</code> definitions.
     */
    protected void instantiateMarkings() {
        if (markingDefinitions == null) {
            return;
        }

        String alias;
        MarkingDefinition markingDefinition;
        Marking marking;
        while (!markingDefinitions.isEmpty()) {
            // Each pass takes whichever key the map yields first and removes it, so the loop ends
            // once every definition is handled. The order is unspecified, which is acceptable
            // because marking parameters were already resolved at parse time.
            alias = markingDefinitions.keySet().iterator().next();

            markingDefinition = markingDefinitions.get(alias.toLowerCase());
            if (markingDefinition == null) {
                throw new InternalError("Missing marking definition: " + alias);
            }

            marking = markingDefinition.instantiate();

            // A marking equal to one already in markings is not registered again, but its
            // definition is still removed.
            if (!markings.contains(marking)) {
                addMarking(marking, alias);
            }

            markingDefinitions.remove(alias.toLowerCase());
        }
    }

    /**
     * Instantiates the superiority ordering of <code>Markings</code> sets.
     */
    protected void instantiateMarkingOrders() {
        if (orderDefinitions != null) {
            Iterator it = orderDefinitions.iterator();

            while (it.hasNext()) {
                ((OrderDefinition) it.next()).instantiate();
                // it.remove runs only after instantiate succeeds. A definition that throws
                // therefore stays queued along with everything after it. The same holds for the
                // other queues.
                it.remove();
            }
        }
    }

    /**
     * Instantiates the list of separators for marking types.
     */
    protected void instantiateMarkingSeparators() {
        if (separatorDefinitions != null) {
            Iterator it = separatorDefinitions.iterator();

            while (it.hasNext()) {
                ((SeparatorDefinition) it.next()).instantiate();
                it.remove();
            }
        }
    }

    /**
     * Returns the list of classification levels that may be used in conjunction
     * with the <code>Markings</code> objects provided by this class.
     *
     * @return The list of classification levels that may be used in conjunction
     *         with the Markings objects provided by this class.
     */
    @Override
    public List getClassificationLevels() {
        // Levels are added directly during parsing, not through update(), so the file must be
        // loaded before they are read.
        this.loadMarkingFile();
        return super.getClassificationLevels();
    }

    /**
     * Returns the value of the named property.
     *
     * @param name Name of property to retrieve.
     * @return The value of the named property.
     * @see #setProperty
     */
    @Override
    public String getProperty(String name) {
        // Properties are set directly during parsing, so the file is loaded before the lookup.
        this.loadMarkingFile();
        return super.getProperty(name);
    }

    /**
     * Instantiates the discontinued marking handler definitions.
     */
    protected void instantiateDiscontinuedMarkingHandlers() {
        if (discontinuedMarkingHandlerDefinitions != null) {
            Iterator it = discontinuedMarkingHandlerDefinitions.iterator();

            while (it.hasNext()) {
                ((DiscontinuedMarkingHandlerDefinition) it.next()).instantiate();
                it.remove();
            }
        }
    }

    /**
     * Instantiates the combination and combinability rule definitions.
     */
    protected void instantiateRules() {
        if (ruleDefinitions == null) {
            return;
        }

        Iterator it = ruleDefinitions.iterator();

        while (it.hasNext()) {
            ((RuleDefinition) it.next()).instantiate();
            it.remove();
        }
    }

    /**
     * Retrieves a <code>Marking</code> object identified by its standard alias.
     *
     * @param alias       Alias to load.
     * @param errorOnFail Whether or not to throw an exception if the alias does
     *                    not exist.
     * @return The Marking object identified by the alias.
     */
    @Override
    Marking loadMarking(String alias, boolean errorOnFail) throws MarkingLoadError {
        // Fast path: a registered marking is returned without loading the file. All lookups use
        // the lower-case alias.
        Marking marking = byAlias.get(alias.toLowerCase());

        if (marking != null) {
            return marking;
        }

        this.loadMarkingFile();

        MarkingDefinition markingDefinition = markingDefinitions.get(alias.toLowerCase());

        if (markingDefinition == null) {
            if (errorOnFail) {
                throw new MarkingLoadError("No such alias: " + alias);
            }

            return null;
        }

        // The definition is removed after registration so that instantiateMarkings does not build
        // it again.
        marking = markingDefinition.instantiate();
        addMarking(marking, alias);
        markingDefinitions.remove(alias.toLowerCase());

        return marking;
    }

    /**
     * Convenience method for lazy loading the classification markings.
     */
    protected synchronized void loadMarkingFile() {
        // The flag is set before parsing starts, not after. Parsing resolves marking parameters
        // through loadMarking, which calls back into this method on the same thread. The
        // synchronized lock is reentrant, so only the flag already being true stops that nested
        // call from reading the file a second time.
        if (this.markingFileLoaded.getAndSet(true)) {
            return;
        }

        try {
            boolean which = false;
            try {
                which = System.getProperty("which.classification.markings") != null;
            } catch (AccessControlException ace) {
                //
                // Generate no further information if there are
                // security restrictions.
                //
            }

            //
            // Load the user specified file. If the user goes to
            // the trouble of specifying a file to load, then throw
            // an exception if it cannot be found.
            //
            if (this.fileToLoad != null) {
                // A file given to the constructor takes precedence over every other source and has
                // no fallback: a missing or unreadable file is an error.
                if (!this.fileToLoad.exists()) {
                    String message = "Classification marking file does not exist: " + this.fileToLoad;
                    throw new MarkingLoadError(message);
                }

                try {
                    if (which) {
                        System.out.println("Using classification markings at: " + this.fileToLoad);
                    }

                    this.parseFile(new FileInputStream(this.fileToLoad));

                    // Returning here skips the URLs, the system property and the classpath.
                    return;
                } catch (IOException ioe) {
                    String message = "Error reading classification marking file: " + this.fileToLoad + ": " + ioe.getMessage();
                    throw new MarkingLoadError(message);
                }
            }

            //
            // Load the preset primary file if enabled.
            //
            if (primaryURL != null) {
                // The primary URL is the last chance only when there is no secondary URL and local
                // sources are disallowed. Example: with the secondary URL unset and
                // allowLocalMarkings false, a read failure here throws instead of falling through.
                boolean lastChance = (secondaryURL == null) && !allowLocalMarkings;

                if (which) {
                    System.out.println("Using classification markings at: " + primaryURL);
                }

                if (this.loadMarkingFileFromURL(primaryURL, which, lastChance)) {
                    return;
                }
            }

            //
            // Load the preset secondary file if enabled.
            //
            if (secondaryURL != null) {
                // Only the local sources remain after the secondary URL, so its failure is fatal
                // exactly when they are disallowed.
                boolean lastChance = !allowLocalMarkings;

                if (which) {
                    System.out.println("Using classification markings at: " + secondaryURL);
                }

                if (this.loadMarkingFileFromURL(secondaryURL, which, lastChance)) {
                    return;
                }
            }

            // The local sources follow. allowLocalMarkings is consulted only through lastChance,
            // so with both URLs unset this point is reached whatever that flag holds.
            String fileName = null;
            try {
                fileName = System.getProperty("fenronia.classification.markings");
            } catch (AccessControlException ace) {
                //
                // Generate no further information if there are
                // security restrictions.
                //
            }

            //
            // If a file name is specified, attempt to load it.
            //
            if (fileName != null) {
                File file = new File(fileName);
                // A named file that does not exist is an error; the classpath default is not tried
                // in its place.
                if (!file.exists()) {
                    String message = "Classification marking file specified by fenronia.classification.markings" + " system property not found: " + fileName;
                    throw new MarkingLoadError(message);
                }

                if (which) {
                    System.out.println("Using classification markings at: " + file);
                }

                try {
                    this.parseFile(new FileInputStream(file));
                } catch (IOException ioe) {
                    String message = "Error reading classification marking file: " + file + ": " + ioe.getMessage();
                    throw new MarkingLoadError(message);
                }
            } else {
                //
                // Load the default markings file from the classpath.
                //
                URL url = this.getClass().getClassLoader().getResource(DEFAULT_MARKINGS);

                // getResource returns null when the resource is absent. The name has no leading
                // slash because ClassLoader resource names are always absolute.
                if (url == null) {
                    String message = "Classification marking file not found on classpath: " + DEFAULT_MARKINGS;
                    throw new MarkingLoadError(message);
                }

                if (which) {
                    System.out.println("Using classification markings at: " + url.getFile());
                }

                try {
                    this.parseFile(url.openStream());
                } catch (IOException ioe) {
                    String message = "Error reading classification marking resource: " + DEFAULT_MARKINGS + ": " + ioe.getMessage();
                    throw new MarkingLoadError(message);
                }
            }
        } catch (RuntimeException | Error e) {
            //
            // A failed load is tried again by the next call.
            //
            this.markingFileLoaded.set(false);
            // Raising needUpdate again makes the next update() call rerun the load and the
            // instantiation steps instead of returning early on a cleared flag.
            this.needUpdate.set(true);
            throw e;
        }
    }

    /**
     * Loads the markings from the given URL.
     *
     * @param url        URL of the markings file.
     * @param verbose    Whether to report progress on standard output.
     * @param lastChance Whether a read failure is fatal.
     * @return Whether the markings were read from the URL.
     */
    private boolean loadMarkingFileFromURL(URL url, boolean verbose, boolean lastChance) {
        boolean urlValid = true;

        // try-with-resources closes the URL stream even when parsing throws. FileNotFoundException
        // must be caught before IOException because it is a subclass of it; both lead to the same
        // outcome, only the message differs.
        try (InputStream in = url.openStream()) {
            //
            // Read it all first, so a read failure leaves nothing parsed for the fallback.
            //
            this.parseFile(new ByteArrayInputStream(in.readAllBytes()));

            if (verbose) {
                System.out.println("Using classification markings at: " + url);
            }
        } catch (FileNotFoundException fnfe) {
            urlValid = false;

            String message = "Markings file not found: " + url;

            // lastChance turns a missing or unreadable URL into a fatal error. Otherwise the
            // method returns false and the caller moves on to the next source.
            if (lastChance) {
                throw new MarkingLoadError(message);
            } else if (verbose) {
                System.out.println(message);
            }
        } catch (IOException ioe) {
            urlValid = false;

            String message = "Error reading markings: " + ioe.getMessage();
            if (lastChance) {
                throw new MarkingLoadError(message);
            } else if (verbose) {
                System.out.println(message);
            }
        } catch (MarkingLoadError mle) {
            // A MarkingLoadError means the content was read but is malformed. It is rethrown
            // whatever lastChance says, so a bad file at one URL never falls back to the next
            // source.
            String message = "Error reading markings from " + url + ":";
            System.err.println(message);
            throw mle;
        }

        return urlValid;
    }

    /**
     * Parses a rule action into an int.
     *
     * @param action Rule action.
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @return The rule action represented as a flag.
     * @exception MarkingLoadError if the action is not supported.
     */
    protected int parseAction(String action, String text, int line) throws MarkingLoadError {
        if (action.equalsIgnoreCase(DISALLOWS_ACTION)) {
            return RuleDefinition.DISALLOWS;
        }

        if (action.equalsIgnoreCase(REQUIRES_ACTION)) {
            return RuleDefinition.REQUIRES;
        }

        if (action.equalsIgnoreCase(IMPLIES_ACTION)) {
            return RuleDefinition.IMPLIES;
        }

        // Matching is case-insensitive. The column is that of the first occurrence of the action
        // text on the line.
        throw new MarkingLoadError("Invalid rule action: " + action, text, line, text.indexOf(action) + 1);
    }

    /**
     * Parses the Marking.
     *
     * @param alias The Marking alias
     * @return Marking object identified by the alias.
     */
    private Markings parseAlias(String alias) {
        Markings retVal;
        boolean not = false;

        // A leading '!' negates: the rest of the alias is resolved as usual and the result is
        // wrapped in NotMarkings.
        if (alias.startsWith("!")) {
            not = true;

            if (alias.length() > 1) {
                alias = alias.substring(1);
            } else {
                alias = "";
            }
        }

        // Resolution order: registered marking, then instantiated set, then marking type class,
        // then loadMarking for a pending marking definition.
        retVal = byAlias.get(alias.toLowerCase());
        if (retVal == null) {
            retVal = (Markings) markingSets.get(alias.toLowerCase());
        }
        if (retVal == null) {
            try {
                retVal = AbstractMarkingLoader.getMarkingType(alias);
            } catch (ClassNotFoundException cnfe) {
                retVal = this.loadMarking(alias);
            }
        }

        return not ? new NotMarkings(retVal) : retVal;
    }

    /**
     * Class alias names may be specified as the fully qualified class name, or
     * simpler forms that assume the package name fenronia.security.classification.
     *
     * @param className Simple or fully qualified class name.
     * @param text      The currently processing line.
     * @param line      The currently processing line number.
     * @exception MarkingLoadError if the class cannot be found.
     */
    protected String parseClass(String className, String text, int line) throws MarkingLoadError {
        //
        // If the argument contains a period then no package name
        // substitutions are made to find the class.
        //
        if (className.indexOf('.') != -1) {
            // A dotted name is tried exactly as written, with no package prefix. Class.forName
            // also initializes the class.
            try {
                Class.forName(className);
                return className;
            } catch (ClassNotFoundException cnfe) {
                //
                // Ignore
                //
            }
        } else {
            // A simple name is tried in this package first, then as a class in the default
            // package.
            String fenroniaClassName = "fenronia.security.classification." + className;
            try {
                Class.forName(fenroniaClassName);
                return fenroniaClassName;
            } catch (ClassNotFoundException cnfe) {
                try {
                    Class.forName(className);
                    return className;
                } catch (ClassNotFoundException e) {
                    //
                    // Ignore
                    //
                }
            }
        }

        throw new MarkingLoadError("No such alias, set or class: " + className, text, line, text.indexOf(className) + 1);
    }

    /**
     * Called by parseLine() to parse marking combination test definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if a rule is not well formed.
     */
    protected void parseCombine(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Requires at least 4 tokens; "combine <alias> <alias> <action>".
        //
        if (count < 3) {
            // Columns are 1-based. text.length() + 1 points just past the end of the line, where
            // the missing token was expected. Four tokens are the minimum because count includes
            // the command word.
            throw new MarkingLoadError("Missing combine criteria!", text, line, text.length() + 1);
        }
        else if (count == 3) {
            throw new MarkingLoadError("Missing combine action!", text, line, text.length() + 1);
        }

        // Both criteria may be markings, sets or classes, optionally negated with '!'. They must
        // be defined above this line.
        String criteria1 = validateAlias(tokens.nextToken(), TOKEN_MARKING | TOKEN_SET | TOKEN_CLASS | TOKEN_NOT,
                                         text, line);
        String criteria2 = validateAlias(tokens.nextToken(), TOKEN_MARKING | TOKEN_SET | TOKEN_CLASS | TOKEN_NOT,
                                         text, line);

        //
        // Deal with action types.
        //
        String actionString;
        String action;
        int validObjectTypes;
        List changes = new ArrayList();
        // The rest of the line is read as action and object pairs, and the count check above
        // guarantees at least one action token. Example: 'combine a b add c remove $s' stores
        // [add, c, remove, $s] in changes.
        while(tokens.hasMoreTokens()) {
            actionString = tokens.nextToken();

            if (actionString.equalsIgnoreCase(ADD_COMBINE_ACTION)) {
                action = ADD_COMBINE_ACTION;
                // add accepts single markings only. remove also accepts sets and classes. Neither
                // accepts '!'.
                validObjectTypes = TOKEN_MARKING;
            }
            else if (actionString.equalsIgnoreCase(REMOVE_COMBINE_ACTION)) {
                action = REMOVE_COMBINE_ACTION;
                validObjectTypes = TOKEN_MARKING | TOKEN_SET | TOKEN_CLASS;
            }
            else {
                throw new MarkingLoadError("Invalid combine action: " + actionString,
                                           text, line, text.indexOf(actionString) + 1);
            }

            if (!tokens.hasMoreTokens()) {
                String message = "Missing object!";
                throw new MarkingLoadError(message, text, line, text.length() + 1);
            }

            String object = validateAlias(tokens.nextToken(), validObjectTypes, text, line);

            changes.add(action);
            changes.add(object);
        }

        Definition definition = new ChangeCombinerDefinition(criteria1, criteria2, changes);
        markingCombinerDefinitions.add(definition);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse custom marking combiner definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseCombiner(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            String message = "Missing combiner class name!";
            throw new MarkingLoadError(message, text, line, text.length() + 1);
        }

        String className = validateAlias(tokens.nextToken(), TOKEN_CLASS, text, line);

        // Exactly one class name may follow the command.
        if (count > 2) {
            String extra = tokens.nextToken();
            String message = "Too many parameters: " + extra;
            throw new MarkingLoadError(message, text, line, text.indexOf(extra) + 1);
        }

        CustomCombinerDefinition definition = new CustomCombinerDefinition(className);
        markingCombinerDefinitions.add(definition);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse discontinued marking handling definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseDiscontinued(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Requires at least 3 tokens.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing discontinued marking!", text, line, text.length() + 1);
        } else if (count == 2) {
            throw new MarkingLoadError("Missing discontinued marking handling!", text, line, text.length() + 1);
        }

        //
        // Parse the discontinued marking.
        //
        String subject = tokens.nextToken();

        //
        // Check if the discontinued marking is known.
        //
        String subjectKey = subject.toLowerCase();
        // A subject that is neither a known nor a pending marking or set must name a class;
        // parseClass throws otherwise.
        if (!byAlias.containsKey(subjectKey) && !markingSets.containsKey(subjectKey) && !markingDefinitions.containsKey(subjectKey)
            && !setDefinitions.containsKey(subjectKey)) {
            parseClass(subject, text, line);
        }

        //
        // Parse and record the discontinued markings handling.
        //
        Set objects = null;
        String handling = tokens.nextToken();
        int position = text.indexOf(handling);
        //
        // Disallow and remove handling take no further tokens.
        //
        if (handling.equalsIgnoreCase(DISALLOW_HANDLING) || handling.equalsIgnoreCase(REMOVE_HANDLING)) {
            // disallow and remove must be the last token on the line.
            if (tokens.hasMoreTokens()) {
                //
                // Search for the extra token after the handling token.
                //
                int errorIndex = text.indexOf(tokens.nextToken(), position) + 1;
                throw new MarkingLoadError("Too many parameters!", text, line, errorIndex);
            }
        }
        //
        // Record the replacement markings.
        //
        else if (handling.equalsIgnoreCase(REPLACE_HANDLING)) {
            //
            // Must have at least 1 replacement.
            //
            if (!tokens.hasMoreTokens()) {
                throw new MarkingLoadError("Missing replacement marking(s)!", text, line, text.length() + 1);
            }

            objects = new HashSet();

            String object;
            String objectKey;
            while (tokens.hasMoreTokens()) {
                object = tokens.nextToken();
                objectKey = object.toLowerCase();
                // Searching past the previous token makes the error column point at this
                // occurrence, even when the same text appears earlier on the line.
                position = text.indexOf(object, position + 1);

                // Replacements must be single markings, known or pending, or the keyword
                // source-marked. Sets and classes are rejected.
                if (!byAlias.containsKey(objectKey) && !markingDefinitions.containsKey(objectKey)
                    && !objectKey.equalsIgnoreCase(SOURCE_MARKED_ALIAS)) {
                    throw new MarkingLoadError("No such alias: " + object, text, line, position + 1);
                }

                // The set is a HashSet, so a replacement listed twice is kept once.
                objects.add(object);
            }
        } else {
            throw new MarkingLoadError("Invalid discontinued marking handling: " + handling, text, line, text.indexOf(handling) + 1);
        }

        DiscontinuedMarkingHandlerDefinition definition = new DiscontinuedMarkingHandlerDefinition(subjectKey,
                                                                           handling, objects);
        discontinuedMarkingHandlerDefinitions.add(definition);
        needUpdate.set(true);
    }

    /**
     * Wrapper method for parsing lines.
     *
     * @param in Input markings stream.
     * @exception IOException if an error occurs reading from the specified
     *                        input stream.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseFile(InputStream in) throws IOException, MarkingLoadError {
        BufferedInputStream bis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            bis = new BufferedInputStream(in);
            // Without a charset, InputStreamReader decodes with the platform default charset.
            isr = new InputStreamReader(bis);
            reader = new BufferedReader(isr);

            String text = null;
            int line = 1;

            // readLine accepts \n, \r and \r\n line ends. Line numbers start at 1 and count blank
            // and comment lines too.
            while ((text = reader.readLine()) != null) {
                this.parseLine(text, line++);
            }
        } finally {
            // Each close failure is ignored so it cannot replace an exception thrown while
            // parsing. in is also closed here because this method takes ownership of the stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    // Ignore
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ioe) {
                    // Ignore
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    // Ignore
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Called by parseLine() to parse international organization (tetragraph)
     * definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate international
     *                             organization (tetragraph) definition is
     *                             encountered.
     */
    protected void parseIntlOrg(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        String token;
        boolean continued = false;

        //
        // A definition may span several lines. Begin by creating the
        // IntlOrgDefinition if needed.
        //
        if (intlOrgDefinition == null) {
            // A bare 'intl-org' with nothing after it is an error only on the first line of a
            // definition. Continuation lines come here with count unchecked.
            if (count == 1) {
                throw new MarkingLoadError("Missing international organization tetragraph!", text, line, text.length() + 1);
            }

            token = tokens.nextToken();
            intlOrgDefinition = new IntlOrgDefinition(token, text, line);

            //
            // The tetragraph, if followed by anything, must be followed by "=".
            //
            if (tokens.hasMoreTokens()) {
                // 'intl-org ABCD' with nothing else is accepted and defines an organization with
                // no members.
                String separator = tokens.nextToken();
                if (!separator.equals("=")) {
                    String message = "The international organization tetragraph must be followed by '='!";
                    int index = text.indexOf(token) + token.length() + 1;
                    throw new MarkingLoadError(message, text, line, index);
                }
            }
        }

        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();

            //
            // If the next token is a '+' then the membership definition
            // carries over to another line.
            //
            if (token.equals("+")) {
                // '+' must be the last token. It leaves intlOrgDefinition set, so parseLine routes
                // the next line here.
                continued = true;
            } else {
                //
                // If continuation was indicated and additional tokens
                // were encountered - issue an error.
                //
                if (continued) {
                    String message = "Nothing may appear after the continuation '+'!";
                    int index = text.indexOf('+') + 1;
                    throw new MarkingLoadError(message, text, line, index);
                }

                //
                // A 4 character token is taken to be another, already
                // defined, international organization.
                //
                if (token.length() == 4) {
                    InternationalOrganization intlOrg = getInternationalOrganization(token);

                    if (intlOrg == null) {
                        String message = "No such international organization has been defined: " + token;
                        int index = text.indexOf(token) + 1;
                        throw new MarkingLoadError(message, text, line, index);
                    }
                }

                intlOrgDefinition.addMember(token);
            }
        }

        //
        // We've reached the last line, instantiate the international
        // organization.
        //
        if (continued == false) {
            // Without a trailing '+' the definition is complete and is registered at once.
            intlOrgDefinition.instantiate();
            intlOrgDefinition = null;
            needUpdate.set(true);
        }
    }

    /**
     * Called by parseLine() to parse classification level definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseLevel(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            throw new MarkingLoadError("Missing parameter #1 (int)", text, line, text.length() + 1);
        }

        String token = tokens.nextToken();
        // The parameter text starts at the first occurrence of the value token. Example: 'level 2
        // "Title" "T" true' yields value 2, title Title, portion marking T and base true.
        String parameterText = text.substring(text.indexOf(token));

        Object[] parameterValues = this.parseParameters(parameterText, LEVEL_PARAMETER_TYPES, text, line);

        int value = ((Integer) parameterValues[0]).intValue();
        String title = (String) parameterValues[1];
        String portionMarking = (String) parameterValues[2];
        boolean base = ((Boolean) parameterValues[3]).booleanValue();

        ClassificationLevel level = new ClassificationLevel(value, title, portionMarking, base);
        // Levels are registered at once rather than deferred, so they do not raise needUpdate.
        this.addClassificationLevel(level);
    }

    /**
     * Parses a single line of a markings file. Blank lines and lines starting
     * with '#' are ignored; otherwise the first token is the command, or a
     * marking type alias.
     *
     * @param text Line to parse.
     * @param line The currently processing line number.
     * @exception MarkingLoadError if the line contains an invalid or
     *                             inappropriate non-standard marking command.
     */
    protected void parseLine(String text, int line) throws MarkingLoadError {
        // While a '+' continuation is pending, every line comes here untrimmed and unfiltered. A
        // '#' line is not skipped; its tokens are read as members. A line with no tokens, such as
        // a blank line, completes the definition.
        if (intlOrgDefinition != null) {
            StringTokenizer tokens = new StringTokenizer(text);
            int count = tokens.countTokens();

            this.parseIntlOrg(text, line, tokens, count);

            return;
        }

        String trimmed = text.trim();

        //
        // Ignore blank lines and comments.
        //
        if ((trimmed.length() == 0) || trimmed.startsWith("#")) {
            return;
        }

        // The line is tokenized untrimmed. The default delimiters are whitespace, so leading
        // indentation is skipped. count includes the command word itself, which is why each parser
        // tests count == 1 for a bare command.
        StringTokenizer tokens = new StringTokenizer(text);
        int count = tokens.countTokens();
        String command = tokens.nextToken();

        // Command words are matched case-sensitively, but marking type aliases are looked up in
        // lower case. A type alias spelled like a command word is never reached through the
        // fallback branch, because the command wins.
        if (command.equals(DISCONTINUED_COMMAND)) {
            this.parseDiscontinued(text, line, tokens, count);
        } else if (command.equals(INTL_ORG_COMMAND)) {
            this.parseIntlOrg(text, line, tokens, count);
        } else if (command.equals(SET_COMMAND)) {
            this.parseSet(text, line, tokens, count);
        } else if (command.equals(ORDER_COMMAND)) {
            this.parseOrder(text, line, tokens, count);
        } else if (command.equals(PROPERTY_COMMAND)) {
            this.parseProperty(text, line, tokens, count);
        } else if (command.equals(RULE_COMMAND)) {
            this.parseRule(text, line, tokens, count);
        } else if (command.equals(SEPARATOR_COMMAND)) {
            this.parseSeparator(text, line, tokens, count);
        } else if (command.equals(SYNONYM_COMMAND)) {
            this.parseSynonym(text, line, tokens, count);
        } else if (command.equals(TYPE_COMMAND)) {
            this.parseType(text, line, tokens, count);
        } else if (command.equals(LEVEL_COMMAND)) {
            this.parseLevel(text, line, tokens, count);
        } else if (command.equals(COMBINE_COMMAND)) {
            this.parseCombine(text, line, tokens, count);
        } else if (command.equals(COMBINER_COMMAND)) {
            this.parseCombiner(text, line, tokens, count);
        } else if (command.equals(VALID_VALUES_COMMAND)) {
            this.parseValidValues(text, line, tokens, count);
        } else {
            //
            // If no other command has been matched then it is assumed
            // that the command is a marking type alias.
            //
            this.parseMarking(command, text, line, tokens, count);
        }
    }

    /**
     * Called by parseLine() to parse set definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             marking definition is encountered.
     */
    protected void parseSet(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            throw new MarkingLoadError("Missing set alias!", text, line, text.length() + 1);
        } else if (count == 2) {
            throw new MarkingLoadError("Missing set items!", text, line, text.length() + 1);
        }

        String alias = tokens.nextToken();

        List items = new ArrayList();
        while (tokens.hasMoreTokens()) {
            items.add(tokens.nextToken());
        }

        //
        // Simple check used to ensure set aliases are
        // well formed.
        //
        if (!alias.startsWith("$") && !alias.startsWith("&")) {
            // The first character selects the kind of set: '$' builds an or set and '&' builds an
            // and set.
            String message = "Set aliases must begin with '$' or '&': " + alias;
            throw new MarkingLoadError(message, text, line, text.indexOf(alias) + 1);
        }

        //
        // Set definitions generally need marking definitions, and thus
        // cannot be immediately instantiated. Record the information
        // needed to instantiate the set.
        //
        SetDefinition definition = new SetDefinition(alias, items, text, line);
        // Keyed in lower case. A second pending definition with the same alias replaces the first.
        setDefinitions.put(alias.toLowerCase(), definition);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse marking definitions.
     *
     * @param command Command read from first line token.
     * @param line    The currently processing line (used in error messages).
     * @param text    The currently processing text (used in error messages).
     * @param tokens  StringTokenizer instance preset to the line to parse.
     * @param count   The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             marking definition is encountered.
     */
    protected void parseMarking(String command, String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            throw new MarkingLoadError("Missing marking alias!", text, line, text.length() + 1);
        }

        //
        // Check if the command is a type alias.
        //
        TypeDefinition type = (TypeDefinition) typeMap.get(command.toLowerCase());

        //
        // Nope, not an alias.
        //
        if (type == null) {
            throw new MarkingLoadError("Unknown command or marking type: " + command, text, line, text.indexOf(command) + 1);
        }

        String alias = tokens.nextToken();

        if (markingDefinitions.containsKey(alias.toLowerCase())) {
            throw new MarkingLoadError("Duplicate marking alias: " + alias.toLowerCase(), text, line, text.indexOf(alias) + 1);
        }

        //
        // Marking definitions may require access to other markings, and
        // thus are not immediately instantiated. Record the information
        // needed to instantiate the marking.
        //
        String parameterText = "";
        if (tokens.hasMoreTokens()) {
            // An empty delimiter set makes nextToken return the entire rest of the line, leading
            // whitespace included. This keeps quoted strings that contain spaces intact.
            // parseParameters skips the leading whitespace.
            parameterText = tokens.nextToken("");
        }

        Class[] parameterTypes = type.getParameterTypes();
        // Parameters are parsed now, not at instantiation. A marking parameter must therefore name
        // an alias defined on an earlier line or already loaded.
        Object[] parameters = this.parseParameters(parameterText, parameterTypes, text, line);
        MarkingDefinition definition = new MarkingDefinition(alias, type, parameters, text, line);
        markingDefinitions.put(alias.toLowerCase(), definition);
        needUpdate.set(true);
    }

    /**
     * Parses parameter values from the given text, based upon the specified set
     * of types.
     *
     * @param parameterText Text to parse.
     * @param parameterTypes Types of parameters to parse.
     * @param text The currently processing text (used in error messages).
     * @param line The currently processing line (used in error messages).
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             marking definition is encountered.
     */
    protected Object[] parseParameters(String parameterText, Class[] parameterTypes, String text, int line) throws MarkingLoadError {
        // Consumes parameterText from left to right, one parameter per type, with position as the
        // index of the first unread character. Error columns are 1-based offsets into text, found
        // by adding where parameterText starts within text. Example: parameterText ` "Alpha" 3`
        // with types String and int gives {"Alpha", 3}. The closing quote is at index 7, so
        // position becomes 8. The token "3" sits at index 9, which leaves position at 10, the full
        // length, so no extra text is reported.
        Object[] parameters = new Object[parameterTypes.length];
        int position = 0;

        for (int i = 0; i < parameterTypes.length; ++i) {
            if (parameterTypes[i].equals(String.class)) {
                int start = position;

                for (; start < parameterText.length(); ++start) {
                    char ch = parameterText.charAt(start);

                    // Only whitespace may come before the opening quote.
                    if (ch == '"') {
                        break;
                    } else if (!Character.isWhitespace(ch)) {
                        throw new MarkingLoadError("String parameter not quoted!", text, line, start + text.indexOf(parameterText) + 1);
                    }
                }

                if (start >= parameterText.length()) {
                    throw new MarkingLoadError("Missing parameter #" + (i + 1) + " (String)",
                                               text, line,
                                               text.length() + 1);
                }

                // There is no escape syntax. The first quote after the opening one ends the
                // string, so a string parameter cannot contain a double quote. An empty pair of
                // quotes gives an empty string.
                int end = parameterText.indexOf('"', start + 1);

                if (end == -1) {
                    throw new MarkingLoadError("String parameter missing end quote!",
                                               text, line,
                                               start + text.indexOf(parameterText) + 1);
                }

                parameters[i] = parameterText.substring(start + 1, end);
                position = end + 1;
            } else if (parameterTypes[i].equals(int.class) || parameterTypes[i].equals(Integer.class)) {
                StringTokenizer tokenizer = new StringTokenizer(parameterText.substring(position));

                if (!tokenizer.hasMoreTokens()) {
                    throw new MarkingLoadError("Missing parameter #" + (i + 1) + " (int)",
                                               text, line,
                                               text.length() + 1);
                }

                String token = "";
                try {
                    token = tokenizer.nextToken();
                    // Integer accepts an optional sign. A value outside the int range throws
                    // NumberFormatException and is reported as an invalid integer.
                    parameters[i] = new Integer(token);
                    // Searching from position stops an identical earlier substring, such as the
                    // same digits inside a preceding quoted string, from being taken for this
                    // token.
                    position = parameterText.indexOf(token, position) + token.length();
                } catch (NumberFormatException nfe) {
                    throw new MarkingLoadError("Invalid integer parameter: " + token, text, line,
                                               text.indexOf(token, position + text.indexOf(parameterText)) + 1);
                }
            } else if (parameterTypes[i].equals(boolean.class) || parameterTypes[i].equals(Boolean.class)) {
                StringTokenizer tokenizer = new StringTokenizer(parameterText.substring(position));

                if (!tokenizer.hasMoreTokens()) {
                    throw new MarkingLoadError("Missing parameter #" + (i + 1) + " (boolean)",
                                               text, line,
                                               text.length() + 1);
                }

                String token = "";
                try {
                    token = tokenizer.nextToken();
                    // Only true or false, in any letter case, are accepted. Anything else is
                    // routed through the NumberFormatException handler so both failures share one
                    // message.
                    if (!token.equalsIgnoreCase("true") && !token.equalsIgnoreCase("false")) {
                        throw new NumberFormatException(token);
                    }
                    parameters[i] = Boolean.valueOf(token);
                    position = parameterText.indexOf(token, position) + token.length();
                } catch (NumberFormatException nfe) {
                    throw new MarkingLoadError("Invalid boolean parameter: " + token, text, line,
                                               text.indexOf(token, position + text.indexOf(parameterText)) + 1);
                }
            } else if (parameterTypes[i].equals(Marking.class)) {
                StringTokenizer tokenizer = new StringTokenizer(parameterText.substring(position));
                if (!tokenizer.hasMoreTokens()) {
                    throw new MarkingLoadError("Missing parameter #" + (i + 1) + " (int)", text, line, text.length() + 1);
                }

                String token = tokenizer.nextToken();

                // Resolved at once with errorOnFail false, which may instantiate a pending marking
                // definition during parsing. A null result means there is no such alias, and it is
                // reported at this token.
                parameters[i] = loadMarking(token, false);
                if (parameters[i] == null) {
                    throw new MarkingLoadError("Invalid marking parameter (no such alias): " + token, text, line, text.indexOf(token, position + text.indexOf(parameterText)) + 1);
                }
                position = parameterText.indexOf(token, position) + token.length();
            } else {
                //
                // This should never be reached because parseType() should
                // have disallowed unsupported parameter types.
                //
                throw new InternalError("parseParameters() cannot parse a parameter type that parseType() allowed: " + parameterTypes[i]);
            }
        }

        // Trailing whitespace is allowed; any other leftover text is an error.
        if (position < parameterText.length()) {
            String extra = parameterText.substring(position).trim();

            if (extra.length() > 0) {
                throw new MarkingLoadError("Too many parameters!", text, line, text.indexOf(extra, position) + 1);
            }
        }

        return parameters;
    }

    /**
     * Called by parseLine() to parse property assignments.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseProperty(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Missing property name.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing property name!", text, line, text.length() + 1);
        }

        //
        // Missing property value.
        //
        if (count < 4) {
            // 'property <name> = <value>' needs at least four whitespace-separated tokens.
            // 'name=value' written without spaces is therefore reported as a missing value.
            throw new MarkingLoadError("Missing property value!", text, line, text.length() + 1);
        }

        //
        // Parse the property name.
        //
        String name = tokens.nextToken();

        //
        // Ensure property name is followed by '='.
        //
        String separator = tokens.nextToken();
        // After the '=', the rest of the line, inner spaces included, is taken as the value and
        // trimmed. Example: 'property a = x y' sets a to 'x y'.
        if (!separator.equals("=")) {
            int start = text.indexOf(name);
            int index = text.indexOf(separator, start);
            String message = "Property name must be followed by '='";
            throw new MarkingLoadError(message, text, line, index);
        }

        //
        // Parse the property value stripping leading and trailing
        // whitespace.
        //
        String value = tokens.nextToken("\r\n").trim();

        //
        // Assign the property.
        //
        this.setProperty(name, value);
    }

    /**
     * Called by parseLine() to parse marking ordering definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             marking order definition is encountered.
     */
    protected void parseOrder(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Missing class identifier.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing order class!", text, line, text.length() + 1);
        }

        //
        // Missing markings.
        //
        if (count == 2) {
            throw new MarkingLoadError("Missing order markings!", text, line, text.length() + 1);
        }

        String token = tokens.nextToken();

        //
        // Only class identifiers are allowed.
        //
        String className = validateAlias(token, TOKEN_CLASS, text, line);

        List items = new ArrayList();
        while (tokens.hasMoreTokens()) {
            String item = tokens.nextToken();
            // Duplicates are found by exact, case-sensitive comparison of the items as written.
            if (items.contains(item)) {
                String message = "Duplicate entry in order for " + className + ": " + item;
                int position = text.indexOf(item) + 1;
                // The second search starts past the first occurrence, so the column points at the
                // repeated item.
                position = text.indexOf(item, position) + 1;
                throw new MarkingLoadError(message, text, line, position);
            }
            items.add(item);
        }

        //
        // The ordering list must be instantiated later (*after* all
        // markings and sets have been instantiated).
        //
        OrderDefinition order = new OrderDefinition(className, items, line, text);
        orderDefinitions.add(order);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse combination and combinability rule
     * definitions.
     * <p/>
     * <p>
     * Rule syntax is as follows:
     * <p/>
     * <blockquote>
     * <p/>
     * <pre>
     * rule &lt;subject&gt; &lt;action&gt; &lt;object&gt; [&lt;scope&gt;]
     * </pre>
     *  </blockquote>
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if a rule is not well formed.
     */
    protected void parseRule(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Missing subject marking.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing rule subject marking!", text, line, text.length() + 1);
        }
        //
        // Missing action.
        //
        else if (count == 2) {
            throw new MarkingLoadError("Missing rule action!", text, line, text.length() + 1);
        }
        //
        // Missing object marking.
        //
        else if (count == 3) {
            throw new MarkingLoadError("Missing rule object marking!", text, line, text.length() + 1);
        }

        //
        // Parse the subject marking.
        //
        String subject = tokens.nextToken();

        //
        // Check if the subject marking is known.
        //
        String subjectKey = subject.toLowerCase();
        // Known or pending markings and sets are kept as written. Anything else is replaced by the
        // resolved class name, or parseClass throws.
        if (!byAlias.containsKey(subjectKey) && !markingSets.containsKey(subjectKey) && !markingDefinitions.containsKey(subjectKey)
            && !setDefinitions.containsKey(subjectKey)) {
            subject = parseClass(subject, text, line);
        }

        //
        // Parse and validate the action.
        //
        String actionString = tokens.nextToken();
        int action = this.parseAction(actionString, text, line);

        //
        // Parse the object marking.
        //
        String object = tokens.nextToken();

        String objectKey = object.toLowerCase();
        if (!byAlias.containsKey(objectKey) && !markingSets.containsKey(objectKey) && !markingDefinitions.containsKey(objectKey)
            && !setDefinitions.containsKey(objectKey)) {
            object = parseClass(object, text, line);
        }

        //
        // Parse the scope.
        //
        RuleScope scope = RuleScope.ALL;

        // The scope is optional and defaults to ALL.
        if (tokens.hasMoreTokens()) {
            String scopeToken = tokens.nextToken();

            if ((scope = RuleScope.valueOf(scopeToken)) == null) {
                String message = "Invalid rule scope: " + scopeToken + " (Valid scopes: PORTION, DOCUMENT, ALL)";
                int offset = text.indexOf(scopeToken) + 1;
                throw new MarkingLoadError(message, text, line, offset);
            }
        }

        // At most one token, the scope, may follow the object.
        if (tokens.hasMoreTokens()) {
            String extra = tokens.nextToken();
            String message = "Extra text after rule: " + extra;
            int offset = text.indexOf(extra) + 1;
            throw new MarkingLoadError(message, text, line, offset);
        }

        RuleDefinition definition = new RuleDefinition(subject, action, object, scope);
        ruleDefinitions.add(definition);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse marking separator definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseSeparator(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Missing subject marking.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing separator marking or class!", text, line, text.length() + 1);
        }
        //
        // Missing separator.
        //
        else if (count == 2) {
            throw new MarkingLoadError("Missing separator!", text, line, text.length() + 1);
        }

        //
        // Marking, set or class identifiers are allowed.
        //
        String subject = validateAlias(tokens.nextToken(), TOKEN_CLASS | TOKEN_SET | TOKEN_MARKING, text, line);

        String separator = tokens.nextToken();
        int position = text.indexOf(separator);

        // The separator is a single token, so it cannot contain whitespace.
        if (tokens.hasMoreTokens()) {
            throw new MarkingLoadError("Too many parameters!", text, line, text.indexOf(tokens.nextToken(), position) + 1);
        }

        //
        // The marking separator must be instantiated later (*after* all
        // markings and sets have been instantiated).
        //
        SeparatorDefinition definition = new SeparatorDefinition(subject, separator);
        separatorDefinitions.add(definition);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse synonym definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             marking synonym definition is encountered.
     */
    protected void parseSynonym(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        //
        // Must have some text after the command and an '='.
        //
        if (count == 1) {
            throw new MarkingLoadError("Missing non-standard marking text: synonym <non-standard> = <corrected>", text, line, text.length() + 1);
        } else if (text.indexOf('=') == -1) {
            throw new MarkingLoadError("Missing '=': synonym <non-standard> = <corrected>", text, line, text.length() + 1);
        }

        //
        // Read the non-standard marking.
        //
        String nonStandard = tokens.nextToken("=").trim();
        // Switching the delimiter to '=' makes the first token everything between the command and
        // the first '='. Example: 'synonym A B = C D' gives nonStandard 'A B' and corrected 'C D'.
        if (nonStandard.length() == 0) {
            throw new MarkingLoadError("Missing non-standard marking text: synonym <non-standard> = <corrected>",
                                       text, line,
                                       text.length() + 1);
        }

        if (!tokens.hasMoreTokens()) {
            throw new MarkingLoadError("Missing corrected marking text: synonym <non-standard> = <corrected>",
                                       text, line,
                                       text.length() + 1);
        }

        //
        // Read the corrected marking. Note: we do not validate the text
        //
        String corrected = tokens.nextToken("=").trim();
        if (corrected.length() == 0) {
            throw new MarkingLoadError("Missing corrected marking text: synonym <non-standard> = <corrected>", text, line, text.length() + 1);
        }

        //
        // Add the synonym to the list.
        //
        this.addSynonym(nonStandard, corrected);
    }

    /**
     * Called by parseLine() to parse type alias definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseType(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            throw new MarkingLoadError("Missing type alias!", text, line, text.length() + 1);
        } else if (count == 2) {
            throw new MarkingLoadError("Missing class name!", text, line, text.length() + 1);
        }

        String alias = tokens.nextToken();

        // Type aliases are stored in lower case. A repeated alias is an error, not a replacement.
        if (typeMap.containsKey(alias.toLowerCase())) {
            throw new MarkingLoadError("Duplicate type alias: " + alias, text, line, text.indexOf(alias) + 1);
        }

        String markingClass = tokens.nextToken();

        Class[] parameterTypes = new Class[count - 3];
        String token = "";

        for (int i = 0; i < count - 3; i++) {
            token = tokens.nextToken();

            // Only int, integer, string and marking are accepted, in any letter case.
            // parseParameters also handles boolean, but only classification levels use that path.
            if (token.equalsIgnoreCase("int") || token.equalsIgnoreCase("integer")) {
                // The primitive int class is used, so the marking class needs a constructor
                // declared with int, not Integer. Reflective invocation unboxes the parsed
                // Integer.
                parameterTypes[i] = int.class;
            } else if (token.equalsIgnoreCase("string")) {
                parameterTypes[i] = String.class;
            } else if (token.equalsIgnoreCase("marking")) {
                parameterTypes[i] = Marking.class;
            } else {
                throw new MarkingLoadError("Unsupported parameter class: " + token, text, line, text.indexOf(token));
            }
        }

        // The class is not loaded here. TypeDefinition resolves it on first instantiation, so a
        // bad class name is reported when the first marking of this type is built.
        TypeDefinition type = new TypeDefinition(markingClass, parameterTypes, text, line);
        typeMap.put(alias.toLowerCase(), type);
        needUpdate.set(true);
    }

    /**
     * Called by parseLine() to parse valid values definitions.
     *
     * @param line   The currently processing line (used in error messages).
     * @param text   The currently processing text (used in error messages).
     * @param tokens StringTokenizer instance preset to the line to parse.
     * @param count  The number of tokens in the StringTokenizer instance.
     * @exception MarkingLoadError if an invalid or inappropriate non-standard
     *                             markings definition is encountered.
     */
    protected void parseValidValues(String text, int line, StringTokenizer tokens, int count) throws MarkingLoadError {
        if (count == 1) {
            throw new MarkingLoadError("Missing key!", text, line, text.length() + 1);
        }

        String key = tokens.nextToken();

        Set validValues = new HashSet();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            // '+' merges in the values already set for the key; without it, the new list replaces
            // them. Example: if key k holds {a}, 'valid-values k + b' sets {a, b} and
            // 'valid-values k b' sets {b}. A key given no values gets an empty set.
            if (token.equals("+")) {
                Set existingValidValues = this.getValidValues(key);
                if (existingValidValues != null) {
                    validValues.addAll(existingValidValues);
                }
            } else {
                validValues.add(token);
            }
        }

        this.setValidValues(key, validValues);
        needUpdate.set(true);
    }

    /**
     * Sets whether the markings may be loaded from the
     * "fenronia.classification.markings" system property or the classpath
     * when the preset URLs cannot be read. If <code>false</code>, failing to
     * read the last preset URL is an error.
     *
     * @param allowed Indicates whether local markings may be used.
     */
    public static void setAllowLocalMarkings(boolean allowed) {
        // The flag is static and shared, and it is read only while a load is in progress.
        allowLocalMarkings = allowed;
    }

    /**
     * Sets the primary URL to the markings file.
     *
     * @param url URL to the markings file.
     * @see #setSecondaryURL
     */
    public static void setPrimaryURL(URL url) {
        // The URL is static and shared by every loader. A loader reads it only during its first
        // successful load, so it must be set before then.
        primaryURL = url;
    }

    /**
     * Sets the secondary URL to the markings file.
     *
     * @param url URL to the markings file.
     * @see #setPrimaryURL
     */
    public static void setSecondaryURL(URL url) {
        secondaryURL = url;
    }

    /**
     * Instantiates all <code>Marking</code> definitions, sets, rules,
     * separators, orderings, discontinued marking handlers and combiners.
     */
    @Override
    protected synchronized void update() {
        //
        // Don't do anything if no new definitions have been added.
        //
        if (!needUpdate.getAndSet(false)) {
            // needUpdate is cleared before the work starts. Parse methods, and the failure path of
            // loadMarkingFile, raise it again when more work appears. The steps below run in
            // dependency order. Markings come first because sets resolve their members through
            // byAlias. Rules, separators, orders, discontinued handlers and combiners follow
            // because they may name markings or sets. Combiners come last because parseAlias
            // resolves their aliases only at that point.
            return;
        }

        //
        // Ensure the markings file has been loaded.
        //
        this.loadMarkingFile();

        //
        // Instantiate marking aliases.
        //
        this.instantiateMarkings();

        //
        // Instantiate marking sets (Assumes marking aliases instantiated).
        //
        this.instantiateMarkingSets();

        //
        // Instantiate combination and combinability rules.
        //
        this.instantiateRules();

        //
        // Instantiate marking separators.
        //
        this.instantiateMarkingSeparators();

        //
        // Instantiate marking orders.
        //
        this.instantiateMarkingOrders();

        //
        // Instantiate discontinued marking handlers (assumes marking sets
        // instantiated).
        //
        this.instantiateDiscontinuedMarkingHandlers();

        //
        // Instantiate custom marking combiners.
        //
        this.instantiateMarkingCombiners();
    }

    /**
     * Used internally by FlatFileMarkingLoader to defer the instantiation of
     * discontinued marking handlers.
     */
    protected class DiscontinuedMarkingHandlerDefinition {
        /** Discontinued marking alias or class. */
        private String discontinued;

        /** Replacement marking aliases. */
        private Set parameters;

        /** Handling definition. */
        private String handling;

        /**
         * Constructor.
         *
         * @param discontinued Discontinued marking alias or class.
         * @param handling     Handling definition.
         * @param parameters   Set of parameters to the handler (only the
         *                     replacement handler uses this).
         */
        protected DiscontinuedMarkingHandlerDefinition(String discontinued, String handling, Set parameters) {
            super();

            this.discontinued = discontinued;
            this.handling = handling;
            this.parameters = parameters;
        }

        /**
         * Instantiates the discontinued marking handling.
         *
         * @exception MarkingLoadError if a marking cannot be matched to an alias.
         */
        protected void instantiate() throws MarkingLoadError {
            String key = this.discontinued.toLowerCase();

            // The subject is looked up first as a registered marking, then as a set, then as a
            // marking type class.
            Markings discontinuedMarkings = FlatFileMarkingLoader.this.byAlias.get(key);

            //
            // Try to fetch a known single discontinued marking.
            //
            if (discontinuedMarkings != null) {
                this.instantiate(discontinuedMarkings);
            }

            //
            // Similarly, try to fetch a set.
            //
            else {
                discontinuedMarkings = (Markings) FlatFileMarkingLoader.this.markingSets.get(key);
                if (discontinuedMarkings != null) {
                    Iterator it;
                    // SetDefinition builds only MarkingAndSet and MarkingOrSet, so the two casts
                    // cover every set it stores. Each member of the set gets its own handler.
                    if (discontinuedMarkings instanceof MarkingAndSet) {
                        it = ((MarkingAndSet) discontinuedMarkings).iterator();
                    } else {
                        it = ((MarkingOrSet) discontinuedMarkings).iterator();
                    }

                    while (it.hasNext()) {
                        Markings m = (Markings) it.next();
                        this.instantiate(m);
                    }
                }

                //
                // Try to locate a class for the discontinued argument.
                //
                else {
                    try {
                        discontinuedMarkings = AbstractMarkingLoader.getMarkingType(this.discontinued);
                        this.instantiate(discontinuedMarkings);
                    } catch (ClassNotFoundException cnfe) {
                        throw new InternalError("No such marking alias or class: " + this.discontinued);
                    }
                }
            }
        }

        /**
         * Instantiates a handler for the specified <code>Markings</code> object.
         *
         * @param discontinuedMarkings The <code>Markings</code>
         *                             object for which to add a handling.
         * @throws MarkingLoadError if there's an error loading a required marking.
         */
        protected void instantiate(Markings discontinuedMarkings) throws MarkingLoadError {
            DiscontinuedMarkingHandler handler = null;

            //
            // Create the handler.
            //
            if (this.handling.equalsIgnoreCase(DISALLOW_HANDLING)) {
                handler = DiscontinuedMarkingHandler.DISALLOW_HANDLER;
            } else if (this.handling.equalsIgnoreCase(REMOVE_HANDLING)) {
                handler = DiscontinuedMarkingHandler.REMOVE_HANDLER;
            } else if (this.handling.equalsIgnoreCase(REPLACE_HANDLING)) {
                Set replacementMarkings = new HashSet();
                boolean useSourceMarked = false;

                Iterator it = this.parameters.iterator();
                while (it.hasNext()) {
                    // Replacements were checked at parse time and markings are instantiated before
                    // handlers, so a missing alias here is an internal error.
                    String key = ((String) it.next()).toLowerCase();
                    if (key.equalsIgnoreCase(SOURCE_MARKED_ALIAS)) {
                        useSourceMarked = true;
                    } else {
                        Marking marking = null;

                        //
                        // Ensure the replacement is known.
                        //
                        if ((marking = FlatFileMarkingLoader.this.byAlias.get(key)) == null) {
                            throw new InternalError("No such marking alias: " + key);
                        }

                        replacementMarkings.add(marking);
                    }
                }

                // source-marked does not name a marking; it only sets the flag passed to the
                // replacer.
                handler = new DiscontinuedMarkingReplacer(replacementMarkings, useSourceMarked);
            }
            //
            // Cannot deal with an unknown handling definition - fail.
            //
            else {
                throw new InternalError("Invalid marking handling: " + this.handling);
            }

            //
            // Register the handler (can throw MarkingLoadError).
            //
            FlatFileMarkingLoader.this.addDiscontinuedMarkingHandler(discontinuedMarkings, handler);
        }
    }

    /**
     * <p>
     * International organization declarations may be used in markings files
     * as follows:
     * <p>
     * <blockquote>
     * <p/>
     * <pre>
     * intl-org &lt;value&gt; = &lt;value&gt;...
     * </pre>
     *  </blockquote>
     *  <p>
     * Four character members must name international organizations that have
     * already been defined.
     * </p>
     * <p/>
     * <p>
     * Declarations that wrap across lines can be signaled by placing '+' as the
     * last token of the line.
     * </p>
     */
    protected class IntlOrgDefinition {
        /** Tetragraph of the international organization. */
        private String tetragraph;

        /** Members of the international organization. */
        private Set membership = new HashSet(255);

        /** Line number of the definition (used in error messages). */
        private int line;

        /** Text of the definition (used in error messages). */
        private String text;

        /**
         * Constructor.
         *
         * @param tetragraph The international organization's tetragraph.
         * @param text       The currently processing text (used in error messages).
         * @param line       The currently processing line (used in error messages).
         */
        protected IntlOrgDefinition(String tetragraph, String text, int line) {
            this.tetragraph = tetragraph;
            this.text = text;
            this.line = line;
        }

        /**
         * Adds an international organization member.
         *
         * @param graph Value of the tetragraph to add.
         */
        protected void addMember(String graph) {
            this.membership.add(graph);
        }

        /**
         * Instantiates the International Organization and adds it to the list.
         *
         * @exception MarkingLoadError if the organization cannot be added.
         */
        protected void instantiate() throws MarkingLoadError {
            InternationalOrganization intlOrg = new InternationalOrganization(this.tetragraph, this.membership);

            try {
                FlatFileMarkingLoader.this.addInternationalOrganization(intlOrg);
            } catch (MarkingLoadError mle) {
                //
                // Translate to a MarkingLoadError generated from the context
                // of processing the markings file.
                //
                int column = this.text.indexOf(this.tetragraph) + 1;
                // text and line belong to the first line of the definition. A failure is reported
                // there even when the members spanned several lines.
                throw new MarkingLoadError(mle.getMessage(), this.text, this.line, column);
            }
        }
    }

    /** Definition of a change based <code>MarkingCombiner</code>. */
    protected class ChangeCombinerDefinition implements Definition {
        /** First criteria for combining. */
        private String criteria1 = null;

        /** Second criteria for combining. */
        private String criteria2 = null;

        /** Actions to perform on the combination of the two criteria. */
        private List actions = null;

        /**
         * ChangeCombinerDefinition constructor.
         *
         * @param criteria1 First criteria.
         * @param criteria2 Second criteria.
         * @param actions Actions to perform.
         */
        protected ChangeCombinerDefinition(String criteria1, String criteria2, List actions) {
            this.criteria1 = criteria1;
            this.criteria2 = criteria2;
            this.actions = actions;
        }

        /** Instantiates and returns a new ChangeCombiner with the defined parameters. */
        public Object instantiate() {
            // Aliases are resolved only now, after markings and sets exist. This is why update()
            // instantiates combiners last.
            Markings first = parseAlias(this.criteria1);
            Markings second = parseAlias(this.criteria2);
            String action;
            String object;
            ClassificationChange change;

            Iterator it = this.actions.iterator();
            List changes = new ArrayList();
            while(it.hasNext()) {
                action = (String) it.next();
                // actions alternates action and object exactly as parseCombine built it, so two
                // items are taken on each pass.
                object = (String) it.next();

                // Change type 1 adds, 0 removes.
                if (action.equals(ADD_COMBINE_ACTION)) {
                    change = new ClassificationChange(ClassificationChange.ADD, parseAlias(object));
                }
                else if (action.equals(REMOVE_COMBINE_ACTION)) {
                    change = new ClassificationChange(ClassificationChange.REMOVE, parseAlias(object));
                }
                else {
                    throw new InternalError("Unsupported combination action: " + action);
                }

                changes.add(change);
            }

            return new ChangeCombiner(first, second, changes);
        }

        /**
         * @return a String representation of the definition
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            result.append("ChangeCombiner<");
            result.append(this.criteria1);
            result.append("+");
            result.append(this.criteria2);
            result.append("->");

            Iterator it = this.actions.iterator();
            while(it.hasNext()) {
                result.append(it.next());

                if (it.hasNext()) {
                    result.append(',');
                }
            }
            result.append(">");

            return result.toString();
        }
    }

    /**
     * Used by parseCombiner() to keep track of the custom marking combiner
     * definition so that it may be instantiated after the complete markings
     * file has been parsed.
     */
    protected static class CustomCombinerDefinition implements Definition {
        /** Class name of the combiner. */
        private String className = null;

        /**
         * CustomCombinerDefinition constructor.
         *
         * @param className Class name to be used for instantiation.
         */
        protected CustomCombinerDefinition(String className) {
            this.className = className;
        }

        /**
         * Instantiates and returns a <code>MarkingCombiner</code> identified by
         * the class name.
         *
         * @return MarkingCombiner identified by the class name
         * @throws InternalError if the combiner cannot be instantiated.
         */
        public Object instantiate() {
            Class combinerClass;

            try {
                combinerClass = AbstractMarkingLoader.loadClass(this.className);
            } catch (ClassNotFoundException cnfe) {
                throw new InternalError(cnfe.getMessage());
            }

            // Checked before construction so that a wrong class gets a clear message. newInstance
            // needs an accessible no-argument constructor.
            if (!MarkingCombiner.class.isAssignableFrom(combinerClass)) {
                String message = combinerClass.getName() + " does not implement the MarkingCombiner" + " interface!";
                throw new InternalError(message);
            }

            try {
                return combinerClass.newInstance();
            } catch (Exception e) {
                String message = "Could not create a new " + combinerClass.getName() + " instance: " + e.getMessage();
                throw new InternalError(message);
            }
        }

        /**
         * @return a String representation of the definition
         */
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();

            buffer.append("CustomCombiner<");
            buffer.append(this.className);
            buffer.append(">");

            return buffer.toString();
        }
    }

    /**
     * Used internally to track, verify and set set definitions for deferred
     * instantiation.
     *
     * @see #setDefinitions
     */
    protected class SetDefinition implements Definition {
        /** Aliases in the set. */
        private List items;

        /** Line number of the definition (used in error messages). */
        private int line;

        /** Set alias. */
        private String name;

        /** Text of the definition (used in error messages). */
        private String text;

        /**
         * Constructor.
         *
         * @param name  The name of the set; its first character selects an or ('$') or an and ('&') set.
         * @param items The list of aliases associated with the set.
         * @param text  The currently processing text (used in error messages).
         * @param line  The currently processing line (used in error messages).
         */
        protected SetDefinition(String name, List items, String text, int line) {
            this.name = name;
            this.items = items;
            this.text = text;
            this.line = line;

            // The count check in parseSet guarantees only one item; the two-item minimum is
            // enforced here. Example: 'set $x a' fails, and 'set $x a b' passes.
            if (name.startsWith("$") && (items.size() < 2)) {
                String message = "Or sets may not have fewer than two markings: " + name;
                throw new MarkingLoadError(message, text, line, text.indexOf(name) + 1);
            }

            if (name.startsWith("&") && (items.size() < 2)) {
                String message = "And sets may not have fewer than two markings: " + name;
                throw new MarkingLoadError(message, text, line, text.indexOf(name) + 1);
            }
        }

        /**
         * Instantiates the definition into an or set or an and set of
         * <code>Markings</code> objects.
         *
         * @return Markings object identified by the set definition.
         * @exception MarkingLoadError if a marking cannot be loaded.
         */
        public Object instantiate() throws MarkingLoadError {
            // The set is a HashSet, so an item listed twice counts once in the built set.
            Set markings = new HashSet();

            String alias;

            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                alias = (String) it.next();

                markings.add(FlatFileMarkingLoader.this.parseAlias(alias));
            }

            if (this.name.startsWith("$")) {
                return new MarkingOrSet(markings);
            } else if (this.name.startsWith("&")) {
                return new MarkingAndSet(markings);
            } else {
                throw new InternalError("Invalid set alias: " + this.name);
            }
        }
    }

    /**
     * Used internally to track, verify and set marking definitions for deferred
     * instantiation.
     *
     * @see #markingDefinitions
     */
    protected class MarkingDefinition {
        /** Marking alias. */
        private String alias;

        /** Line number of the definition (used in error messages). */
        private int line;

        /** Constructor parameter values. */
        private Object[] parameters;

        /** Text of the definition (used in error messages). */
        private String text;

        /** Type associated with the marking definition. */
        private TypeDefinition type;

        /**
         * @param alias      Marking alias.
         * @param type       Type associated with the marking definition.
         * @param parameters Valid parameter values in their actual, parsed types.
         * @param text       The currently processing text (used in error messages).
         * @param line       The currently processing line (used in error messages).
         */
        protected MarkingDefinition(String alias, TypeDefinition type, Object[] parameters, String text, int line) {
            this.alias = alias;
            this.type = type;
            this.parameters = parameters;
            this.text = text;
            this.line = line;
        }

        /**
         * Instantiates the marking type.
         *
         * @return A newly created Marking, or the existing Marking if this
         *         definition has already been instantiated.
         * @exception MarkingLoadError if the marking cannot be instantiated.
         */
        protected Marking instantiate() throws MarkingLoadError {
            Marking marking;
            String message = null;

            try {
                Constructor constructor = type.getConstructor();

                //
                // If the definition has already been instantiated, return
                // the marking loaded under its alias.
                //
                if (!markingDefinitions.containsValue(this)) {
                    return byAlias.get(this.alias.toLowerCase());
                }

                marking = (Marking) constructor.newInstance(parameters);
            } catch (InstantiationException ie) {
                throw new MarkingLoadError("Error instantiating marking: " +
                                           ie.getMessage(), this.text, this.line, 0);
            } catch (InvocationTargetException ite) {
                // The target exception's message is preferred because it comes from the marking
                // class itself.
                ite.printStackTrace();
                if (ite.getTargetException() != null) {
                    message = ite.getTargetException().getMessage();
                }
                //
                // Fall back to the wrapper's message.
                //
                else {
                    message = "Error instantiating marking: " + ite.getMessage();
                }

                throw new MarkingLoadError(message, this.text, this.line, 0);
            } catch (IllegalAccessException iae) {
                throw new MarkingLoadError("Error instantiating marking: " + iae.getMessage(), this.text, this.line, 0);
            }

            return marking;
        }
    }

    /**
     * Used internally to track, verify and set ordering of intra-type
     * <code>Marking</code> objects.
     * <p/>
     * <code>OrderDefinition</code> objects are instantiated after all markings
     * and sets have been instantiated.
     *
     * @see #orderDefinitions
     */
    protected class OrderDefinition {
        /** Name of the class identifying the ordered type. */
        private String className;

        /** Aliases in order. */
        private List markingOrder;

        /** Line number of the definition (used in error messages). */
        private int line;

        /** Text of the definition (used in error messages). */
        private String text;

        /**
         * Constructor.
         *
         * @param className    Name of the class identifying the required type.
         * @param markingOrder List of aliases in order.
         * @param line         The currently processing line (used in error messages).
         * @param text         The currently processing text (used in error messages).
         */
        protected OrderDefinition(String className, List markingOrder, int line, String text) {
            this.className = className;
            this.markingOrder = markingOrder;
            this.line = line;
            this.text = text;
        }

        /**
         * Instantiates the marking superiority ordering.
         *
         * @exception MarkingLoadError if the marking cannot be instantiated.
         */
        protected void instantiate() throws MarkingLoadError {
            MarkingType markingType;

            try {
                markingType = AbstractMarkingLoader.getMarkingType(className);
            } catch (ClassNotFoundException cnfe) {
                throw new InternalError("No such class: " + this.className);
            }

            List orderedMarkings = new ArrayList();
            Iterator it = this.markingOrder.iterator();
            while (it.hasNext()) {
                String item = (String) it.next();
                // Items resolve to registered markings or marking type classes only; set aliases
                // are not looked up.
                Markings marking = byAlias.get(item.toLowerCase());

                if (marking == null) {
                    try {
                        marking = AbstractMarkingLoader.getMarkingType(item);
                    } catch (ClassNotFoundException cnfe) {
                        String message = "No such marking alias or class: " + item;
                        int position = this.text.indexOf(item) + 1;
                        throw new MarkingLoadError(message, this.text, this.line, position);
                    }
                }

                orderedMarkings.add(marking);
            }

            setMarkingOrder(markingType, orderedMarkings);
        }
    }

    /**
     * Used internally to track, verify and set combination and combinability
     * rules.
     *
     * @see #ruleDefinitions
     */
    protected class RuleDefinition {
        /** Requires rule action. */
        protected static final int REQUIRES = 1;

        /** Disallows rule action. */
        protected static final int DISALLOWS = 2;

        /** Implies rule action. */
        protected static final int IMPLIES = 3;

        /** Rule action. */
        private int action;

        /** Alias or class of the object marking. */
        private String objectAlias;

        /** Scope in which the rule applies. */
        private RuleScope scope;

        /** Alias or class of the subject marking. */
        private String subjectAlias;

        /**
         * Constructor.
         *
         * @param subjectAlias Alias or class of the subject marking.
         * @param action Rule action.
         * @param objectAlias Alias or class of the object marking.
         * @param scope Scope in which the rule applies.
         */
        protected RuleDefinition(String subjectAlias, int action, String objectAlias, RuleScope scope) {
            this.subjectAlias = subjectAlias;
            this.action = action;
            this.objectAlias = objectAlias;
            this.scope = scope;
        }

        /** Resolves an alias, set or class name to a Markings object. */
        private Markings getObject(String alias) {
            // Same resolution order as parseAlias, without negation.
            Markings markings = byAlias.get(alias.toLowerCase());
            if (markings == null) {
                markings = (Markings) markingSets.get(alias.toLowerCase());
            }
            if (markings == null) {
                try {
                    markings = AbstractMarkingLoader.getMarkingType(alias);
                } catch (ClassNotFoundException cnfe) {
                    markings = loadMarking(alias);
                }
            }
            return markings;
        }

        /** Instantiates the definition. */
        private void instantiate() {
            Markings subject = this.getObject(this.subjectAlias);
            Markings object = this.getObject(this.objectAlias);

            if (this.action == DISALLOWS) {
                addDisallowsRule(subject, object, this.scope);
            }
            else if (this.action == REQUIRES) {
                addRequiresRule(subject, object, this.scope);
            }
            else if (this.action == IMPLIES) {
                addImpliesRule(subject, object, this.scope);
            }
            else {
                throw new InternalError("Unexpected rule action: " + this.action);
            }
        }

        /** @return a String representation of the rule */
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();

            buffer.append("Rule<");
            buffer.append(this.subjectAlias);
            if (this.action == REQUIRES) {
                buffer.append(" requires ");
            }
            else if (this.action == DISALLOWS) {
                buffer.append(" disallows ");
            }
            else if (this.action == IMPLIES) {
                buffer.append(" implies ");
            }
            else {
                throw new InternalError("Unexpected rule action: " + this.action);
            }
            buffer.append(this.objectAlias);
            buffer.append(" in scope ");
            buffer.append(this.scope);
            buffer.append(">");

            return buffer.toString();
        }
    }

    /**
     * Used internally to track and verify separator definitions.
     *
     * @see #separatorDefinitions
     */
    protected class SeparatorDefinition {
        /** Marking alias or class. */
        private String alias;

        /** Marking separator. */
        private String separator;

        /**
         * @param alias Marking alias.
         * @param separator Marking separator.
         */
        protected SeparatorDefinition(String alias, String separator) {
            this.alias = alias;
            this.separator = separator;
        }

        /**
         * Instantiates the marking separator definition.
         *
         * @exception MarkingLoadError if the marking cannot be instantiated.
         */
        protected void instantiate() throws MarkingLoadError {
            // Only registered markings and marking type classes are looked up here.
            Markings markings = byAlias.get(this.alias.toLowerCase());

            if (markings == null) {
                try {
                    markings = AbstractMarkingLoader.getMarkingType(alias);
                } catch (ClassNotFoundException cnfe) {
                    throw new InternalError("No such marking alias or class: " + this.alias);
                }
            }

            FlatFileMarkingLoader.this.setMarkingSeparator(markings, this.separator);
        }
    }

    /**
     * Used internally to track, verify and set the association between a string
     * alias and a class.
     *
     * @see #typeMap
     */
    protected static class TypeDefinition {
        /** Cached constructor of the marking class. */
        private Constructor constructor = null;

        /** Line number of the definition (used in error messages). */
        private int line;

        /** Class name of the marking. */
        private String markingClass;

        /** Constructor parameter types. */
        private Class[] parameterTypes;

        /** Text of the definition (used in error messages). */
        private String text;

        /**
         * Constructor.
         *
         * @param markingClass Class name of the object to instantiate.
         * @param parameterTypes Types of parameters to the object's constructor.
         * @param text The currently processing text (used in error messages).
         * @param line The currently processing line (used in error messages).
         */
        protected TypeDefinition(String markingClass, Class[] parameterTypes, String text, int line) {
            this.markingClass = markingClass;
            this.parameterTypes = parameterTypes;
            this.text = text;
            this.line = line;
        }

        /**
         * Fetches the constructor for the definition.
         *
         * @return The constructor for the definition's class type.
         * @exception MarkingLoadError if the marking cannot be loaded.
         */
        protected Constructor getConstructor() throws MarkingLoadError {
            // The constructor is looked up once and cached. A failed lookup leaves the field null,
            // so the next call retries it.
            if (this.constructor == null) {
                try {
                    Class c = AbstractMarkingLoader.loadClass(this.markingClass);
                    // getDeclaredConstructor matches constructors of any access. It requires the
                    // exact parameter types, so int and Integer are distinct.
                    this.constructor = c.getDeclaredConstructor(this.parameterTypes);
                } catch (ClassNotFoundException cnfe) {
                    throw new MarkingLoadError("Class not found: " + this.markingClass, this.text, this.line, this.text.indexOf(this.markingClass) + 1);
                } catch (NoSuchMethodException nsme) {
                    StringBuilder buffer = new StringBuilder();
                    int position = 0;

                    buffer.append("No such constructor: Class ");
                    buffer.append(this.markingClass);

                    if (this.parameterTypes.length == 0) {
                        buffer.append(" does not have a default constructor");
                        position = this.text.length() + 1;
                    } else {
                        buffer.append(" does not have a constructor matching: ");

                        buffer.append(this.parameterTypes[0].getName());
                        for (int i = 1; i < this.parameterTypes.length; ++i) {
                            buffer.append(", ");
                            buffer.append(this.parameterTypes[i].getName());
                        }

                        // Points at the first parameter type, assuming a single space after the
                        // class name. Example: in 'type a x.Y int', x.Y starts at index 7, so the
                        // column is 7 + 3 + 2 = 12, the 1-based column of 'int'.
                        position = this.text.indexOf(this.markingClass) + this.markingClass.length() + 2;
                    }

                    throw new MarkingLoadError(buffer.toString(), this.text, this.line, position);
                }
            }

            return this.constructor;
        }

        /**
         * @return An array containing the constructor parameter types of the
         *         type alias.
         */
        protected Class[] getParameterTypes() {
            return this.parameterTypes;
        }

        /** @return a String representation of the type definition */
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();

            buffer.append("Type<");
            buffer.append(this.markingClass);
            buffer.append("(");
            for (int i = 0; i < this.parameterTypes.length; ++i) {
                buffer.append(this.parameterTypes[i].getName());
                if (i < this.parameterTypes.length - 1) {
                    buffer.append(",");
                }
            }
            buffer.append(")>");

            return buffer.toString();
        }
    }

    /**
     * Verifies that the token argument is a valid alias (based upon the set of
     * allowable types).
     *
     * @param alias The alias to validate.
     * @param allowableTypes Logical ORed valid types for the alias.
     * @param line The currently processing line (used in error messages).
     * @param text The currently processing text (used in error messages).
     * @exception MarkingLoadError if the alias is not valid.
     */
    protected String validateAlias(String alias, int allowableTypes, String text, int line) throws MarkingLoadError {
        String aliasKey = alias.toLowerCase();

        // The '!' is stripped only for the lookup. The returned string keeps it, so parseAlias
        // applies the negation at instantiation.
        if (aliasKey.startsWith("!")) {
            if ((allowableTypes & TOKEN_NOT) == 0) {
                throw new MarkingLoadError("Not may not be used here!", text, line, text.indexOf(alias));
            }
            if (aliasKey.length() > 1) {
                aliasKey = aliasKey.substring(1);
            }
            else {
                aliasKey = "";
            }
        }

        // Markings and sets are accepted whether instantiated or still pending, as long as they
        // were defined on an earlier line or loaded before.
        if (((allowableTypes & TOKEN_MARKING) > 0) &&
            (byAlias.containsKey(aliasKey) || markingDefinitions.containsKey(aliasKey))) {
            // Returned in lower case, the form used as a key everywhere else.
            return alias.toLowerCase();
        }

        if (((allowableTypes & TOKEN_SET) > 0) &&
            (markingSets.containsKey(aliasKey) || setDefinitions.containsKey(aliasKey))) {
            return alias.toLowerCase();
        }

        if ((allowableTypes & TOKEN_CLASS) > 0) {
            String className = alias;
            try {
                //
                // Check if class name was a simple class name.
                //
                if (className.indexOf('.') == -1) {
                    className = "fenronia.security.classification." + alias;
                }

                Class.forName(className);

                // For a class, the resolved, fully qualified name is returned instead of the
                // alias.
                return className;
            } catch (ClassNotFoundException cnfe) {
                //
                // Retry a simple class name without the package prefix.
                //
                if (alias.indexOf('.') == -1) {
                    try {
                        Class.forName(alias);
                        return alias;
                    } catch (ClassNotFoundException ignore) {
                        //
                        // Ignore
                        //
                    }
                }
            }
        }

        // The message names only the allowed kinds. Example: with TOKEN_MARKING, TOKEN_SET and
        // TOKEN_CLASS it begins 'No such marking, set or class: '; with TOKEN_CLASS alone it
        // begins 'No such class: '.
        List allowable = new ArrayList();
        if ((allowableTypes & TOKEN_MARKING) != 0) {
            allowable.add("marking");
        }
        if ((allowableTypes & TOKEN_SET) != 0) {
            allowable.add("set");
        }
        if ((allowableTypes & TOKEN_CLASS) != 0) {
            allowable.add("class");
        }

        StringBuilder message = new StringBuilder("No such ");
        for (int i = 0; i < allowable.size(); ++i) {
            if (i > 0) {
                if (i == allowable.size() - 1) {
                    message.append(" or ");
                } else {
                    message.append(", ");
                }
            }

            message.append((String) allowable.get(i));
        }

        message.append(": ");
        message.append(alias);

        throw new MarkingLoadError(message.toString(), text, line, text.indexOf(alias) + 1);
    }

    /**
     * Standard <code>java</code> runnable class main entry point.
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        // Only a single '-version' argument, in any letter case, prints the version; anything else
        // prints the usage line.
        if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
            System.out.println(FlatFileMarkingLoader.class.getName() + " version \"" + VERSION + "\"");
        } else {
            System.out.println("Usage: java " + MarkingLoader.class.getName() + " -version");
        }
    }

    /** Interface representing a deferred definition. */
    protected interface Definition {
        /** Instantiates a new object based on the definition. */
        Object instantiate() throws MarkingLoadError;
    }
}
