package fenronia.security.classification;

import java.io.Serializable;

/**
 * Defines the interface for a marking combiner.
 * A marking combiner is used before two marked systems are connected.
 * Post-connection, they form a single system, which requires that any
 * portion markings be "combined" in accordance with the marking of
 * the combined system.
 */
public interface MarkingCombiner extends Serializable {

   /** Determines whether this combiner matches the two classification markings.
    * @param first The largest common classification marking for this combiner.
    * @param second A smaller classification, such as CONFIDENTIAL if the
    * largest classification is SECRET.
    * @return True if the marking combiner can apply to the two markings;
    * false otherwise.  A marking combiner handles certain markings combinations,
    * such as the combination USA SECRET and USA TOP SECRET-SAR.
    */
   public boolean matches(Classification first, Classification second);

   /** Determines whether the marking matches a classification and a specific
    * marking type.

    * A marking combiner handles certain markings combinations,
    * such as the combination USA SECRET and USA TOP SECRET-SAR, SAP, etc.
    *
    * Note that the second parameter is typically, but not always, a
    * SCIMarking, AEAMarking or SAPMarking.
    *
    * @param classification The document classification.
    * @param markingType The marking type.
    * @return True if the marking combiner supports combination of the marking
    * type for the designated document classification.
    */
   public boolean matches(Classification classification, MarkingType markingType);

   /** Determines whether the marking combiner can apply to classification
    * markings with the specified dissemination marking.
    * @param classification The document classification.
    * @param releasability The releasability type marking.
    * @param loader The marking loader (used to determine if the classification
    * is REL TO-like).
    * @return True if the marking combiner is based on REL TO or is an exception
    * that considers the releasability marking and the classification;
    * False if the marking combiner applies only to the classification, without
    * consideration of the releasability marking;
    * Null if the combiner does not currently supports combination of the
    * releasability marking for the designated document classification.
    */
   public Boolean mayContain(
      Classification classification,
      MarkingType releasability,
      MarkingLoader loader);

   /** Apply the combiner to a marking.
    * When a combiner isn't required, the lower marking remains unchanged
    * @param high The highest marking to combine.
    * @param low The lowest marking to combine; may (probably will) be updated.
    * @param corrections Changes made to the low banners, or null if no changes
    * were made to the low document portion markings.
    * @param loader The marking loader.
    * @throws IncompatibleMarkingsException if the markings cannot be combined.
    */
   public void apply(
      Classification high,
      Classification low,
      Corrections corrections,
      MarkingLoader loader)
      throws IncompatibleMarkingsException;

}
