package fenronia.security.classification;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A CompositeClassification manages a collection of other
 * {@link ClassificationModel}s as its children. The effective
 * classification of this model is the combination of the
 * classifications of its children.
 * <p/>
 * This class may also optionally contain an explicit
 * {@link Classification} whose value dictates the
 * <i> minimum </i> classification level. The effective classification
 * is computed by combining this minimum with the classifications of
 * the children.
 */
public class CompositeClassification extends AbstractClassificationModel implements ClassificationListener, Serializable {

	/**
    * The version of this class.
    * @version 7.1 : CompositeClassification
    */ 
	public static final String VERSION = "7.1";
	
	/**
	 * Explicit serial version UID for backward compatibility
	 */
	public static final long serialVersionUID = 5132949945914460686L;
	
	/**
	 * @associates ClassificationModel
	 * @supplierCardinality *
	 * @link aggregationByValue
	 * @clientCardinality 1
	 */
	protected Collection<ClassificationModel> children = 
														new ConcurrentLinkedQueue();
	/**
	 * Effective classification of the children.
	 */
	protected transient Classification computedClassification = 
														new Classification();
	
	/**
	 * This flag allows the class to ignore classification change events
	 * while it registers itself as a listener on a child.
	 */
	protected boolean ignoreClassificationChanged = false;
	
	/**
	 * The minimum classification setting of the composite object.
	 */
	protected Classification minimumClassification = null;

	/**
	 * Default constructor. Creates a composite with no minimum
	 * classification.
	 */
	public CompositeClassification() {
		// With a null minimum and no children, the computed value becomes a fresh empty
		// Classification.
		this((Classification)null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param minimum
	 *  the equivalent minimum classification.
	 * @exception InvalidClassificationException
	 *  if <code>minimum</code> cannot be fully parsed into a corresponding 
	 *  Classification object.
	 */
	public CompositeClassification(String minimum) 
	throws InvalidClassificationException {
		this(Classification.parse(minimum));  
	}
	
	/**
	 * Constructor.
	 * 
	 * @param minimum
	 *  the minimum classification.
	 */
	public CompositeClassification(Classification minimum) {
		try {
			setMinimumClassification(minimum);
		} catch (InvalidClassificationException ice) {
			String message = "CompositeClassification constructor " +
						 "encountered an unexpected invalid classificaton error: " + 
						 ice.getMessage();

			throw new InternalError(message);											  
		}
	}
	
	/**
	 * Adds the specified classification model as a child of this object.
	 * If the child's classification cannot be combined with the current
	 * computed classification, the computed classification is left unchanged.
	 */
	public void addChild(ClassificationModel child) 
	throws InvalidClassificationException {

		// While we still add the new child, sort out if we need to
		// recompute the overall classification of this object.
		// No recompute is needed if the new child is UNCLASSIFIED (the
		// default) or if an equal classification is already present.
		
		boolean needRecompute = true;
		Classification classification = child.getClassification();
		
		// An UNCLASSIFIED child is still added below, but it triggers no recompute.
		if (classification.equals(Classification.UNCLASSIFIED)) {
			// If the classification of the child model equals the default value
			// (UNCLASSIFIED) we do not need to recompute since the child does 
			// not effect the overall classification pool.
			needRecompute = false;
		} else if (children.contains(classification)) {
			// Since the child has the same (equal) classification as the one child
			// we already have we do not need to recompute since the overall pool
			// of this objects classification will not change.
			needRecompute = false;
		}

		children.add(child);  
		// The flag suppresses a full recompute from any event fired during registration. The
		// incremental combine below covers the new child instead.
		ignoreClassificationChanged = true;
		child.addClassificationListener(this);  
		ignoreClassificationChanged = false;

		// If we need to recompute the overall composite value we can try to combine
		// the incoming child with the current composite value.  We do not want to
		// do a full recompute such as the one recomputeClassification() does.  We
		// only want to add on to the computedClassification the combination of
		// the two classification values which should be done here.
		
		if (needRecompute) {
			try {
				// Only the current value and the new child are combined, not all children. On
				// failure, the child stays added and registered, and the computed value is
				// unchanged.
				Classification newClassification = 
					Classification.combine(computedClassification, classification);
				
				if (!computedClassification.equals(newClassification)) {
					// The object returned by getClassification() is never replaced;
					// updateClassification is applied to it.
					computedClassification.updateClassification(newClassification);
					fireClassificationChange();
				}
			} catch (InvalidClassificationException ice) {
				// Just ignore this.  If we can not combine the two, then we don't
				// anything. 
			}
		}
	}
	
	/**
	 * listens for changes to the classification of any children.
	 */
	public void classificationChanged(ClassificationEvent event)
	throws IllegalArgumentException {
		// ignore this message while we are adding ourself as a
		// classificaton listener to a child.
		if (!ignoreClassificationChanged) {
			try {
				// Any change from a child or the minimum triggers a full recompute. An
				// incompatible result reaches the notifying source as an unchecked
				// IllegalArgumentException.
				recomputeClassification();
			} catch (InvalidClassificationException ice) {
				String message = "A classification changed to a value that is " +
						 "not compatible with other child classifications: " +
						 ice.getMessage();
				throw new IllegalArgumentException(message);	
			}  
		}
	}
	
	/**
	 * Clears all children and unregisters composite as listener
	 *  for the child models.
	 */
	public void clear() {
		
		// remove us as a listener to the minimum classification.
		if (minimumClassification != null) {
			// Clearing also drops the minimum, so the recompute below yields a fresh empty
			// Classification.
			minimumClassification.removeClassificationListener(this);
			minimumClassification = null;
		}
		
		// remove us as a listener from all children.
		for (ClassificationModel child : children) {
			child.removeClassificationListener(this);
		}
		
		children.clear();
		
		try {
			recomputeClassification();
		} catch (InvalidClassificationException ice) {
			String message = "CompositeClassification.clear() " +
						 "encountered an unexpected invalid classificaton error: " + 
						 ice.getMessage();

			throw new InternalError(message);											  
		}   
	}
	
	/**
	 * @return 
	 * the computed classification for this object.
	 */
	public Classification getClassification() {
		// This returns the live internal object, not a copy.
		return computedClassification;
	}
	
	/**
	 * @return the minimum classification value of this object
	 */
	public Classification getMinimumClassification() {
		return minimumClassification;
	}
	
	public int getNumChildren() {
		return children.size();
	}
	
	/**
	 * Read the state of this object from the given stream.
	 * @param in the input stream from which to read.
	 */
	private void readObject(ObjectInputStream in)
	throws java.io.IOException, ClassNotFoundException {     
	
		// Instantiate the transient field, since deserialization
		// does not run the field initializers.
	
		computedClassification  = new Classification(); 
		// The transient field is recreated first so the recompute has a value to compare against.
		// Listeners are then registered again on the children and the minimum.
		in.defaultReadObject();
		
		if (!children.isEmpty()) {
			for (ClassificationModel child : children) {  
				child.addClassificationListener(this);
			}
		}
		if (minimumClassification != null) {
			minimumClassification.addClassificationListener(this);
		}
		try {
			recomputeClassification();
		} catch (InvalidClassificationException ice) {
			String message = "CompositeClassification: Error computing " +
						 "combined classificaton on read: " + ice.getMessage();
			
			// A recompute failure during reading is reported as an IOException that carries only
			// the message.
			throw new IOException(message);
		}  
	}
	
	/**
	 * recomputes the aggregate classification for this object.
	 * @see #computedClassification
	 */
	protected void recomputeClassification()
	throws InvalidClassificationException {
		Classification newClassification;
		
		if (children.isEmpty()) {
			if (minimumClassification != null) {
				// The minimum is cloned so that combining never modifies it.
				newClassification = (Classification) minimumClassification.clone();
			} else {
				newClassification = new Classification();
			}
		}
		else {
			if (minimumClassification != null) {
				newClassification =
					(Classification)minimumClassification.clone();
			}
			else {
				// Without a minimum, the first child's classification is cloned as the start
				// value. For children A and B, the result is clone(A) combined with B.
				newClassification = null;
			}
			
			for (ClassificationModel child : children) {
				Classification classification = child.getClassification();
			
				if (newClassification == null) {
					newClassification = (Classification) classification.clone();
				} else {
					// combine is called for its effect on newClassification; its return value is
					// not used.
					newClassification.combine(classification);
				}  
			}
		}
		
		// An event is fired only when the computed value actually changes.
		if (!computedClassification.equals(newClassification)) {
			computedClassification.updateClassification(newClassification);
			fireClassificationChange();
		}
	}
	
	/**
	 * Removes the specified classification model from this collection.
	 * A InvalidClassificatonException may be thrown if the value
	 * of this object results pool of markings that cannot coexist.
	 */
	public boolean removeChild(ClassificationModel classification) 
	throws InvalidClassificationException {
		boolean removed = false;
		
		for (Iterator<ClassificationModel> iter = children.iterator(); iter.hasNext();) {
			ClassificationModel child = iter.next();
			// Matching is by identity, and only the first occurrence is removed, even if the same
			// model was added twice.
			if (child == classification) {
				iter.remove();
				removed = true;
				break;
			}
		}
		
		if (removed) {
			classification.removeClassificationListener(this);
	 
			// If we remove a child from our set we need to recompute the entire
			// classification unless 1) the removed child is unclassified or 
			// 2) the removed child is not unique in the existing children set
		
			boolean needRecompute = true;
			if (Classification.UNCLASSIFIED.equals(classification)) {
				needRecompute = false;
			} else if (children.contains(classification)) {
				needRecompute = false;
			}
				
			if (needRecompute) {
				recomputeClassification();
			}
		}
		return removed;
	}
	
	/**
	 * Sets the minimum classification for valid markings of the
	 * children.
	 */
	public void setMinimumClassification(Classification classification) 
	throws InvalidClassificationException {
		
		if (minimumClassification != null) {
			// The old minimum stops being listened to before it is replaced.
			minimumClassification.removeClassificationListener(this);
		}
		minimumClassification = classification;
		
		if (classification == null) {
			recomputeClassification();
		}
		else {
			minimumClassification.addClassificationListener(this);
			// A mutable minimum is only listened to here. It affects the computed value at its
			// next change event or at another recompute.
			if (minimumClassification.isImmutable()) {
				recomputeClassification();
			}
		}
	}
	
	public String toString() {
		// This is the title of the computed classification, not of the minimum.
		return getClassification().getTitle();
	}
	
	/**
	 * Writes this object to the specified output stream.
	 * @param out the output stream to write to.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	/**
	 * Instantiate this class from the command line.
	 *
	 * @param args
	 * Command line arguments. If an empty array is passed in or the
	 * arguments are invalid, an error message is printed.
	 */
	public static void main(String args[]) {
		if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
			System.out.println("" + CompositeClassification.class.getName() +
					 " version \"" + VERSION + "\"");
		}
		else {
			System.out.println("Usage: java " +
					 CompositeClassification.class.getName() + " { -version }");
		}
	}

}
/* vim: set ts=2 et: */
