/*
 * Parses every command-line argument as a classification and prints its title and portion marking,
 * or the refusal message, then keeps going. Each accepted mark is folded into a running
 * combination, which is printed at the end.
 */
import fenronia.security.classification.Classification;
import fenronia.security.classification.InvalidClassificationException;

/** Parses each banner or portion mark given, prints it or why it is refused, then prints their combination. */
public class Example {
    public static void main(String[] args) throws InvalidClassificationException {
        // Stays null until a mark parses, so nothing combined is printed if all are refused.
        Classification combined = null;
        for (String text : args) {
            try {
                Classification c = Classification.parse(text);
                System.out.println(text + " -> " + c.getTitle() + "  " + c.getPortionMarking());
                // The first accepted mark seeds the result. Later ones merge pairwise, so marks a,
                // b and c give combine(combine(a, b), c).
                combined = (combined == null) ? c : Classification.combine(combined, c);
            } catch (InvalidClassificationException e) {
                System.out.println(text + " -> refused: " + e.getMessage());
            }
        }
        if (combined != null) {
            System.out.println("combined -> " + combined.getAbbreviation() + "  " + combined.getPortionMarking());
        }
    }
}
