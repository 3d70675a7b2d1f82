package fenronia.security.classification;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A base class that represents a data model for classification functionality.
 */
public abstract class AbstractClassificationModel implements ClassificationModel, Serializable, Cloneable {

    /**
     * Kept as a string constant; nothing in this class reads it.
     */
    public static final String VERSION = "2.4";

    public static final long serialVersionUID = 3090927512595159081L;

    /**
     * Event reused for notifications, and the classification listeners to notify when the model changes.
     */
    private transient ClassificationEvent event;
    /**
     * Created lazily by the first addClassificationListener call. Being transient, it comes back
     * null after deserialization, and the null checks below cover that.
     */
    private transient Collection<ClassificationListener> listeners = null;

    /**
     * Creates a model with no event yet.
     */
    public AbstractClassificationModel() {
        // The single event is built on first dispatch and then cleared and reused for every later
        // notification.
        event = null;
    }

    /**
     * Adds a listener to this model so that the client is notified of classification changes made during the lifetime of this
     * model.
     *
     * @param listener to add
     */
    public void addClassificationListener(ClassificationListener listener) {

        // if this is not a immutable model then add this listener to the list so that notification will be sent when a change is
        // made to the classification
        if (!isImmutable()) {
            // A queue created just now is empty, so the duplicate scan below is skipped for it.
            boolean create = false;

            // if the list is currently null then create a new one for the first listener
            synchronized (this) {
                // The null check and the creation both happen under the lock on this, so two
                // threads cannot each create a queue and lose a listener.
                if (listeners == null) {
                    listeners = new ConcurrentLinkedQueue<ClassificationListener>();
                    create = true;
                }

                // if the list is not being created for the first time then make sure the listener is not already being tracked
                if (!create) {
                    // Duplicates are found by identity, not equals. A listener that is already
                    // registered returns here and does not get the initial event again.
                    for (ClassificationListener cl : listeners) {
                        if (listener == cl) {
                            return;
                        }
                    }
                }

                // the listener is not currently being tracked, so add it
                listeners.add(listener);
            }
        }

        // create the event with empty data so that we can dispatch the event
        if (event == null) {
            // This also runs for immutable models. Their listener gets one initial event but is
            // never stored.
            event = new ClassificationEvent(this);
        }
        else {
            // Every listener receives the same event instance, so a listener must not keep it past
            // its callback.
            event.clear();
        }

        // send the event with no data to the listener so that it can initialize itself
        listener.classificationChanged(event);
    }

    /**
     * Creates a clone of this model without any registered listeners.
     *
     * @return a new model of the same classification marking level.
     */
    @Override
    public Object clone() {
        try {
            AbstractClassificationModel clone = (AbstractClassificationModel) super.clone();
            // The shallow copy would share the listener queue. Without this, changes to either
            // model would notify both sets of listeners.
            clone.listeners = null;
            // The event names this model as its source, so the clone must build its own.
            clone.event = null;
            return clone;
        }
        catch (CloneNotSupportedException cnse) {
            throw new InternalError(getClass().getName() + ".clone() caught a CloneNotSupportedException even though "
                    + "it is Cloneable!");
        }
    }

    /**
     * Fires an event notifying listeners to this model that a classification change has occurred.
     */
    protected void fireClassificationChange() {

        // if there are no classification listeners then just return immediately
        if (listeners == null || listeners.isEmpty()) {
            // This read is not synchronized. A listener added concurrently may miss this
            // notification.
            return;
        }

        // create the classification event so that all of the listeners can be notified
        if (event == null) {
            event = new ClassificationEvent(this);
        }
        else {
            event.clear();
        }

        // notify all of the listeners that the classification has changed
        for (ClassificationListener cl : listeners) {
            // The concurrent queue's iterator tolerates listeners being added or removed during
            // dispatch without throwing ConcurrentModificationException.
            cl.classificationChanged(event);
        }
    }

    /**
     * Gets the number of listeners currently registered for notification when a classification change occurs.
     *
     * @return the number of listeners currently registered
     */
    protected int getNumberOfListeners() {
        if (listeners != null) {
            return listeners.size();
        }
        return 0;
    }

    /**
     * A boolean flag that determines if this model is immutable or not, such that the model can only ever be a given value.
     * Immutable models do not keep listeners. This implementation returns false; subclasses may override it.
     *
     * @return false
     */
    public boolean isImmutable() {
        return false;
    }

    /**
     * Removes all the classification listeners currently registered for notification when a classification change occurs.
     */
    protected void removeAllListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Removes a listener to this model so that the client is no longer notified of classification changes made after this method
     * is called.
     *
     * @param listener to remove
     */
    public void removeClassificationListener(ClassificationListener listener) {

        // remove this listener from the list so that notification will NOT be sent when a change is made to the classification
        if (listeners != null && !listeners.isEmpty()) {
            // Every entry identical to the listener is removed, not only the first.
            for (Iterator<ClassificationListener> iter = listeners.iterator(); iter.hasNext();) {
                ClassificationListener cl = iter.next();
                if (cl == listener) {
                    iter.remove();
                }
            }
        }
    }

}
