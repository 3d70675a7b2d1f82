package fenronia.security.classification;

import java.io.Serializable;

/**
 * This class is used to express the relationship between two sets of markings
 * with any of the CAPCO actions 'disallows', 'hides', 'requires', 'implies',
 * 'replaces', 'combines with', and 'is discontinued'. The 'disallows' action
 * states that the marking on the left of the rule may not co-occur with any of
 * the markings on the right. The 'hides' action states that the marking on the
 * left is (at least) as sensitive as any of markings on the right.
 * 
 * The 'requires' action states that the marking on the left requires the
 * presence of one of the markings on the right. If more than one marking is on
 * the right, then there are multiple ways to satisfy the requires constraint.
 * 
 * The 'implies' action states that the marking on the left implies the presence
 * of at least one of the markings on the right. If more than one marking is on
 * the right, then there are multiple courses of action to satisfy the implies
 * constraint.
 * 
 * The 'replaces' action states that the marking on the left should be replaced
 * by one of the markings on the right. If more than one marking is on the
 * right, then there are multiple ways to satisfy the replaces constraint.
 * 
 * The 'combines with' action states that the marking on the left should be
 * combined with one of the markings on the right.
 * 
 * The 'is discontinued' action states that the marking on the left is
 * discontinued.
 */
public class Rule implements Serializable, Comparable {
    /** VERSION: The version of this class. */
    public static final String VERSION = "7.0";

    /** serialVersionUID */
    public static final long serialVersionUID = 1L;

    /**
     * The action that corresponds to the 'combines with' relationship.
     */
    public static final String COMBINES = "combines with";
    public static final String DISALLOWS = "disallows";
    public static final String DISCONTINUED = "is discontinued";
    public static final String HIDES = "hides";
    public static final String IMPLIES = "implies";
    public static final String REPLACES = "replaces";
    public static final String REQUIRES = "requires";

    protected String action; // Relationship between subject and object
    protected Markings object; // Markings on right side of the rule
    protected Markings subject; // Markings on left side of the rule
    protected RuleScope scope; // Scope of application for this rule

    private int precedence; // Precedence of this rule
    private String stringRepresentation = null;

    public Rule(Markings subject, String action, Markings object,
            RuleScope scope) {
        this.subject = subject;
        this.action = action;
        this.object = object;
        this.scope = scope;
        // Must run after action and subject are assigned, because getPrecedence reads both. An
        // unknown action or subject class throws InternalError, and a null action throws
        // NullPointerException.
        this.precedence = getPrecedence();
    }

    /**
     * Delegates to the scope; a rule built with a null scope throws NullPointerException here.
     */
    public boolean appliesTo(RuleScope p_scope) {
        return this.scope.includes(p_scope);
    }

    /**
     * Orders rules by precedence, then by subject text, then by object text. A rule without an
     * object sorts after one with an object.
     */
    public int compareTo(Object p_object) {
        // Depends on definition of equals.

        if (this.equals(p_object))
            return 0;

        Rule other = (Rule) p_object;

        // Precedence stays between 1 and 36, so the subtraction cannot overflow. For example, a
        // 'disallows' rule on a Marking (1) sorts before a 'hides' rule on AndMarkings (9).
        int result = this.precedence - other.precedence;

        if (result == 0)
            result = this.subject.toString().compareTo(other.subject.toString());

        if (result == 0) {
            if (this.object != null) {
                if (other.object != null)
                    result = this.object.toString().compareTo(
                            other.object.toString());
                else
                    result = -1;
            } else {
                if (other.object != null)
                    result = 1;
            }
        }

        return result;
    }

    /**
     * Scope is not compared, so two rules that differ only in scope are equal and compareTo
     * returns 0 for them.
     */
    public boolean equals(Object p_object) {
        if (p_object == null || !(p_object instanceof Rule))
            return false;

        Rule other = (Rule) p_object;
        if (!this.subject.equals(other.subject) || !this.action.equals(other.action))
            return false;

        if (this.object != null && other.object != null)
            return this.object.equals(other.object);
        else if (this.object == null && other.object == null)
            return true;
        else
            return false;
    }

    public String getAction() {
        return this.action;
    }

    public Markings getObject() {
        return this.object;
    }

    /**
     * The action sets a base in steps of 5 and the subject class adds 1 to 6, so each action's
     * band stays below the next base. For example, 'requires' on OrMarkings gives 10 + 5 = 15. The
     * instanceof tests run in order and the first match wins.
     */
    private int getPrecedence() {
        int precedence;
        if (this.action.equals(DISALLOWS))
            precedence = 0;
        else if (this.action.equals(HIDES))
            precedence = 5;
        else if (this.action.equals(REQUIRES))
            precedence = 10;
        else if (this.action.equals(IMPLIES))
            precedence = 15;
        else if (this.action.equals(REPLACES))
            precedence = 20;
        else if (this.action.equals(COMBINES))
            precedence = 25;
        else if (this.action.equals(DISCONTINUED))
            precedence = 30;
        else {
            String message = "Rule.getPrecedence(): Unexpected action: " + this.action;
            throw new InternalError(message);
        }

        if (this.subject instanceof Marking)
            precedence += 1;
        else if (this.subject instanceof Extension)
            precedence += 2;
        else if (this.subject instanceof MarkingType)
            precedence += 3;
        else if (this.subject instanceof AndMarkings)
            precedence += 4;
        else if (this.subject instanceof OrMarkings)
            precedence += 5;
        else if (this.subject instanceof NotMarkings)
            precedence += 6;
        else {
            String message = "Rule.getPrecedence(): Unexpected class: "
                    + this.subject.getClass().getName();
            throw new InternalError(message);
        }

        return precedence;
    }

    public RuleScope getScope() {
        return this.scope;
    }

    public Markings getSubject() {
        return this.subject;
    }

    /**
     * Uses only the subject, which keeps it consistent with equals because equal rules always have
     * equal subjects.
     */
    public int hashCode() {
        // Depends on definition of equals.
        return this.subject.hashCode();
    }

    public String toString() {
        // The created String is kept for later calls.

        if (stringRepresentation == null) {
            // The string is built once and cached, so later changes to the protected fields will
            // not show in it.
            StringBuffer result = new StringBuffer();

            result.append(this.subject);
            result.append(' ');
            result.append(this.action);
            if (this.object != null) {
                result.append(' ');
                result.append(this.object);
            }
            // The constant is the receiver, so a null scope adds no suffix instead of throwing.
            // Any other scope also adds no suffix.
            if (RuleScope.PORTION.equals(this.scope))
                result.append(" in a single portion");
            else if (RuleScope.DOCUMENT.equals(this.scope))
                result.append(" in a document classification");
            else if (RuleScope.BANNER.equals(this.scope))
                result.append(" in a classification banner");

            stringRepresentation = result.toString();
        }
        return stringRepresentation;
    }

    /**
     * Function main prints out VERSION.
     * 
     * @param args
     * 
     */
    public static void main(String args[]) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
            System.out.println(Rule.class.getName() + " version \"" + VERSION
                    + "\"");
        else
            System.out.println("Usage: java " + Rule.class.getName()
                    + " -version");
    }
}
