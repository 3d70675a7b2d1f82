/*
 * Registers each marking class as a MarkingType node in a tree of categories, and answers
 * membership questions against that tree. The constructor checks the tag, follows parent links up
 * to the root category and checks that the marking class extends the root's class. It then caches
 * a reflective valueOf(String) lookup and records the node in two static maps, one keyed by class
 * and one by tag. The defineMarkingType factories refuse a duplicate class or tag before
 * constructing, and getMarkingType and getMarkingTypeForTag read the same maps. contains and
 * describes dispatch on the runtime kind of Markings: single markings resolve through isSubTypeOf,
 * and AND and OR sets go to MarkingAndSet and MarkingOrSet.
 */
package fenronia.security.classification;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * MarkingType defines the java classes that are allowed to implement
 * various marking types
 */
public class MarkingType implements Markings, Serializable
{
    public static final String VERSION = "9.0";
    public static final long serialVersionUID = 2L;
    /*
        <p>MarkingType's are organized into a hierarchy of categories.
        Each category must provide a unique tag (2-4 letters) and a
        unique class name from which all markings must inherit.
        </p>
     */
    protected Class markingClass;
    /**
     * The 2 to 4 character key under which this type is stored in markingTypeTags; only its length
     * is checked, not which characters it holds.
     */
    protected String tag;
    /**
     * Null for a root category; isSubTypeOf and the category search in the constructor follow this
     * link upward.
     */
    protected MarkingType parent;
    /**
     * When a child is defined through the public factory with false, it takes its parent's value
     * instead.
     */
    protected boolean singleton;
    /**
     * The root reached by following parent links; for a type built without a parent it is the type
     * itself.
     */
    private MarkingType category;
    /**
     * Shared by every MarkingType: maps a marking class to its MarkingType, and is filled in by
     * the constructor as each type is built.
     */
    static protected Map markingTypes = new HashMap();
    /**
     * Maps a tag to its MarkingType; the factories consult it to refuse a second type with the
     * same tag.
     */
    static protected Map markingTypeTags = new HashMap();
    /**
     * Class name with the package prefix removed, used only by toString.
     */
    private String className;
    /**
     * Transient, so it is null again after deserialization; valueOf then looks the method up on
     * first use.
     */
    private transient Method valueOfMethod = null;

    protected MarkingType(Class markingClass, String tag,
                          MarkingType parent, boolean singleton) throws IllegalArgumentException
    {
        this.markingClass = markingClass;
        this.singleton = singleton;
        this.tag = tag;
        this.parent = parent;
        // The tag is checked before anything is registered, so a rejected tag leaves both static
        // maps unchanged.
        if (tag == null || tag.length() < 2 || tag.length() > 4)
        {
            throw new IllegalArgumentException("Invalid marking type tag: "
                    + tag + " Tags must be non-null strings containing 2 - 4 letters.");
        }
        this.category = this;
        while (category.parent != null)
        {
            category = category.parent;
        }
        // Every class in a category must be the root's class or a subclass of it; a class outside
        // that hierarchy is refused before registration.
        if (!category.markingClass.isAssignableFrom(markingClass))
        {
            throw new IllegalArgumentException(
                    "A class used to implement markings in the " +
                            category +
                            " category must be a subclass of " +
                            category.markingClass.getName());
        }
        // chop off the package name.
        className = markingClass.getName();
        // For "fenronia.security.classification.NonCommunityMarking" the text after the last dot
        // is "NonCommunityMarking"; a class in the default package has no dot and keeps its full
        // name.
        int index = className.lastIndexOf('.');
        if (index != -1)
        {
            className = className.substring(index + 1);
        }
        // setup the valueOfMethod (if appropriate)
        Class[] parameterTypes =
                {
                        String.class
                };
        try
        {
            // getMethod finds only public methods, so a class with no public valueOf(String)
            // leaves this null.
            valueOfMethod =
                    this.markingClass.getMethod("valueOf", parameterTypes);
        } catch (NoSuchMethodException nsme)
        {
            valueOfMethod = null;
        }
        // Registration comes last, so only fully checked types enter the maps; the constructor
        // overwrites existing entries, and the duplicate checks live in the factories.
        markingTypes.put(markingClass, this);
        markingTypeTags.put(tag, this);
    }

    /*
     * Returns true if markings contains instances of this MarkingType.
     * markings must be a Marking, MarkingType, AndMarkings, OrMarkings
     * or NotMarkings.
     */
    public boolean contains(Markings markings)
    {
        // A single marking is contained when its own type is this type or a descendant of it.
        if (markings instanceof Marking)
        {
            Marking marking = (Marking) markings;
            return marking.getType().isSubTypeOf(this);
        }
        if (markings instanceof MarkingType)
        {
            MarkingType markingType = (MarkingType) markings;
            return markingType.isSubTypeOf(this);
        }
        if (markings instanceof AndMarkings)
        {
            return MarkingAndSet.contains(this, (AndMarkings) markings);
        }
        if (markings instanceof OrMarkings)
        {
            return MarkingOrSet.contains(this, (OrMarkings) markings);
        }
        if (markings instanceof NotMarkings)
        {
            NotMarkings not = (NotMarkings) markings;
            // Negation inverts the answer for the wrapped markings; for example, NOT of a marking
            // whose type is under this one yields false.
            return !this.contains(not.getMarkings());
        }
        throw new InternalError("MarkingType.contains() unexpected class: " +
                markings.getClass().getName());
    }

    /**
     * Package-private factory for root categories: it refuses a class or tag already registered,
     * then builds a type with no parent, which is therefore its own category.
     */
    static MarkingType defineMarkingType(Class markingClass, String tag,
                                         boolean singleton) throws IllegalArgumentException
    {
        MarkingType markingType = (MarkingType) markingTypes.get(markingClass);
        if (markingType != null)
        {
            throw new IllegalArgumentException("MarkingType already defined: "
                    + markingType);
        }
        markingType = (MarkingType) markingTypeTags.get(tag);
        if (markingType != null)
        {
            throw new IllegalArgumentException("A MarkingType with tag '" + tag
                    + "' already exists: " + markingType);
        }
        return new MarkingType(markingClass, tag, null, singleton);
    }


    public static MarkingType defineMarkingType(Class markingClass, String tag,
                                                MarkingType parent, boolean singleton) throws IllegalArgumentException
    {
        MarkingType markingType = (MarkingType) markingTypes.get(markingClass);
        if (markingType != null)
        {
            throw new IllegalArgumentException(markingType + " is already defined!");
        }
        markingType = (MarkingType) markingTypeTags.get(tag);
        if (markingType != null)
        {
            throw new IllegalArgumentException(markingClass.getSimpleName() +
                    " has the same tag (" + tag + ") " +
                    "defined in " + markingType);
        }
        // A false request defers to the parent, so parent must be non-null in that case; true is
        // kept as given.
        if (!singleton)
        {
            singleton = parent.singleton;
        }
        markingType =
                new MarkingType(markingClass, tag, parent, singleton);
        markingTypes.put(markingClass, markingType);
        return markingType;
    }

    /*
     * Returns true if markings contains an instance that this MarkingType
     * "describes". markings must be a Marking, MarkingType, AndMarkings,
     * OrMarkings or NotMarkings.
     */
    public boolean describes(Markings markings)
    {
        if (markings instanceof Marking)
        {
            // A compartmented marking is described when any of its compartments has a type under
            // this one; otherwise the check falls through to the marking's own type.
            if (markings instanceof SCIMarkingWithCompartments)
            {
                SCIMarkingWithCompartments anSCIMarkingWithCompartments =
                        (SCIMarkingWithCompartments) markings;
                for (Compartment aComp : anSCIMarkingWithCompartments.compartments)
                {
                    if (aComp.getType().isSubTypeOf(this))
                    {
                        return true;
                    }
                }
            }
            Marking marking = (Marking) markings;
            return marking.getType().isSubTypeOf(this);
        }
        if (markings instanceof AndMarkings)
        {
            return MarkingAndSet.describes(this, (AndMarkings) markings);
        }
        if (markings instanceof OrMarkings)
        {
            return MarkingOrSet.describes(this, (OrMarkings) markings);
        }
        if (markings instanceof NotMarkings)
        {
            NotMarkings not = (NotMarkings) markings;
            return !this.describes(not.getMarkings());
        }
        if (markings instanceof MarkingType)
        {
            MarkingType markingType = (MarkingType) markings;
            return markingType.isSubTypeOf(this);
        }
        throw new InternalError("MarkingType.describes() unexpected class: " +
                markings.getClass().getName());
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof MarkingType))
        {
            return false;
        }
        // Equality and hashCode both use only the marking class, which matches the class-keyed
        // markingTypes map.
        return this.markingClass.equals(((MarkingType) obj).markingClass);
    }

    public MarkingType getCategory()
    {
        return category;
    }

    public Class getMarkingClass()
    {
        return markingClass;
    }

    public static MarkingType getMarkingType(Class markingClass)
    {
        return (MarkingType) markingTypes.get(markingClass);
    }

    public static MarkingType getMarkingTypeForTag(String tag)
    {
        return (MarkingType) markingTypeTags.get(tag);
    }

    public MarkingType getParent()
    {
        return parent;
    }

    /**
     * Gets a Marking object for this specific Markings type.
     * 
     * @param s a String representation of the marking 
     */
    public Marking valueOf(String s)
    {
        // Looks the method up again when the cached reference is null; a class still lacking a
        // public valueOf(String) yields null.
        if (this.valueOfMethod == null)
        {
            Class[] parameterTypes =
                    {
                            String.class
                    };
            try
            {
                this.valueOfMethod =
                        this.markingClass.getMethod("valueOf", parameterTypes);
            } catch (NoSuchMethodException nsme)
            {
                return null;
            }
        }
        try
        {
            // The call uses a null receiver, so the method must be static. A failure to invoke, an
            // exception thrown inside valueOf, or a result that is not a Marking is rethrown as
            // InternalError naming the class.
            return (Marking) this.valueOfMethod.invoke(null, s);
        } catch (Exception e)
        {
            String message =
                    this.markingClass.getName() + ".valueOf(String): " +
                            e.getMessage();
            throw new InternalError(message);
        }
    }

    /**
     * Returns the 2 - 4 letter tag identifying this marking type.
     * 
     * @return the tag of this marking type
     */
    public String getTag()
    {
        return tag;
    }

    public Class getType()
    {
        return markingClass;
    }

    public int hashCode()
    {
        return this.markingClass.hashCode();
    }

    public boolean isCategory()
    {
        // True when the root found in the constructor has the same marking class as this type,
        // which holds for a type built without a parent.
        return this.category.equals(this);
    }

    public boolean isSingleton()
    {
        return singleton;
    }

    /**
     * Walks from this type up through its parents, so a type is a subtype of itself and of each of
     * its ancestors.
     */
    public boolean isSubTypeOf(MarkingType other)
    {
        MarkingType type = this;
        while (type != null)
        {
            if (type.equals(other))
            {
                return true;
            }
            type = type.parent;
        }
        return false;
    }

    public String toString()
    {
        // Produces, for example, "NonCommunityMarking(s)", which also appears in the
        // duplicate-definition messages above.
        return className + "(s)";
    }

    /**
     * Prints the class name and VERSION for the single argument -version in any letter case, and
     * prints a usage line otherwise.
     */
    public static void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(MarkingType.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + MarkingType.class.getName() +
                    " -version");
        }
    }
}
