package fenronia.security.classification;

import java.io.Serializable;

/**
 * This enumerated type defines the regions within portion marking or a
 * classification banner to which governance rules can be applied. The values
 * can be interpreted as a bit set.
 */
public class RuleScope implements Serializable {
    /** VERSION: The version of this class. */
    public static final String VERSION = "8.0";

    /** serialVersionUID */
    public static final long serialVersionUID = 1L;

    public static final RuleScope PORTION = new RuleScope("PORTION", 0x01);
    public static final RuleScope BANNER = new RuleScope("BANNER", 0x02);
    public static final RuleScope DOCUMENT = new RuleScope("DOCUMENT", 0x04);
    public static final RuleScope ALL = new RuleScope("ALL", 0x07);

    private String name;
    private int value;

    private RuleScope(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public boolean includes(RuleScope target) {
        return ((this.value & target.value) == target.value);
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof RuleScope))
            return false;
        else
            return (this.value == ((RuleScope) obj).value);
    }

    public int hashCode() {
        return this.value;
    }

    public String toString() {
        return name;
    }

    /**
     * This method parses a RuleScope from its name. In doing so, it resolves to
     * a static instance.
     * 
     * @param s
     * @return The RuleScope named by s or null.
     */
    public static RuleScope valueOf(String s) {
        if (s.equalsIgnoreCase(RuleScope.ALL.name))
            return RuleScope.ALL;
        else if (s.equalsIgnoreCase(RuleScope.PORTION.name))
            return RuleScope.PORTION;
        else if (s.equalsIgnoreCase(RuleScope.BANNER.name))
            return RuleScope.BANNER;
        else if (s.equalsIgnoreCase(RuleScope.DOCUMENT.name))
            return RuleScope.DOCUMENT;
        else
            return null;
    }

    /**
     * Function main prints out VERSION.
     * 
     * @param args
     * 
     */
    public static void main(String args[]) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
            System.out.println(RuleScope.class.getName() + " version \""
                    + VERSION + "\"");
        else
            System.out.println("Usage: java " + RuleScope.class.getName()
                    + " -version");
    }
}
