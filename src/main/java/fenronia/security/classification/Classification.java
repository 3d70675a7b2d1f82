package fenronia.security.classification;

import java.io.Serializable;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

import fenronia.iterators.EmptyIterator;

public class Classification
    extends    AbstractClassificationModel
    implements AndMarkings, Cloneable, Serializable
{
    /**
     * Printed by main for "-version".
     */
    public static final String VERSION = "9.0";
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    public static final long serialVersionUID = 4L;

    // Immutable Unclassified marking
    public static final Classification UNCLASSIFIED;
    static {
        // Built through the default constructor. setImmutable then drops all listeners, and every
        // mutator afterwards throws IllegalStateException.
        UNCLASSIFIED = new Classification();
        UNCLASSIFIED.setImmutable();
    }
    
    //When this system property is set, the declassification marking
    //is appended to titles and abbreviations
    public static final String DECLASS_IN_BANNERS = "fenronia.declassInBanners";

    // Synchronization object for lazy init of discontinuedMarkings
    private static final Object DISCONTINUED_MARKINGS_SYNC = new Object();

    /**
     * Null means no discontinued markings. It is created lazily in addDiscontinuedMarking, and
     * clear and updateClassification reset it to null.
     */
    protected volatile SortedSet discontinuedMarkings = null;
    /**
     * Null means no extensions. add, remove and setExtensionSet put it back to null whenever the
     * set becomes empty, so a non-null set is normally non-empty.
     */
    protected volatile ExtensionSet extensionSet = null;
    protected volatile boolean immutable = false;
    /**
     * Iteration order is meaningful. Most mutators re-sort after changing it, and equals, hashCode
     * and getMarkingAt all depend on that order. The queue's iterators are weakly consistent and
     * never throw ConcurrentModificationException.
     */
    protected Collection<Marking> markings = new ConcurrentLinkedQueue<Marking>();
    protected volatile boolean parsedFromPortionMarking = false;

    public static final boolean debugEnabled = false;

    /**
     * Comparator used to sort the markings.
    **/
    static final MarkingComparator markingComparator;
    static {
        // Static initializers run in textual order, so markingComparator is still null while the
        // UNCLASSIFIED block above runs. The constructor and setImmutable used there never sort;
        // anything added to that block that reaches sortMarkings would run before the comparator
        // exists.
        MarkingLoader loader = MarkingLoader.getInstance();
        markingComparator = loader.getMarkingComparator();
    }

    /**
     * Default constructor for Classification; initializes to
     * the UNCLASSIFIED classification marking value.
     */
    public Classification() {
        // The marking constructor adds this one marking; no sort is needed.
        this(BaseClassificationMarking.valueOf("UNCLASSIFIED"));
    }

    /**
     * Constructor for Classification to copy the information from another
     * Classification; if copy is null the result is UNCLASSIFIED.
     */
    public Classification(Classification copy) {
        // this() installs UNCLASSIFIED first, then updateClassification overwrites it. A null copy
        // therefore yields UNCLASSIFIED.
        this();
        if (copy != null) {
            updateClassification(copy);
        }
    }

    /**
     * Constructs a Classification containing the specified classification
     * marking.
     *
     * @param marking the marking to use for this Classification.
     * @throws IllegalArgumentException if marking is null.
     */
    public Classification(ClassificationMarking marking)
        throws IllegalArgumentException
    {
        if (marking == null) {
            String message = "Classification markings cannot be null!";
            throw new IllegalArgumentException(message);
        }

        // A single marking needs no sort.
        markings.add(marking);
    }

    /**
     * Constructs a Classification from the specified collection of Markings
     * and/or Extensions.
     *
     * @param items the initial collection of Markings and/or Extensions.
     * @throws IllegalArgumentException if the collection contains items other
     *         than Markings or Extensions.
     */
    public Classification(Collection items) {
        // Unlike the other constructors, this one does not start from UNCLASSIFIED. An empty
        // collection yields a Classification with no markings at all, and a collection without a
        // classification marking leaves getClassificationMarking returning null.
        add(items);
    }

    /**
     * Constructs a Classification from the specified array of Markings
     * and/or Extensions.
     *
     * @param items the initial collection of Markings and/or Extensions.
     * @throws IllegalArgumentException if the array contains items other than
     *         Markings or Extensions.
     */
    public Classification(Object[] items) {
        // A null array throws NullPointerException from Arrays.asList.
        this(Arrays.asList(items));
    }

    protected void sortMarkings() {
        // The queue is copied, sorted, cleared and refilled so its iteration order equals
        // markingComparator order. The lock only serializes concurrent sorts; other methods read
        // markings without it.
        synchronized (markings) {
            List<Marking> list = new ArrayList<Marking>(markings);
            Collections.sort(list, markingComparator);
            markings.clear();
            markings.addAll(list);
        }
    }

    // --------------------------------------------------------------
    // Add Methods
    // --------------------------------------------------------------

    /**
     * Adds the contents of the specified collection of markings to this
     * Classification.
     *
     * @param items the collection of items to add.
     * @throws IllegalArgumentException if the collection contains anything
     *        other than Markings or Extensions.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void add(Collection items) {
        // Check for immutability
        verifyNotImmutable("add(Collection)");

        // Return if no markings to add
        if (items.isEmpty()) {
            // An empty collection returns before sorting, so no event fires. Passing null throws
            // NullPointerException.
            return;
        }

        // Add markings to this classification
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof Markings) {
                // Items are added intermediate, so there is one sort and one event after the loop.
                // If an unsupported item throws, the earlier items stay added, unsorted, with no
                // event.
                add((Markings)item, true);
            }
            else if (item instanceof Extensions) {
                add((Extensions)item);
            }
            else {
                String  message;

                message  = item.getClass().getName();
                message += " objects cannot be added to a Classification: ";
                message += item;
                throw new IllegalArgumentException(message);
            }
        }

        // Sort the markings
        sortMarkings();

        // Fire Event
        fireClassificationChange();
    }

    /**
     * Adds the specified marking to this classification.  If the marking's
     * type is a singleton, existing markings of that type are replaced.
     *
     * @param marking the marking to add to this classification.
     * @throws IllegalStateException if this is an immutable Classification.
     */
    public void add(Marking marking) {
        // Check for immutability
        verifyNotImmutable("add(Marking)");

        // Add the marking
        add(marking, false);
    }

    /**
     * Does no immutability check; public callers do it first. A null marking, or one already held
     * directly or through another marking's containment, returns false and fires nothing.
     */
    private boolean add(Marking marking, boolean intermediate) {
        // If the marking is not provided, return, no change
        boolean added = false;
        if (null == marking) {
            return added;
        }

        if (this.contains(marking)) {
            return added;
        }

        // Check to see if it is a MarkingType object
        MarkingType type = marking.getType();

        // If this is a singleton for this category, remove the existing
        // instances
        if (type.isSingleton()) {
            // Any subtype of the classification marking type is widened to the parent type. A new
            // level therefore replaces the existing classification marking whatever its subtype.
            if (type.isSubTypeOf(MarkingType.getMarkingTypeForTag(ClassificationMarking.TAG))) {
                // change to parent of ClassificationMarking
                type = MarkingType.getMarkingTypeForTag(ClassificationMarking.TAG);
            }
            // for all singletons
            this.remove(type, true);
            // if was a DeclassificationDate Marking
            if (type == DeclassificationDateMarking.TYPE) {
                // remove any DeclassificationExemption markings as well
                this.remove(DeclassificationExemptionMarking.TYPE, true);
            }
        }

        // Add new marking
        // Note:  uniqueness already checked above so this should be good
        added = markings.add(marking);
        // Intermediate callers batch many adds and sort and fire once themselves. An add that
        // changed nothing never sorts or fires.
        if (added && !intermediate) {
            // Sort, so that display only markings aren't before normal
            // class markings
            sortMarkings();

            // Fire the event
            fireClassificationChange();
        }
        return added;
    }

    /**
     * Add the specified collection of markings to this Classification.
     *
     * @param markings the Markings collection to add.
     * @throws IllegalStateException if this is an immutable classification.
     * @throws IllegalArgumentException if markings contains an instance that is
     *         neither a Marking nor an AndMarkings.
     */
    public void add(Markings markings)
        throws IllegalStateException, IllegalArgumentException
    {
        // Check for immutability
        verifyNotImmutable("add(Markings)");

        // Add the Markings
        add(markings, false);
    }

    /**
     * Each element of an AndMarkings must be a Markings, or the cast throws ClassCastException.
     * Elements are added one by one through the singleton-aware add.
     */
    private boolean add(Markings markings, boolean intermediate)
        throws IllegalStateException, IllegalArgumentException
    {
        boolean added = false;

        // If the markings is not provided, return without change
        if (null == markings) {
            return added;
        }

        // Handle Marking
        if (markings instanceof Marking) {
            added = this.add((Marking)markings,true);
        }

        // Handle AndMarkings
        else if (markings instanceof AndMarkings) {
            Iterator it = ((AndMarkings)markings).iterator();
            while (it.hasNext()) {
                Markings m = (Markings)it.next();
                // The |= keeps one already-present element from masking another element that was
                // added.
                added |= this.add(m,true);
            }
        }

        // Other, e.g. MarkingType cannot be added
        else {
            String  message;

            message  = markings.getClass().getName();
            message += " objects cannot be added to a Classification: ";
            message += markings;
            throw new IllegalArgumentException(message);
        }

        // Sort and Fire the event
        if (added && !intermediate)
        {
            sortMarkings();
            fireClassificationChange();
        }

        return added;
    }

    /**
     * Adds the specified Extensions to this classification, combining them
     * with existing Extensions groups if found.
     *
     * @param extensions the Extensions to add to this Classification.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void add(Extensions extensions) {
        // Check for immutability
        verifyNotImmutable("add(Extensions)");

        // Validate arguments
        if (extensions == null) {
            // silently fail
            return;
        }

        // Create ExtensionSet if not yet created
        if (extensionSet == null) {
            // The set is created lazily and dropped again if the add left it empty, keeping the
            // null-means-none rule. The event fires either way.
            extensionSet = new ExtensionSet();
        }

        // Add the extensions
        extensionSet.add(extensions);
        if (extensionSet.isEmpty()) {
            extensionSet = null;
        }

        // Fire event
        fireClassificationChange();
    }

    /**
     * Add the specified discontinued marking to this classification.
     * @param marking the discontinued marking to add to the classification
     * @throws IllegalStateException if this is an immutable Classification
     */
    public void addDiscontinuedMarking(Marking marking) {

        // Check for immutability
        verifyNotImmutable("addDiscontinuedMarking(Marking)");

        // The lock is static and shared by every instance. It only guards creation of the set, and
        // the add below happens outside it on the concurrent set.
        synchronized (DISCONTINUED_MARKINGS_SYNC) {
            if (discontinuedMarkings == null) {
                // A ConcurrentSkipListSet treats elements its comparator finds equal as
                // duplicates. Two discontinued markings with the same title are therefore stored
                // once.
                discontinuedMarkings = new ConcurrentSkipListSet(Marking.TITLE_COMPARATOR);
            }
        }
        discontinuedMarkings.add(marking);

        // Fire event
        fireClassificationChange();
    }

    /**
     * Clear this Classification so it reflects Unclassified with no
     * extensions.
     *
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void clear() {
        // Check for immutability
        verifyNotImmutable("clear()");

        // Clear all Markings and add Unclassified Classification Marking
        markings.clear();
        // Clearing leaves exactly one UNCLASSIFIED marking, so isClassified and
        // getClassificationMarking still find a classification marking.
        markings.add(BaseClassificationMarking.valueOf("UNCLASSIFIED"));

        // Clear all Discontinued Markings and Extensions
        discontinuedMarkings = null;
        extensionSet = null;
        parsedFromPortionMarking = false;

        // Fire event
        fireClassificationChange();
    }


    /**
     * Clone this Classification
     *
     * @return a clone of this Classification. The clone is mutable.
     */
    @Override
    public Object clone() {
        // super.clone is shallow, so each mutable collection is replaced below; otherwise copy and
        // original would share them. A clone of an immutable instance such as UNCLASSIFIED is
        // mutable.
        Classification copy = (Classification)super.clone();

        // Copy the markings collection in order not to share it
        copy.markings = new ConcurrentLinkedQueue<Marking>(markings);

        // Copy the Extensions
        if (this.extensionSet != null) {
            copy.extensionSet = (ExtensionSet)this.extensionSet.clone();
        }

        // Copy the Discontinued Markings in order not to share them
        if (this.discontinuedMarkings != null) {
            // The SortedSet constructor keeps the source's comparator, so the copy still orders
            // and deduplicates by title.
            copy.discontinuedMarkings = new ConcurrentSkipListSet(discontinuedMarkings);
        }

        // Lastly, make sure the copy is mutable
        copy.immutable = false;

        return copy;
    }

    // --------------------------------------------------------------
    // Combine Methods
    // --------------------------------------------------------------

    /**
     * <p>Combines the specified Classification with this one.</p>
     *
     * <p>This method is shorthand for <code>combine(other,null)</code>.</p>
     *
     * @param other one Classification to combine
     *
     * @return this Classification, combined with the other one.
     *
     * @throws InvalidClassificationException if the combined classification
     * does not pass validation.
    **/
    public Classification combine(Classification other)
        throws InvalidClassificationException
    {
		return combine(other, (MarkingLoader)null);
	}

    /**
     * <p>Combines the specified Classification with this one, using the specified
     * loader; set <code>loader</code> to <code>null</code>
     * to use the default loader from {@link fenronia.security.classification.MarkingLoader#getInstance()}.</p>
     *
     * @param copy the second Classification to combine
     * @param loader the MarkingLoader to use, or null for the default.
     * @return this Classification, combined with the other one.
     *
     * @throws InvalidClassificationException if the combined classification
     * does not pass validation.
     */
    public Classification combine(Classification copy, MarkingLoader loader)
            throws InvalidClassificationException
    {
        // The argument is cloned first, so the caller's Classification is never changed by implied
        // markings, date combining or combiners. A null argument throws NullPointerException here,
        // before the immutability check.
        copy = (Classification) copy.clone();

        // Check for immutability
        verifyNotImmutable("combine(Classification)");

        // Use the default loader, if none was given
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }

        // Compute Implied Markings based upon a DOCUMENT scope
        //  for THIS classification
        Set implied = loader.getImpliedMarkings(this, RuleScope.DOCUMENT);
        if (!implied.isEmpty()) {
            Iterator it = implied.iterator();
            while (it.hasNext()) {
                Markings m = (Markings)it.next();
                this.add(m, true);
            }
        }

        // Compute Implied Markings based upon a PORTION scope
        //    for the COPY classification
        implied = loader.getImpliedMarkings(copy, RuleScope.PORTION);
        if (!implied.isEmpty()) {
            copy = (Classification)copy.clone();
            Iterator it = implied.iterator();
            while (it.hasNext()) {
                Markings m = (Markings)it.next();
                copy.add(m, true);
            }
        }

        // Combine declassification dates if this classification has any
        int num = getNumMarkings(DeclassificationDateMarking.TYPE);
        if (num > 0)
        {
            DeclassificationDateCombiner ddc =
                    new DeclassificationDateCombiner();
            ddc.apply(this, copy, null, loader);
        }

        // Get the combiners matching both classifications
        List combiners =
                loader.getMarkingCombiners(this, copy);

        // Combine the Markings
        getMarkings(DisplayOnlyMarking.TYPE);
        // removeAll followed by addAll leaves one entry for each marking present on both sides. It
        // moves all of the copy's markings to the tail until sortMarkings runs. This path bypasses
        // the singleton rule in add, so two markings of a singleton type can coexist here. Only
        // the combiners and the validate call below reconcile them.
        markings.removeAll(copy.markings);
        markings.addAll(copy.markings);

        // Combine Extensions
        extensionSet = ExtensionSet.combine(extensionSet, copy.extensionSet);

        // Apply combiners, if there are any
        if (combiners != null) {
            Iterator it = combiners.iterator();
            while (it.hasNext()) {
                MarkingCombiner combiner = (MarkingCombiner) it.next();
                combiner.apply(this, copy, null, loader);
            }
        }

        // Mark class as not being from a portion marking
        parsedFromPortionMarking = false;

        // Apply combiners to the combined set only
        loader.validate(this, null, RuleScope.BANNER, ValidateOptions.APPLY_COMBINERS_ONLY);

        // Sort the Markings
        sortMarkings();

        // Fire a ClassificationEvent
        fireClassificationChange();

        return this;
    }

    /**
     * <p>
     * Combines the two specified Classifications into a new Classification.
     * </p>
     * @param one one Classification to combine
     * @param two the second Classification to combine
     * @return a new Classification that represents an appropriate combination
     * of the two passed in classifications.
     *
     * @throws InvalidClassificationException if the markings in the classification
     * do not pass validation.
     */
    public static Classification combine(Classification one, Classification two)
            throws InvalidClassificationException
    {
        // Cloning one here, plus the clone of two inside the instance combine, means neither
        // argument is modified.
        one = (Classification)one.clone();
        one = one.combine(two);
        return one;
    }

    // --------------------------------------------------------------
    // Contains Methods
    // --------------------------------------------------------------

    /**
     * Returns true if this Classification contains the specified markings
     *
     * @param markings any kind of Marking
     *
     * @return true if this Classification contains what is expressed in the Markings object
     */
    public boolean contains(Markings markings) {
        if (markings == null) {
            throw new IllegalArgumentException(
                            "Provided markings cannot be null");
        }

        if ( markings instanceof Classification ) {
            return contains((Classification)markings);
        }
        else if ( markings instanceof Marking ) {
            return contains((Marking)markings);
        }
        else if ( markings instanceof AndMarkings ) {
            return contains((AndMarkings)markings);
        }
        else if ( markings instanceof MarkingType ) {
            return contains((MarkingType)markings);
        }
        else if ( markings instanceof OrMarkings ) {
            return contains((OrMarkings)markings);
        }
        else if ( markings instanceof NotMarkings ) {
            NotMarkings not = (NotMarkings)markings;
            // A NotMarkings is contained exactly when its inner Markings is not.
            return (!contains(not.getMarkings()));
        }
        else {
            String message = "Classification.contains() unexpected class: " +
                markings.getClass().getName();
            // Every Markings kind must have a branch here; a new kind also needs one in describes
            // and mayContain, or it ends in InternalError.
            throw new InternalError(message);
        }
    }

    private boolean contains(Classification other)
    {
        // preserve extension containment relationships
        boolean returnValue = true;
        if (other.extensionSet != null) {
            // Markings are matched with containsAll, that is by equals only, without the recursive
            // containment used by contains(Marking). Extensions are checked only when the other
            // side has any.
            returnValue =    this.markings.containsAll(other.markings)
                          && this.contains(other.extensionSet);
        }
        else {
            returnValue = this.markings.containsAll(other.markings);
        }
        return returnValue;
    }


    /**
     * Returns true if this Classification contains the specified Marking.
     *
     * @param marking the marking to check for membership in this classification.
     * @throws IllegalArgumentException if marking is null.
    **/
    public boolean contains(Marking marking) {

        // Throw exception for a null Marking
        if (marking == null) {
            throw new IllegalArgumentException("Provided marking cannot be null");
        }

        // Check for membership
        List<Marking> list = getMarkings();
        // Direct membership is tried before the recursive check so the common case skips the
        // per-marking contains calls.
        if ( list.contains(marking) ) {
            return true;
        }

        // Check to see if any Markings provide this Marking
        //  i.e. recursive containment
        for(Marking m: list ) {
            if (m.contains(marking)) {
                return true;
            }
        }
        // Did not find the specified Marking
        return false;
    }

    /**
     * Returns true if this Classification contains the specified Extensions
     *
     * @param extensions either a single extension or ExtensionSet.
     * @throws IllegalArgumentException if extensions is null.
     */
    public boolean contains(Extensions extensions) {

        // Throw exception if a null Extension is passed
        if (extensions == null) {
            throw new IllegalArgumentException("Provided extension cannot be null");
        }
        // Return false if classification doesn't contain ANY extensions
        //  or if an individual Extension is not contained within the set
        else if (extensions instanceof Extension) {
            return ((extensionSet != null) && extensionSet.contains(extensions));
        }
        else if (extensions instanceof ExtensionSet) {
            ExtensionSet set = (ExtensionSet)extensions;
            // An empty set is always contained
            if (set.isEmpty()) {
                // An empty set counts as contained even when this Classification has no
                // extensions.
                return true;
            }

            return ((extensionSet != null) && extensionSet.contains(set));
        }

        // Didn't expect to get here
        return false;
    }

    /**
     * Returns true if this Classification contains the specific Type of
     * markings.
     *
     * @param type the markingType to check for membership in this classification.
     * @throws IllegalArgumentException if type is null.
    **/
    public boolean contains(MarkingType type) {
        if ( type == null ) {
            throw new IllegalArgumentException("Provided MarkingType cannot be null");
        }

        // Check actual markings
        for ( Marking marking: markings )
        {
            // The first pass matches held markings by type; the second asks each marking whether
            // it contains the type.
            if ( type.describes(marking) ) {
                return true;
            }
        }

        // check if any markings provide the requested type
        for ( Marking marking: markings )
        {
            if ( marking.contains(type) ) {
                return true;
            }
        }

        // didn't find the type of Marking
        return false;
    }

    /**
     * Returns true if this Classification contains the specified
     * AndMarkings
     *
     * @param set the AndMarkings set to check for
     * @throws IllegalArgumentException if set is null.
     */
    protected boolean contains(AndMarkings set) {

        // Throw exception if a null AndMarkings is passed
        if (set == null) {
            throw new IllegalArgumentException("Provided AndMarkings object cannot be null");
        }

        // Special Case: Classification requires a much simpler contains check
        if ( set instanceof Classification ) {
            // A Classification is itself an AndMarkings, so it is routed to the simpler
            // marking-and-extension check.
            return contains((Classification)set);
        }

        // Check for containment for each Marking in the AndMarkings set
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Markings m = (Markings)it.next();
            if (!this.contains(m)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if this Classification contains the Collection
     * of Markings parameter.
     *
     * @param items the Collection of items check for membership in this
     *        classification.
     * @throws IllegalArgumentException if items is null.
     * @throws IllegalArgumentException if the collection contains items which
     *         are not Markings, Extensions or OrMarkings.
    **/
    protected boolean contains(Collection items)
    {
        // Throw exception if a null collection is passed
        if (items == null) {
            throw new IllegalArgumentException("Provided Collection object cannot be null");
        }

        // Check for containment for each Marking in the Collection
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof Markings) {
                if (!this.contains((Markings)item)) {
                    return false;
                }
            }
            else if (item instanceof Extensions) {
                if (!this.contains((Extensions)item)) {
                    return false;
                }
            }
            else if (item instanceof OrMarkings) {
                if (!this.contains((OrMarkings)item)) {
                    return false;
                }
            }
            else {
                String  message;

                message  = item.getClass().getName();
                message += " objects are not supported by ";
                message += "Classification.contains(Collection): ";
                message += item;
                throw new IllegalArgumentException(message);
            }
        }
        return true;
    }

    /**
     * Returns true if this Classification contains the OrMarkings
     * parameter.
     *
     * @param orMarkings the OrMarkings set to check for membership in this
     *        classification.
     * @throws IllegalArgumentException if orMarkings is null.
     */
    protected boolean contains(OrMarkings orMarkings)
    {
        if (orMarkings == null) {
            throw new IllegalArgumentException("Provided Collection object cannot be null");
        }

        Iterator it = orMarkings.iterator();
        while (it.hasNext()) {
            Markings m = (Markings)it.next();

            // Marking containment return true immediately
            if (this.contains(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if this classification contains any extensions.
     */
    public boolean containsExtensions() {
        return (extensionSet != null && !extensionSet.isEmpty());
    }

    /**
     * Returns true if this classification contains the specified
     * discontinued markings.
     *
     * @param markings the markings to look for among the discontinued markings
     */
    public boolean containsDiscontinuedMarking(Markings markings) {
        if (discontinuedMarkings == null) {
            return false;
        }
        // Lookup uses the title comparator, so any marking with an equal title matches.
        return discontinuedMarkings.contains(markings);
    }

    /**
     * Returns true if this classification contains any discontinued
     * markings in it.
     *
     */
    public boolean containsDiscontinuedMarkings() {
        return (discontinuedMarkings != null
                && !discontinuedMarkings.isEmpty());
    }

    // --------------------------------------------------------------
    // Create Methods
    // --------------------------------------------------------------

    /**
     * Create an immutable version of the classification passed in.
     * <p>
     * If Classification passed in is immutable, it is just returned instead
     * of creating a new Classification object.
     *
     * @param classification -- Classification to create an immutable from
     * @return classification that is immutable, if it already is, it is returned
     *         otherwise a new version is created that is immutable.
     */
    public static Classification createImmutable(Classification classification)
    {
        // If not immutable, create immutable version
        if (!classification.isImmutable())
        {
            // The copy constructor leaves the caller's mutable instance unchanged and mutable. A
            // null argument throws NullPointerException.
            classification = new Classification(classification);
            classification.setImmutable();
        }

        return classification;
    }

    /**
     * Create an immutable version of the classification identified in
     * the String passed in.
     *
     * @param s -- Classification to create an immutable from
     * @return classification that is immutable
     * @throws IllegalArgumentException if the s passed in is not a valid classification.
     */
    public static Classification createImmutable(String s)
        throws IllegalArgumentException
    {
        try {
            Classification classification = Classification.parse(s);
            classification.setImmutable();
            return classification;
        }
        catch (InvalidClassificationException ice) {
            // The checked parse failure becomes an unchecked exception carrying the same message.
            throw new IllegalArgumentException(ice.getMessage());
        }
    }

    /**
     * Create an immutable version of the classification identified in
     * the String passed in.
     *
     * @param s -- Classification to create an immutable from
     * @param scope Scope with which to validate the Classification.
     * @return classification that is immutable
     * @throws IllegalArgumentException if the s passed in is not a valid classification.
     */
    public static Classification createImmutable(String s, RuleScope scope)
        throws IllegalArgumentException
    {
        try {
            Classification classification = Classification.parse(s, scope);
            classification.setImmutable();
            return classification;
        }
        catch (InvalidClassificationException ice) {
            throw new IllegalArgumentException(ice.getMessage());
        }
    }

    /**
     * Create a mutable version of the classification passed in.
     * <p>
     * If Classification passed into the method is mutable, it is returned
     * otherwise a new version is created that is mutable.
     *
     * @param classification -- Classification to create a mutable from
     * @return classification that is mutable, if it already is, it is returned
     *         otherwise a new version is created that is mutable.
     */
    public static Classification createMutable(Classification classification)
    {
        // If immutable, create mutable version
        if (classification.isImmutable())
        {
            // An immutable input is copied into a new mutable instance; a mutable input is
            // returned as is, not copied.
            classification = new Classification(classification);
        }
        return classification;
    }

    // --------------------------------------------------------------
    // Introspective Methods
    // --------------------------------------------------------------

    /**
     * Returns true if this classification contains the exact same
     * Markings and Extensions as the other classification passed in.
     *
     * @return true if it is equal to obj passed in
     */
    @Override
    public boolean equals(Object obj)
    {
        // Check for simple cases
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Classification)) {
            return false;
        }
        // Check for equality
        Classification other = (Classification)obj;
        // Markings are compared as ordered lists, so the same markings in a different order are
        // unequal. That is why mutators keep them sorted. Discontinued markings and the portion
        // flag are not compared.
        return (this.getMarkings().equals(other.getMarkings()) &&
                ExtensionSet.equals(this.extensionSet, other.extensionSet));
    }

    /**
     * Retrieves the abbreviated classification marking string.
     *
     * @return the abbreviated classification marking string.
     */
    public String getAbbreviation() {
        return getAbbreviation((MarkingLoader)null);
    }
    
    /**
     * Retrieves the abbreviated classification marking string using the
     * default marking loader.
     *
     * @param docClass Classification of the document; not used.
     * @return the abbreviated classification marking string.
     */
    public String getAbbreviation(Classification docClass) {
        return getAbbreviation((MarkingLoader)null);
    }

    /**
     * Retrieves the abbreviated classification marking string. When the
     * {@link #DECLASS_IN_BANNERS} system property is set, the declassification
     * marking is appended.
     *
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the abbreviated classification marking string.
     */
    public String getAbbreviation(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        // Only the presence of the property counts; any value turns it on. Access denied by a
        // security manager counts as unset.
        if (getSystemProperty(DECLASS_IN_BANNERS) != null) {
            return getAbbreviationWithDeclass(loader);
        }
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        return writer.getAbbreviation(this);
    }

    /**
     * Retrieves the abbreviated classification marking string including the
     * declassification marking.
     *
     * @return the abbreviated classification marking as a string, including
     *  the declassification marking.
     */
    public String getAbbreviationWithDeclass() {
        return getAbbreviationWithDeclass((MarkingLoader)null);
    }
    
    /**
     * Retrieves the abbreviated classification marking string including the
     * declassification marking; a declassification event is shown as "MR".
     *
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the abbreviated classification marking as a string, including
     *  the declassification marking.
     */
    public String getAbbreviationWithDeclass(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        String abbreviation = writer.getAbbreviation(this);
        DeclassificationMarking marking =
                (DeclassificationMarking)getFirstMarking(DeclassificationMarking.TYPE);
        if (marking != null) {
            if (marking instanceof DeclassificationEventMarking) {
                // A declassification event is written as "//MR"; any other declassification
                // marking appends "//" and its value.
                return abbreviation+"//MR";
            }
            return abbreviation+"//"+marking.getValue();
        }
        return abbreviation;
    }

    /**
     * Retrieves the Classification Authority Block (CAB) text.
     *
     * @param loader An instance of a MarkingLoader, or null for the default.
     * @return the full Classification Authority Block as a string.
     */
    public String getCABlockText(MarkingLoader loader) {
        return getCABlockText((String)null, loader);
    }

    /**
     * Retrieves the Classification Authority Block (CAB) text.
     *
     * @param delimiter A leading string to insert before the cab line
     * @return the full Classification Authority Block as a string.
     */
    public String getCABlockText(String delimiter) {
        return getCABlockText(delimiter, (MarkingLoader)null);
    }

    /**
     * Retrieves the Classification Authority Block (CAB) text.
     *
     * @param delimiter A leading string to insert before the cab line
     * @param loader An instance of a MarkingLoader, or null for the default.
     * @return the full Classification Authority Block as a string.
     */
    public String getCABlockText(String delimiter, MarkingLoader loader) {
        if (loader == null) loader = MarkingLoader.getInstance();
        return loader.getStandardClassificationWriter().getCABlockText(this, delimiter);
    }

    /**
     * Retrieves the Classification associated with this object.
     *
     * @return this Classification.
     */
    public Classification getClassification() {
        return this;
    }

    /**
     * Returns the first match in the current sorted order, or null when nothing matches. A null
     * type throws NullPointerException.
     */
    public Marking getFirstMarking(MarkingType type) {
        for (Marking marking: markings) {
            if (type.describes(marking)) {
                return marking;
            }
        }
        return null;
    }

    /**
     * Returns the top level ClassificationMarking for this marking set
     */
    public ClassificationMarking getClassificationMarking() {
        return (ClassificationMarking)getFirstMarking(ClassificationMarking.TYPE);
    }

    /**
     * Get the text for the DeclassifyOn element of the CAB Block
     */
    public String getDeclassifyOnText() {
        return getDeclassifyOnText((MarkingLoader)null);
    }

    /**
     * Get the text for the DeclassifyOn element of the CAB Block
     */
    public String getDeclassifyOnText(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        return loader.getStandardClassificationWriter().getDeclassifyOnText(this);
    }

    /**
     * Returns altlabel titles contained in classification.
     */
    public List<String> getAltLabelTitles() {
        List<String> result = new ArrayList();
        for (Marking mark: markings) {
            if (mark instanceof AltLabelMarking) {
                // Each of these title getters casts to EnterpriseSecurityMarking, so the marking
                // class it tests for must be one.
                result.add(((EnterpriseSecurityMarking)mark).getTitle());
            }
        }
        return result;
    }

    /**
     * Returns access control marking titles contained in classification.
     */
    public List<String> getAccessControlTitles() {
        List<String> result = new ArrayList();
        for (Marking mark: markings) {
            if (mark instanceof AccessControlMarking) {
                result.add(((EnterpriseSecurityMarking)mark).getTitle());
            }
        }
        return result;
    }

    /**
     * Returns authority ID marking titles contained in classification
     */
    public List<String> getAuthIdTitles() {
        List<String> result = new ArrayList();
        for (Marking mark: markings) {
            if (mark instanceof AuthIdMarking) {
                result.add(((EnterpriseSecurityMarking)mark).getTitle());
            }
        }
        return result;
    }


    /**
     * Returns COI marking titles contained in classification
     */
    public List<String> getCoiTitles() {
        List<String> result = new ArrayList();
        for (Marking mark: markings) {
            if (mark instanceof CoiMarking) {
                result.add(((EnterpriseSecurityMarking)mark).getTitle());
            }
        }
        return result;
    }


    /**
     * Returns creator organization marking titles contained in classification
     */
    public List<String> getCreatorOrganizationTitles() {
        List<String> result = new ArrayList();
        for (Marking mark: markings) {
            if (mark instanceof CreatorOrganizationMarking) {
                result.add(((EnterpriseSecurityMarking)mark).getTitle());
            }
        }
        return result;
    }

    /**
     * Get the text for the DerivedFrom element of the CAB Block
     */
    public String getDerivedFromText() {
        return getDerivedFromText((MarkingLoader)null);
    }

    /**
     * Get the text for the DerivedFrom element of the CAB Block
     */
    public String getDerivedFromText(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        return loader.getStandardClassificationWriter().getDerivedFromText(this);
    }

    /**
     * Gets the set of discontinued markings that the classification contains.
     */
    public SortedSet getDiscontinuedMarkings() {
        if (discontinuedMarkings == null) {
            return null;
        }
        // Returns null rather than an empty set when there are none. The unmodifiable wrapper is a
        // view, so it reflects discontinued markings added later.
        return Collections.unmodifiableSortedSet(discontinuedMarkings);
    }

    /**
     * Returns an Iterator over the Extensions objects within this
     * Classification
     *
     * @return Iterator over the Extensions objects within this Classification
     */
    public Iterator getExtensions() {
        if (extensionSet == null) {
            // The empty iterator stands in for a null extension set, so callers need no null
            // check.
            return EmptyIterator.getInstance();
        }

        return extensionSet.iterator();
    }

    /**
     * Returns a copy of the contained ExtensionSet for this classification.
     */
    public ExtensionSet getExtensionSet() {
        if (extensionSet == null) {
            // Callers get a fresh object either way, so changes to it never reach this
            // Classification; use setExtensionSet to apply them.
            return new ExtensionSet();
        }
        return (ExtensionSet) extensionSet.clone();
    }

    public FGIMarking getFGIMarking() {
        return (FGIMarking)getFirstMarking(FGIMarking.TYPE);
    }

    /**
     * Returns a Marking object contained within this Classification.
     * Order is defined as the order in which items are returned by the
     * iterator.
     *
     * @param index the index of the marking to get.
     * @throws IndexOutOfBoundsException if the index is out of range
     * (index < 0 || index >= size()).
     *
     * @return Marking object at the given postion within this Classification
     */
    public Marking getMarkingAt(int index) {
        // Indexes follow the current sorted order, so a given index can name a different marking
        // after any add or remove.
        return getMarkings().get(index);
    }

    /**
     * Returns a Markings object that describes the Markings matching
     * the specified packet object.
     *
     * @param packet the packet object to use to select Markings objects for
     *        this classification.
     * @return a Markings object that contains the Markings objects as
     *         described by the parameter object.
     */
    public Markings getMarking(Markings packet)
    {
        List  list;

        // Get the markings matching the specified packet object
        list = getMarkings(packet);
        // No match returns null, one match returns the Marking itself, and several are wrapped in
        // a MarkingAndSet.
        if (list.isEmpty()) {
            return null;
        }

        // If only one match return it, otherwise, return an AndSet of the
        // markings.
        if (list.size() == 1) {
            return (Marking)list.get(0);
        }
        else {
            return new MarkingAndSet(list);
        }
    }

    /**
     * Returns a list containing the Marking objects contained within this
     * classification, in their current order.
     *
     * @return a list containing all of the Marking objects contained
     * within this classification.
     */
    public List<Marking> getMarkings() {
        return new ArrayList<Marking>(markings);
    }

    /**
     * Populates the specified list with the marking objects for
     * this classification.  The Marking contained within this set are
     * put into the list.
     *
     * @param listToFill the list to populate.
     *
     * @return a reference to the specified <code>listToFill</code>.
     */
    public List getMarkings(List listToFill)
    {
        // Markings are appended; the list is not cleared first.
        listToFill.addAll(markings);
        return listToFill;
    }

    /**
     * Creates a list containing the markings in this classification described
     * by the provided packet.
     *
     * @param pattern the markings packet to use to select markings from
     *        this classification.
     * @return a list of the markings from this classification described
     * by <code>pattern</code>.
     */
    public List getMarkings(Markings pattern) {

        // Get the markings matching the specified packet object
        List list = new ArrayList();
        for ( Marking m : markings ) {
            if ( pattern.describes(m) ) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Returns the number of markings in this classification.
     */
    public int getNumMarkings() {
        return markings.size();
    }

    /**
     * Returns the number of markings in this classification of given type
     */
    public int getNumMarkings(MarkingType type) {
        int num = 0;
        for ( Marking m : markings ) {
            if ( type.describes(m) ) {
                num++;
            }
        }
        return num;
    }

    /**
     * Retrieves the portion marking string of this classification.
     *
     * @return the full Classification Portion Marking as a string.
     */
    public String getPortionMarking() {
        return getPortionMarking( (Classification)null, (MarkingLoader)null );
    }
    
    /**
     * Retrieves the portion marking string of this classification.
     *
     * @param docClass Classification of the document object that this
     *  Classification is contained within.
     * @return the full Classification Portion Marking as a string.
     */
    public String getPortionMarking(Classification docClass) {
        return getPortionMarking( docClass, (MarkingLoader)null );
    }
    
    /**
     * Retrieves the portion marking string of this classification.
     *
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the full Classification Portion Marking as a string.
     */
    public String getPortionMarking(MarkingLoader loader) {
        return getPortionMarking( (Classification)null, loader );
    }
    
    /**
     * Retrieves the portion marking string of this classification.
     *
     * @param docClass Classification of the document object that this
     *  Classification is contained within.
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the full Classification Portion Marking as a string.
     */
    public String getPortionMarking(Classification docClass, MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        return writer.getPortionMarking(this,docClass);
    }

    /**
    * Returns a iterator of the SCIMarkings contained within this classification
    *
    * @return an iterator of the SCIMarkings.
    */
    public Iterator getSCIMarkings() {
        // The iterator runs over a new list, so removing through it does not affect this
        // Classification.
        return getMarkings(SCIMarking.TYPE).iterator();
    }

    /**
     * Returns the long title of the classification.
     *
     * @return the full Classification Banner marking as a string.
     */
    public String getTitle() {
        return getTitle((MarkingLoader)null);
    }

    /**
     * Returns the long title of the classification using the default
     * marking loader.
     *
     * @param docClass Classification of the document; not used.
     * @return the full Classification Banner marking as a string.
     */
    public String getTitle(Classification docClass) {
        return getTitle((MarkingLoader)null);
    }

    /**
     * Returns the long title of the classification. When the
     * {@link #DECLASS_IN_BANNERS} system property is set, the declassification
     * marking is appended.
     *
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the full Classification Banner marking as a string.
     */
    public String getTitle(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        if (getSystemProperty(DECLASS_IN_BANNERS) != null) {
            return getTitleWithDeclass(loader);
        }
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        return writer.getTitle(this);
    }
    
    /**
     * Returns the long title of the classification including the
     * declassification marking.
     *
     * @return the full Classification Banner marking as a string.
     */
    public String getTitleWithDeclass() {
        return getTitleWithDeclass((MarkingLoader)null);
    }
    
    /**
     * Returns the long title of the classification including the
     * declassification marking; a declassification event is shown as "MR".
     *
     * @param loader A MarkingLoader with which to load context information.
     *  If null, the default MarkingLoader is loaded and used.
     * @return the full Classification Banner marking as a string.
     */
    public String getTitleWithDeclass(MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        String title = writer.getTitle(this);
        DeclassificationMarking marking =
                (DeclassificationMarking)getFirstMarking(DeclassificationMarking.TYPE);
        if (marking != null) {
            if (marking instanceof DeclassificationEventMarking) {
                return title+"//MR";
            }
            return title+"//"+marking.getValue();
        }
        return title;
    }

    /**
     * Returns the hash code for this classification
     *
     * @return the hash code for this classification
     */
    @Override
    public int hashCode()
    {
        // Calculate the hash code from the object's data
        return this.getMarkings().hashCode();
    }

    /**
     * Returns true if this classification is not "UNCLASSIFIED".
     *
     * @return true if it is not "UNCLASSIFIED"
     */
    public boolean isClassified()
    {
        ClassificationMarking marking = (ClassificationMarking)
                getFirstMarking(ClassificationMarking.TYPE);
        // Assumes a classification marking is present. Without one, for example after building
        // from a collection that lacks it, this throws NullPointerException.
        return !marking.equals(BaseClassificationMarking.valueOf("UNCLASSIFIED"));
    }

    /**
     * Returns true if this classification is read-only.
     *
     * @return true if it is read-only
     */
    @Override
    public boolean isImmutable()
    {
        return this.immutable;
    }


    /**
     * Returns true if this classification include the signifiers
     * in the markings.
     *
     * @param markings any kind of Markings object
     *
     * @return true if this classification include the signifiers
     * in the Markings parameter object
     */
    public boolean describes(Markings markings)
    {
        if ( markings instanceof Classification ) {
            Classification c = (Classification)markings;
            // The direction is reversed: this describes another Classification when that one
            // contains this. Single markings and marking types are never described.
            return c.contains(this);
        }
        else if ( markings instanceof AndMarkings ) {
            return MarkingAndSet.describes(this,(AndMarkings)markings);
        }
        else if ( markings instanceof OrMarkings ) {
            return MarkingOrSet.describes(this,(OrMarkings)markings);
        }
        else if ( markings instanceof Marking ) {
            return false;
        }
        else if ( markings instanceof MarkingType ) {
            return false;
        }
        else {
            String message = "Classification.describes() unexpected class: " +
                markings.getClass().getName();
            throw new InternalError(message);
        }
    }

    /**
     * Returns true if this classification is created by parsing a
     * portion marking.
     *
     * @return true if parsed from a portion marking
     */
    public boolean isParsedFromPortionMarking() {
        return parsedFromPortionMarking;
    }


    /**
     * Determine whether this classification is valid.
     */
    public boolean isValid() {
        return isValid((Classifiable)null, (RuleScope)null);
    }

    /**
     * Determine whether this classification is valid for the given scope.
     *
     * @param scope Scope at which to check.
     * @return true if the Classification is valid at the given scope.
     */
    public boolean isValid(RuleScope scope) {
        return isValid((Classifiable)null, scope);
    }

    /**
     * Determine whether this classification is valid.
     *
     * @param docClass Classification of the document object that this
     *  Classification will be contained within.
     */
    public boolean isValid(Classifiable docClass) {
        return isValid(docClass, (RuleScope)null);
    }

    /**
     * Determine whether this classification is valid for the given scope.
     *
     * @param docClass Classification of the document object that this
     *  classification will be contained within.
     * @param scope Scope with which to validate the Classification.
     * @return true if the Classification is valid at the given scope.
     */
    public boolean isValid(Classifiable docClass, RuleScope scope) {
        try {
            // Validation failures become false; the loader's Corrections result is discarded.
            validate(docClass, scope, ValidateOptions.VALIDATE_ONLY);
            return true;
        }
        catch (InvalidClassificationException ignored) {
            return false;
        }
    }

    /**
     * Determine whether the string represents a valid classification.
     *
     * @param s the content to test for validity as a classification.
     */
    public static boolean isValid(String s) {
        return Classification.isValid(s, (Classifiable)null, (RuleScope)null);
    }


    /**
     * Determine whether the string is valid for the given context.
     * @param s String to test for validity as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within.
     */
    public static boolean isValid(String s, Classification docClass) {
        return Classification.isValid(s, docClass, (RuleScope)null);
    }

    /**
     * Determine whether the string is valid for the given scope.
     *
     * @param s String to test for validity as a classification.
     * @param scope Scope at which to check.
     */
    public static boolean isValid(String s, RuleScope scope) {
        return Classification.isValid(s, (Classifiable)null, scope);
    }

    /**
     * Determine whether the string is valid for the given context and scope.
     *
     * @param s String to test for validity as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within.
     * @param scope Scope with which to validate the Classification.
     */
    public static boolean isValid(String s, Classifiable docClass, RuleScope scope) {
        try {
            // The string form validates with VALIDATE_CHECK_DOCUMENT, whereas parse with null
            // options falls back to ValidateOptions.DEFAULT.
            Classification.parse(s, docClass, (MarkingLoader)null, scope, ValidateOptions.VALIDATE_CHECK_DOCUMENT);
            return true;
        }
        catch (InvalidClassificationException ignored) {
            return false;
        }
    }

    /**
     * Returns an iterator over the elements in this classification.
     *
     * @return an Iterator over the markings held by this classification.
     */
    public Iterator iterator() {
        // The iterator runs over a copy, so its remove does not change this Classification.
        return getMarkings().iterator();
    }

    /**
     * Returns true if this Classification may contain every element of the
     * specified Markings set.
     *
     * @param packet the packet object to use during the consistency test.
     * @return true if this Classification may contain each element of packet.
     */
    public boolean mayContain(AndMarkings packet)
    {
        return mayContain(packet, null);
    }



    /**
     * <p>Returns true if this Classification may contain every element of the
     * specified Markings set.</p>
     * <p>The provided <code>loader</code> will be used
     * for verifying the classification markings contained within. Set to
     * <code>null</code> to used the default loader from
     * {@link fenronia.security.classification.MarkingLoader#getInstance()}.</p>
     *
     * @param packet the packet object to use during the consistency test.
     * @return true if this Classification may contain each element of packet.
     */
    public boolean mayContain(AndMarkings packet, MarkingLoader loader)
    {
        if (packet == null) {
            throw new IllegalArgumentException("Provided set cannot be null");
        }

        // An empty AndMarkings gives true, since no element can fail.
        Iterator it = packet.iterator();
        while (it.hasNext()) {
            Markings m = (Markings)it.next();

            // Marking/Extension consistency return false immediately
            if (!mayContain(m, loader)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the default MarkingLoader.
     */
    public boolean mayContain(Classification packet)
    {
        return mayContain(packet, null);
    }

    /**
     * Tests whether packet could sit inside this without raising it. The test fails fast on
     * classification level, optionally combines, then strips CA block and EnterpriseSecurity
     * markings before a plain containment check.
     */
    public boolean mayContain(Classification packet, MarkingLoader loader)
    {
        // Equal classifications short-circuit before any loader or combiner work.
        if (this.equals(packet)) {
            return true;
        }

        // If the packet being tested contains a more restrictive
        // classification level we can say immediately that this is false.
        ClassificationLevel other = packet.getClassificationMarking().getLevel();
        // A negative compareTo means this has the lower level. Example: this at a lower level than
        // packet returns false without consulting any combiner.
        if (getClassificationMarking().getLevel().compareTo(other) < 0) {
            return false;
        }

        // Determine if any combiners match this document with a combiner.
        //  Use the default loader if none was given.
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        // Only the first matching combiner matters here. It merely decides whether the trial
        // combine below is run.
        List combiners = loader.getMarkingCombiners();
        boolean matchingCombiner = false;
        Iterator it = combiners.iterator();
        while (it.hasNext())
        {
            MarkingCombiner combiner = (MarkingCombiner)it.next();
            if (combiner.matches(this,packet))
            {
                matchingCombiner = true;
                break;
            }
        }

        // If a combiner matches and combining throws an exception, then
        // the packet may not be contained.

        Classification markingsToCheck = null;
        if (matchingCombiner)
        {
            try
            {
                // The combine runs on a clone of packet with this as the argument, so neither
                // packet nor this is changed. Any validation failure during combining is read as
                // "may not contain".
                markingsToCheck = (Classification)packet.clone();
                markingsToCheck.combine(this);
            }
            catch (InvalidClassificationException ice) {
                return false;
            }
        }

        // CA block markings of the packet are ignored if this has none
        if (!(this.contains(CABlockMarking.TYPE))
           && packet.contains(CABlockMarking.TYPE))
        {
            if (markingsToCheck == null) {
                // Removal goes through the public remove, which needs a mutable object. Cloning
                // keeps a possibly immutable or caller-owned packet untouched.
                markingsToCheck = (Classification)packet.clone();
            }
            // Removing from the clone only affects the containment check below, never packet
            // itself.
            markingsToCheck.remove(CABlockMarking.TYPE);
        }

        // EnterpriseSecurity markings are not checked for containment
        if (packet.contains(EnterpriseSecurityMarking.TYPE)) {
            if (markingsToCheck == null) {
                markingsToCheck = (Classification) packet.clone();
            }
            // EnterpriseSecurity markings are left out of the containment test.
            markingsToCheck.remove(EnterpriseSecurityMarking.TYPE);
        }

        // Now, check for containment
        if (markingsToCheck == null)
        {
            markingsToCheck = packet;
        }
        if ((markingsToCheck != null) && !this.contains(markingsToCheck))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns true if this Classification contains the specified
     * Extensions.
     *
     * @param extension the Extensions to check.
     * @return true if this Classification contains the Extensions.
     * @throws IllegalArgumentException if extension is null.
     */
    public boolean mayContain(Extensions extension)
    {
        return this.contains(extension);
    }

    /**
     * Returns true if this Classification's markings are consistent with
     * the specified Marking.  This method returns true if adding the specified
     * marking to this Classification would not change this Classification.
     *
     * @param packet the packet object to use during the consistency test.
     * @return true if this Classification may contain packet.
     */
    public boolean mayContain(Marking packet)
    {
        return mayContain(packet, null);
    }

    public boolean mayContain(Marking packet, MarkingLoader loader)
    {
        if (packet == null) {
            throw new IllegalArgumentException(
                            "Provided marking cannot be null");
        }

        // EnterpriseSecurity markings are always consistent
        if ( packet instanceof EnterpriseSecurityMarking )
        {
            // EnterpriseSecurity markings never block containment, matching their removal in the
            // Classification overload.
            return true;
        }
        
        // CA block markings are handled specially
        if ( packet instanceof CABlockMarking ) {

            // No CA block markings if unclassified
            if (!isClassified()) {
                // An unclassified Classification can never hold a CA block marking.
                return false;
            }

            // Consistent if there is no CA block yet
            if (!this.contains(CABlockMarking.TYPE)) {
                // With no CA block yet, any CA block marking is accepted without the rule and
                // combiner checks below.
                return true;
            }
        }

        // Other Markings are consistent if they are contained within
        if (this.contains(packet))
        {
            return true;
        }

        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }

        // Does any rules forbid specific markings?
        if (loader.disallows(this, packet, RuleScope.DOCUMENT))
        {
            return false;
        }

        // Determine if the set 'packet' forces any markings that break
        //  consistency
        try
        {
            // The marking is added to a clone of this and then re-combined with this. If the
            // result still equals this, the marking was already implied. Example: a marking that
            // combining folds back into an existing one leaves c equal to this, so the method
            // returns true.
            Classification c = (Classification)this.clone();
            c.add(packet);
            c.combine(this);
            return this.equals(c);
        }
        catch (InvalidClassificationException ice) {
            // A marking whose trial combine fails validation is treated as inconsistent.
            return false;
        }
    }

    /**
     * Returns true if the classification may contain the Markings object
     * provided.
     *
     * @param markings a Markings object to check
     * @return true if this classification may contain the Markings object
     */
    public boolean mayContain(Markings markings)
    {
        return mayContain(markings, null);
    }

    /**
     * Returns true if the classification may contain the Markings object
     * provided.
     *
     * @param markings a Markings object to check
     * @return true if this classification may contain the Markings object
     */
    public boolean mayContain(Markings markings, MarkingLoader loader)
    {
        if (markings == null) {
            throw new IllegalArgumentException(
                            "Provided markings cannot be null");
        }

        if ( markings instanceof Classification ) {
            return mayContain((Classification)markings, loader);
        }
        else if ( markings instanceof Marking ) {
            return mayContain((Marking)markings, loader);
        }
        else if ( markings instanceof AndMarkings ) {
            return mayContain((AndMarkings)markings, loader);
        }
        else if ( markings instanceof MarkingType ) {
            return mayContain((MarkingType)markings, loader);
        }
        else if ( markings instanceof OrMarkings ) {
            return mayContain((OrMarkings)markings, loader);
        }
        else if ( markings instanceof NotMarkings ) {
            NotMarkings not = (NotMarkings)markings;
            // A negated set may be contained exactly when its inner set may not.
            return (!mayContain(not.getMarkings(), loader));
        }
        else {
            String message = "Classification.mayContain() unexpected class: " +
                markings.getClass().getName();
            throw new InternalError(message);
        }
    }

    /**
     * Returns true if the classification may contain the MarkingType object
     * provided.
     *
     * @param type a MarkingType object to check
     * @return true if this classification may contain markings of the type
     */
    public boolean mayContain(MarkingType type)
    {
        return mayContain(type, null);
    }

    /**
     * Returns true if the classification may contain the MarkingType object
     * provided.
     *
     * @param type a MarkingType object to check
     * @return true if this classification may contain markings of the type
     */
    public boolean mayContain(MarkingType type, MarkingLoader loader)
    {
        if (type == null) {
            throw new IllegalArgumentException(
                            "Provided markings cannot be null");
        }

        // Check for CABlock markings specially
        if (type.getCategory().equals(CABlockMarking.TYPE)) {
            return isClassified();
        }

        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }

        // containment
        if (this.contains(type)) {
            return true;
        }

        // check for disallowed markings
        if (loader.disallows(this, type, RuleScope.DOCUMENT))
        {
            return false;
        }

        // check combiners
        List combiners = loader.getMarkingCombiners();
        Iterator it = combiners.iterator();
        while (it.hasNext())
        {
            MarkingCombiner combiner = (MarkingCombiner)it.next();
            if (combiner.matches(this, type))
            {
                // First combiner with an answer decides
                Boolean allowed = combiner.mayContain(this, type, loader);
                // A combiner answers with a Boolean where null means no opinion. The loop then
                // moves to the next matching combiner, and if none decides the result is false.
                if (Boolean.TRUE.equals(allowed))
                {
                    return true;
                }
                else if (Boolean.FALSE.equals(allowed))
                {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if this Classification may contain any element of the
     * specified Markings set.
     *
     * @param packet the packet object to use during the consistency test.
     * @return true if this Classification may contain an element of packet.
     */
    public boolean mayContain(OrMarkings packet)
    {
        return mayContain(packet, null);
    }

    /**
     * True as soon as any element may be contained; an empty OrMarkings gives false.
     */
    public boolean mayContain(OrMarkings packet, MarkingLoader loader)
    {
        if (packet == null) {
            throw new IllegalArgumentException(
                            "Provided OrMarkings set cannot be null");
        }

        Iterator it = packet.iterator();
        while (it.hasNext()) {
            Markings m = (Markings)it.next();

            // Marking/Extension consistency return true immediately
            if (mayContain(m, loader)) {
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------
    // Parse Methods
    // --------------------------------------------------------------

    /**
     * Parse the specified classification string and return the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s )
        throws InvalidClassificationException
    {
        return parse(s, (Classifiable)null, (MarkingLoader)null, (RuleScope)null, null);
    }


    /**
     * Parse the specified classification string and return the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @param loader MarkingLoader to use when parsing and testing
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s, MarkingLoader loader )
        throws InvalidClassificationException
    {
        return parse(s, (Classifiable)null, loader, (RuleScope)null, null);
    }


    /**
     * Parse the specified classification string and return the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  Classification will be contained within.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur
     *         when  parsing the classification.
     */
    public static Classification parse( String s, Classifiable docClass)
        throws InvalidClassificationException
    {
        return parse(s, docClass, (MarkingLoader)null, (RuleScope)null, null);
    }


    /**
     * Parses the specified classification string and returns the corresponding
     * classification, validated for the given scope.
     *
     * @param s the string to parse as a classification.
     * @param scope Scope with which to validate the Classification.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s, RuleScope scope )
        throws InvalidClassificationException
    {
        return parse(s, (Classifiable)null, (MarkingLoader)null, scope, null);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification, validated for the given scope.
     *
     * @param s the string to parse as a classification.
     * @param scope Scope with which to validate the Classification.
     * @param options Validation options to use.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s, RuleScope scope, ValidateOptions options )
        throws InvalidClassificationException
    {
        return parse(s, (Classifiable)null, (MarkingLoader)null, scope, options);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @param options Validation options to use.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s, ValidateOptions options )
        throws InvalidClassificationException
    {
        return parse(s, (Classifiable)null, (MarkingLoader)null, (RuleScope)null, options);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification, validated for the given scope.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within, `null` otherwise.
     * @param scope Scope with which to validate the Classification.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse(  String s,
                                         Classifiable docClass,
                                         RuleScope scope )
        throws InvalidClassificationException
    {
        return parse(s, docClass, (MarkingLoader)null, scope, null);
    }

    
    /**
     * Parses the specified classification string and returns the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within, `null` otherwise.
     * @param loader MarkingLoader to use when parsing and testing
     * @param options Validation options to use.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s,
                                        Classifiable docClass,
                                        MarkingLoader loader,
                                        ValidateOptions options )
        throws InvalidClassificationException
    {
        return parse(s, docClass, loader, (RuleScope)null, options);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification, validated for the given scope.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within, `null` otherwise.
     * @param scope Scope with which to validate the Classification.
     * @param options options to use when validating.  Set to `null` for defaults.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s,
                                        Classifiable docClass,
                                        RuleScope scope,
                                        ValidateOptions options )
        throws InvalidClassificationException
    {
        return parse(s, docClass, (MarkingLoader)null, scope, options);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within, `null` otherwise.
     * @param options options to use when validating.  Set to `null` for defaults.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s,
                                        Classifiable docClass,
                                        ValidateOptions options )
        throws InvalidClassificationException
    {
        return parse(s, docClass, (MarkingLoader)null, (RuleScope)null, options);
    }

    /**
     * Parses the specified classification string and returns the corresponding
     * classification, validated with the given scope and options.
     *
     * @param s the string to parse as a classification.
     * @param docClass Classification of the document object that this
     *  classification will be contained within, `null` otherwise.
     * @param loader MarkingLoader to use when parsing and testing; if
     *  `null`, the default MarkingLoader is used.
     * @param scope Scope with which to validate the Classification.
     * @param options Validation options to use.  If `null`,
     *  `ValidateOptions.DEFAULT` is assumed.
     * @return the Classification created by parsing s
     * @throws InvalidClassificationException in case errors occur when parsing
     *         the classification.
     */
    public static Classification parse( String s,
                                        Classifiable docClass,
                                        MarkingLoader loader,
                                        RuleScope scope,
                                        ValidateOptions options )
        throws InvalidClassificationException
    {
        // Get the classification parser
        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }
        if (options == null)
        {
            // A null scope is passed through to the loader unchanged; only the options and loader
            // get defaults.
            options = ValidateOptions.DEFAULT;
        }
        ClassificationReader reader = loader.getClassificationReader();

        // Parse the classification string into a classification object.
        Classification classification = reader.parse(s, docClass);

        // Validate the parsed classification
        loader.validate(classification, docClass, scope, options);

        // Return the classification object
        return classification;
    }

    // --------------------------------------------------------------
    // Removal Methods
    // --------------------------------------------------------------

    /**
     * Removes the Markings described by the specified Markings from
     * this Classification.
     *
     * @param markings the Markings packet used to select markings to remove
     *        from this Classification.
     * @return true if this classification was modified. false otherwise.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public boolean remove(AndMarkings markings) {
        // Check for immutability
        verifyNotImmutable("remove(AndMarkings)");

        // Remove the Markings described by the List packet from this Class.
        return remove(markings, false);
    }

    private boolean remove(AndMarkings markings, boolean intermediate) {
        // Iterator over the markings list removing each marking
        boolean removed = false;
        // Each element must be a Markings or the cast throws ClassCastException. Removals are
        // intermediate, so at most one event fires here.
        Iterator it = markings.iterator();
        while (it.hasNext()) {
            Markings m = (Markings)it.next();
            removed |= this.remove(m, true);
        }

        // Fire the event
        if (removed && !intermediate) {
            fireClassificationChange();
        }

        return removed;
    }

    /**
     * Removes the contents of the specified collection of markings from
     * this Classification.
     *
     * @param items the collection of items to remove.
     * @throws IllegalArgumentException if the collection contains anything
     *        other than Markings or Extensions.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void remove(Collection items) {
        // Check for immutability
        verifyNotImmutable("remove(Collection)");

        // Return if no items to remove
        if (items.isEmpty()) {
            // An empty collection returns without firing; a null one throws NullPointerException.
            return;
        }

        // Remove items from this classification
        boolean removed = false;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof Markings) {
                removed |= this.remove((Markings)item, true);
            }
            else if (item instanceof Extensions) {
                // The public remove(Extensions) fires its own event when it removes something, in
                // addition to the one fired after this loop.
                removed |= this.remove((Extensions)item);
            }
            else {
                String  message;

                message  = item.getClass().getName();
                message += " objects cannot be removed from a Classification: ";
                message += item;
                throw new IllegalArgumentException(message);
            }
        }

        // Fire the event
        if (removed) {
            fireClassificationChange();
        }
    }

    /**
     * Remove the specified Extensions from this Classifications Extension
     * Set.
     *
     * @param extensions the Extension to remove from this Classification.
     * @return true if extensions were removed. false otherwise.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public boolean remove(Extensions extensions) {
        // Check for immutability
        verifyNotImmutable("remove(Extensions)");

        // Remove the specified extensions only if an ExtensionSet exists
        boolean removed = false;
        if (extensionSet != null) {
            removed = extensionSet.remove(extensions);
        }
        if (removed) {
            // Keeps the null-means-no-extensions rule after the last extension is removed.
            if (extensionSet.isEmpty()) {
                extensionSet = null;
            }
            fireClassificationChange();
        }

        // Return whether any Extensions were removed
        return removed;
    }

    /**
     * Removes all markings of the specified type.
     *
     * @param type the markingType to remove.
     * @return true if this classification was modified. false otherwise.
     * @throws IllegalStateException if this is an immutable Classification
     */
    public boolean remove(MarkingType type) {
        // Check for immutability
        verifyNotImmutable("remove(MarkingType)");

        // Remove the Markings of the specific MarkingType from this Class.
        return remove(type, false);
    }

    private boolean remove(MarkingType type, boolean intermediate) {
        // cycle through and remove all Markings of the specified type
        boolean removed = false;
        boolean removeDE = false;
        Iterator<Marking> itr = markings.iterator();
        while (itr.hasNext()) {
            Marking marking = itr.next();
            if (type.describes(marking)) {
                // ConcurrentLinkedQueue iterators support remove, so markings can be deleted while
                // walking the live queue.
                itr.remove();
                removed = true;
                // Exemptions are dropped only when the requested type equals the date type.
                // Removing through a broader type that also describes date markings leaves the
                // exemptions in place.
                if (DeclassificationDateMarking.TYPE.equals(type)) {
                    removeDE = true;
                }
            }
        }
        // Remove the exemption if date removed
        if (removeDE) {
            MarkingType exemption = DeclassificationExemptionMarking.TYPE;
            Iterator<Marking> iter = markings.iterator();
            while (iter.hasNext()) {
                Marking marking = iter.next();
                if (exemption.describes(marking)) {
                    iter.remove();
                }
            }
        }

        // Fire the event
        if (removed && !intermediate) {
            fireClassificationChange();
        }

        return removed;
    }

    /**
     * Removes the contents of the specified Markings from this
     * Classification.
     *
     * @param markings the Markings to remove.
     * @return true if this classification was modified. false otherwise.
     */
    public boolean remove(Markings markings) {

        // Check for immutability
        verifyNotImmutable("remove(Markings)");

        return remove(markings, false);
    }


    /**
     * Removes the specified compartment from the SI markings of this
     * Classification.
     *
     * WARNING: This ONLY WORKS FOR SI COMPARTMENTS!
     *
     * @param markings the compartment to remove.
     * @return true if this classification was modified. false otherwise.
     */
    public boolean remove(SIMarkingCompartment markings, boolean intermediate) {
        verifyNotImmutable("remove(SIMarkingCompartment)");
        boolean removed = false;

        // iterate over a copy: each replacement is appended to the markings
        Iterator<Marking> myIter = new ArrayList<Marking>(this.markings).iterator();
        while (myIter.hasNext()) {
            Marking next = myIter.next();
            if (next instanceof SIMarking) {
                SIMarking replacement = new SIMarking(((SIMarking) next).controlSystemTitle, "SI", "SI", ((SIMarking) next).getCompartments());

                // Only compartments of SIMarkings are touched; other marking types pass through
                // unchanged.
                removed |= replacement.compartments.remove(markings);
                // Title, abbreviation and portion strings are rebuilt from the remaining
                // compartments so they match them after the removal. The control system title
                // prefixes the title, and "SI" prefixes the abbreviation and portion forms.
                replacement.title            = replacement.controlSystemTitle+replacement.buildCompartmentString(replacement.compartments,Marking.TITLE);
                replacement.abbreviation     = "SI"+replacement.buildCompartmentString(replacement.compartments,Marking.ABBREVIATION);
                replacement.portionMarking   = "SI"+replacement.buildCompartmentString(replacement.compartments,Marking.PORTION);

                this.markings.remove(next);
                this.markings.add(replacement);

                System.out.println(((SIMarking) next).compartments);
            }
        }
        // Replacements were appended at the tail, so sorting restores comparator order before the
        // event.
        sortMarkings();

        myIter = this.markings.iterator();
        while (myIter.hasNext()) {
            System.out.println(myIter.next());
        }

        // Fire the event
        if (removed && !intermediate) {
            fireClassificationChange();
        }
        return removed;
    }

    /**
     * This method does no immutability check; the public callers do it. ECIMarking is tested
     * before Marking so it goes to compartment removal rather than whole-marking removal.
     * OrMarkings, NotMarkings and other kinds remove nothing and return false without an
     * exception.
     */
    boolean remove(Markings markings, boolean intermediate) {
        // Remove all markings of the specified type
        boolean removed = false;
        if ( markings instanceof ECIMarking ) {
            removed = this.remove((SIMarkingCompartment)markings, true);
        }
        else if ( markings instanceof MarkingType ) {
            removed = this.remove((MarkingType)markings, true);
        }
        else if ( markings instanceof Marking ) {
            removed = this.markings.remove((Marking)markings);

            // if remove declassification date, then remove the exemption too
            if (markings instanceof DeclassificationDateMarking) {
                // This public remove checks immutability and fires its own event when it removes
                // something, even when this call is intermediate.
                this.remove(DeclassificationExemptionMarking.TYPE);
            }
        }
        else if ( markings instanceof AndMarkings ) {
            removed = this.remove((AndMarkings)markings, true);
        }

        // Fire the event
        if (removed && !intermediate) {
            fireClassificationChange();
        }

        return removed;
    }

    /**
    * Removes all the extensions from this classification
    *
    * @return true if one or more extensions were removed; false otherwise.
    */
    public boolean removeAllExtensions() {
        // Check for immutability
        verifyNotImmutable("removeAllExtensions()");

        boolean removed = false;
        if (extensionSet != null) {
            // The event fires only when a set existed, so an already empty Classification stays
            // silent.
            extensionSet = null;
            fireClassificationChange();
            removed = true;
        }

        return removed;
    }

    /**
     * Replaces any instances of oldMarkings with newMarkings in this
     * classification.
     *
     * @param oldMarkings Markings to remove
     * @param newMarkings Markings to add
     */
    public void replace(Markings oldMarkings, Markings newMarkings) {
        this.verifyNotImmutable("replace(Markings,Markings)");
        // Removal is silent; the add then fires the only event. The new markings are added even if
        // nothing old was found, and a null newMarkings is ignored.
        this.remove(oldMarkings, true);
        this.add(newMarkings);
    }

    // --------------------------------------------------------------
    // Set Methods
    // --------------------------------------------------------------

    /**
     * Sets the classification marking for this classification.
     *
     * @param marking the marking to use for this classification.
     * @throws IllegalStateException if this is an immutable Classification
     */
    public void setClassificationMarking(ClassificationMarking marking)
        throws IllegalStateException, IllegalArgumentException
    {
        // Goes through add, so the singleton rule replaces the existing classification marking. A
        // null marking is silently ignored.
        this.add(marking);
    }

    /**
     * Sets the ExtensionSet contained within this classification. If null
     * or empty, any existing ExtensionSet is removed. The ExtensionSet passed
     * in is cloned, so it is copied, not held onto.
     *
     * @param set the ExtensionSet to set
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void setExtensionSet(ExtensionSet set)
    {
        // Check for immutability
        verifyNotImmutable("setExtensionSet()");

        // Remove the ExtensionSet if the parameter extension is null or empty
        if (set == null || set.isEmpty()) {
            extensionSet = null;
        }

        // Set the ExtensionSet after cloning to prevent being able to change it
        // from outside the classification later
        else {
            // Cloned so later changes to the caller's set cannot alter this Classification.
            extensionSet = (ExtensionSet)set.clone();
        }

        // Fire the change event
        fireClassificationChange();
    }

    /**
     * Set this classification to be read-only; calling any changing methods
     * on this object after it has been set immutable will result in
     * exceptions being thrown.
     * <p>
     * Once an classification has been set to immutable, it can never be
     * changed to mutable.
     */
    public void setImmutable()
    {
        // Set flag
        this.immutable = true;

        // Clear listeners immediately
        removeAllListeners();
    }

    /**
     * Marks this as created from parsing a portion marking.
     */
    public void setParsedFromPortionMarking(boolean parsedFromPortionMarking) {
        // This setter is not guarded by verifyNotImmutable, so the flag can change on an immutable
        // instance too.
        this.parsedFromPortionMarking = parsedFromPortionMarking;
    }

    // --------------------------------------------------------------
    // Formatted Output Methods
    // --------------------------------------------------------------

    /**
     * Returns a string representation of the Classification as produced by
     * the default classification writer.
     *
     * @return a string representation of the classification
     */
    @Override
    public String toString() {
        MarkingLoader loader = MarkingLoader.getInstance();
        StandardClassificationWriter writer =
                loader.getStandardClassificationWriter();
        return writer.toString(this);
    }

    /**
     * Updates the markings in this Classification to be equal to the other
     * Classification passed in without having to create a new Classification.
     *
     * @param other the Classification to update this Classification with.
     * @throws IllegalStateException if this Classification is immutable.
     */
    public void updateClassification(Classification other) {
        // Check for immutability
        verifyNotImmutable("updateClassification(Classification)");

        // Check to see if updating is necessary
        if (this.equals(other) && parsedFromPortionMarking == other.parsedFromPortionMarking) {
            return;
        }

        // Replace all markings of the classification
        markings.clear();
        // The same Marking instances are now referenced by both Classifications.
        markings.addAll(other.markings);

        if (other.extensionSet != null) {
            extensionSet = (ExtensionSet)other.extensionSet.clone();
        } else {
            extensionSet = null;
        }

        if (other.discontinuedMarkings != null) {
            // The new set uses the title comparator, matching addDiscontinuedMarking.
            discontinuedMarkings = new ConcurrentSkipListSet(Marking.TITLE_COMPARATOR);
            discontinuedMarkings.addAll(other.discontinuedMarkings);
        } else {
            discontinuedMarkings = null;
        }

        parsedFromPortionMarking = other.parsedFromPortionMarking;

        // Fire event
        fireClassificationChange();
    }

    // --------------------------------------------------------------
    // Validation Methods
    // --------------------------------------------------------------

    /**
     * Validates this Classification.
     *
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate() throws InvalidClassificationException {
        return validate( (Classifiable)null, (RuleScope)null, null);
    }
    
    /**
     * Validates this Classification against a document classification.
     * 
     * @param docClass The document classification to account for, if any.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(Classifiable docClass) throws InvalidClassificationException {
        // Unlike the other overloads, which pass null options, this one asks for document checking
        // through DEFAULT_CHECK_DOCUMENT.
        return validate(docClass, (RuleScope)null, ValidateOptions.DEFAULT_CHECK_DOCUMENT);
    }

    /**
     * Validates this Classification.
     * 
     * @param docClass The document classification to account for, if any.
     * @param scope Validate with a scope-specific set of rules.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(Classifiable docClass, RuleScope scope) throws InvalidClassificationException {
        return validate(docClass, scope, null);
    }

    /**
     * Validates this Classification with the default MarkingLoader.
     * 
     * @param docClass The document classification to account for, if any.
     * @param scope Scope with which to validate the Classification.
     * @param options Validation options to use.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(Classifiable docClass, RuleScope scope, ValidateOptions options)
        throws InvalidClassificationException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        // Always uses the default loader; there is no overload taking a loader.
        return loader.validate(this, docClass, scope, options);
    }

    /**
     * Validates this Classification.
     * 
     * @param docClass The document classification to account for, if any.
     * @param options Validation options to use.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(Classifiable docClass, ValidateOptions options)
        throws InvalidClassificationException
    {
        return validate(docClass, (RuleScope)null, options);
    }

    /**
     * Validates this Classification for the specified scope.
     *
     * @param scope Validate with a scope-specific set of rules.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(RuleScope scope) throws InvalidClassificationException {
        return validate((Classifiable)null, scope, (ValidateOptions)null);
    }

    /**
     * Validates this Classification for the specified scope and options.
     *
     * @param scope Validate with a scope-specific set of rules.
     * @param options Validation options to use.
     * @throws InvalidClassificationException if validation fails.
     */
    public Corrections validate(RuleScope scope, ValidateOptions options) throws InvalidClassificationException {
        return validate((Classifiable)null, scope, options);
    }

    // --------------------------------------------------------------
    // Helper Methods
    // --------------------------------------------------------------

    /**
     * If the classification is immutable, then an exception is thrown.
     */
    protected void verifyNotImmutable(String methodName)
            throws IllegalStateException
    {
        if (immutable)
        {
            String message =
                methodName +
                " was called on an immutable classification: " +
                toString();
            throw new IllegalStateException(message);
        }
    }

    /**
     * Gets a system property, returning null if access is denied.
     */
    private String getSystemProperty(String systemProperty)
    {
        try {
            // Under a security manager System.getProperty can throw AccessControlException, which
            // is treated as the property being unset.
            return System.getProperty(systemProperty);
        }
        catch (AccessControlException ace) {
            return null;
        }
    }

    public static void main(String[] args) {
        // Only a single "-version" argument, in any letter case, prints the version; anything else
        // prints usage.
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(Classification.class.getName()+
                               " version \""+VERSION+"\"");
        } else {
            System.out.println("Usage: java "+Classification.class.getName()+
                               " -version");
        }
    }
}
