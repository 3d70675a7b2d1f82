package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Model object for a set of extensions.</p>
 */
public class ExtensionSet implements Serializable, Cloneable, Extensions {
    /** Parser version. */
    public static final String VERSION = "7.0";

    /* The serialization ID. */
    public final static long serialVersionUID = 1L;

    /**
     * The extensions of the ExtensionSet.
     */
    protected SortedSet<Extension> extensions;

    /**
     * No-arg constructor.
     */
    public ExtensionSet() {
            extensions = new ConcurrentSkipListSet<Extension>(INSTANCE);
    }

    /**
     * Varargs constructor.
     *
     * @param extensions an array of Extension objects.
     */
    public ExtensionSet(Extension... extensions) {
            this.extensions = new ConcurrentSkipListSet<Extension>(INSTANCE);
        for (Extension e : extensions) {
                this.extensions.add(e);
            }
        }

    /**
     * ExtensionSet objects constructor.
     *
     * @param extensions an array of ExtensionSet objects.
     */
    public ExtensionSet(ExtensionSet... extensions) {
            this.extensions = new ConcurrentSkipListSet<Extension>(INSTANCE);
        for (ExtensionSet set : extensions) {
                this.extensions.addAll(set.extensions);
            }
        }

    /**
     * Adds the specified extensions to this set of extensions if they are not already present.
     * More formally, adds the specified <code>extension</code> to this set of extensions if
     * the set contains no object of the same name and class.
     * If this set already contains the specified extensions then the call to this method leaves
     * this set unchanged.
     * </p>
     *
     * @param extensions the extensions to be added to this set of extensions.
     */
    public void add(Extensions extensions)  {
        if (extensions instanceof Extension) {
            this.extensions.add((Extension)extensions);
        } else if (extensions instanceof ExtensionSet) {
            ExtensionSet other = (ExtensionSet)extensions;
            this.extensions.addAll(other.extensions);
        } else {
            String message = "Unexpected Extensions implementation: " +
                    extensions.getClass().getName();
            throw new InternalError(message);
        }
        }

    /**
     * Returns a copy of this ExtensionSet.
     */
    @Override
    public Object clone() {
        try {
            ExtensionSet copy = (ExtensionSet)super.clone();
            copy.extensions = new ConcurrentSkipListSet<Extension>(INSTANCE);
            copy.extensions.addAll(extensions);
            return copy;
        } catch (CloneNotSupportedException cnse) {
            String message = getClass().getName() + ".clone() caught a " +
                    "CloneNotSupportedException even though it is Cloneable!";
            throw new InternalError(message);
        }
    }

    /**
     * Combines two ExtensionSet instances.
     *
     * @param first the first set of extensions to combine.
     * @param second the second set of extensions to combine.
     */
    public static ExtensionSet combine(ExtensionSet first, ExtensionSet second) {
        if (first == null && second == null) return null;
        if (first == null) return (ExtensionSet)second.clone();
        if (second == null) return (ExtensionSet)first.clone();

        ExtensionSet combined = (ExtensionSet)first.clone();
        combined.add(second);
        return combined;
    }

    /**
     * Returns true if this set of extensions contains <code>extensions</code>.
     *
     * @param extensions - (Extensions) may either be an instance of <code>Extension</code> or
     * <code>ExtensionSet</code>.
     * @return true if this set contains extensions or extension.
     */
    public boolean contains(Extensions extensions) {
        if (extensions instanceof Extension) {
            return this.extensions.contains((Extension)extensions);
        } else if (extensions instanceof ExtensionSet) {
            ExtensionSet other = (ExtensionSet)extensions;
            return this.extensions.containsAll(other.extensions);
        } else {
            return false;
        }
    }

    /**
     * Compares this object with the specified object for equality.</p>
     *
     * @param obj the object to determine equality to.
     */
    @Override
    public boolean equals( Object obj)  {
        if (obj == null) return false;
        if (obj instanceof ExtensionSet) {
            ExtensionSet other = (ExtensionSet)obj;
            return extensions.equals(other.extensions);
        } else {
            return false;
        }
    }

    /**
     * Compares two ExtensionSet objects for equality.</p>
     *
     * @param first  the first ExtensionSet in the comparison.
     * @param second the second ExtensionSet in the comparison.
     * @return true if equal.
     */
    public static boolean equals( ExtensionSet first,  ExtensionSet second)  {
        if (first == null) return (second == null);
        return first.equals(second);
    }

    /**
     * Returns the names of the extensions, separated by "/".
     */
    public String getName() {
        if (extensions.size() == 0) return "";
        StringBuilder buffer = new StringBuilder();
        List<Extension> temp = new ArrayList<Extension>(extensions);
        for (Iterator it = temp.iterator(); it.hasNext(); ) {
            Extension extension = (Extension)it.next();
            buffer.append(extension.getName());
            if (it.hasNext()) {
                buffer.append("/");
            }
        }
        return buffer.toString();
    }

    /**
     * Returns a hash code for this {@code ExtensionSet} object.
     *
     * @return a hash code for this {@code ExtensionSet} object.
     */
    @Override
    public int hashCode() {
        return extensions == null ? 0 : extensions.hashCode();
    }

    /**
     * Returns the banner text for all banner extensions, each joined by its banner separator.
     */
    public String getBannerText() {
        if (extensions.size() == 0) return "";
        List<Extension> temp = new ArrayList<Extension>(extensions);
        StringBuilder buffer = new StringBuilder();
        for (Extension extension : temp) {
            if (extension instanceof BannerExtension) {
                BannerExtension be = (BannerExtension)extension;
                if (buffer.length() > 0) buffer.append(be.getBannerSeparator());
                buffer.append(be.getBannerText());
            }
        }
        return buffer.toString();
    }

    /**
     * Returns this ExtensionSet as list of extensions.
     *
     * @return the extensions collection.
     */
     public List getExtensions() {
         return getExtensions(new ArrayList());
     }

    public List getExtensions(List extensions) {
        extensions.addAll(this.extensions);
        return extensions;
    }

    /**
     * Returns true if this set of extensions does not contain any elements.
     *
     * @return true if this set of extensions does not contain any elements.
     */
    public boolean isEmpty() {
        return extensions.isEmpty();
    }

    /**
     * Returns an iterator over the elements in this set of extensions.
     *
     * @return an iterator over the elements in this set of extensions.
     */
    public Iterator iterator() {
        return extensions.iterator();
    }

    /**
     * Removes all of the elements of the specified <code>extension</code> that are present in
     * this set of extensions.
     *
     * @param extensions the extensions or extension to be removed
     * @return true if set had elements removed, false otherwise.
     */
    public boolean remove(Extensions extensions) {
        if (extensions instanceof Extension) {
            return this.extensions.remove((Extension)extensions);
        } else if (extensions instanceof ExtensionSet) {
            ExtensionSet other = (ExtensionSet)extensions;
            return this.extensions.removeAll(other.extensions);
        } else {
            return false;
        }
    }

    /**
     * Returns the string representation of the object.
     *
     * @return the name of the extensions.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * An extension comparator.
     */
    public static class ExtensionComparator implements Comparator<Extension>, Serializable {
        /**
         * Compares two extensions for ordering.
         *
         * @param ext1 the first extension in the comparison.
         * @param ext2 the second extension in the comparison
         * @return the results of the comparison.
         */
        public int compare(Extension ext1, Extension ext2) {
            String first = ext1.getName();
            String second = ext2.getName();
            int result;
            if (first.equals(second) && !(ext1.getClass().equals(ext2.getClass())))  {
                result = ext1.getClass().getName().compareTo(ext2.getClass().getName());
            } else {
                result = first.compareTo(second);
            }
            return result;
        }
    }

    /**
     * A static extension comparator for this class. This comparator uses
     * the name of the extension to order extension objects.
     */
    public static final ExtensionComparator INSTANCE = new ExtensionComparator();

    /**
     * Returns version information.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(ExtensionSet.class.getName() + " version \"" +
                VERSION + "\"");
        } else {
            System.out.println("Usage: java " + Extension.class.getName() +
                " -version");
        }
    }
}
