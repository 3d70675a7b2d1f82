package fenronia.security.classification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The <code>ReasonMarking</code> is a <code>Marking</code> object that is to
 * be used in conjunction with other derived <code>CABlockMarking</code> objects,
 * such as the <code>CondensedRelTo</code>, <code>InDispMarking</code>, to
 * provide the classification reason.
 * 
 */
public class ReasonMarking extends CABlockMarking {

   /** The version number of the class */
   public static final String VERSION = "8.0";
   /**
    * The serial version id associated with this class.
    */
   public static final long serialVersionUID = 1L;
   /** The tag for the Marking */
   public static final String TAG = "RE";
   /**
    * The marking type of <code>ReasonMarking</code>, used when looking it up
    * through the {@link MarkingLoader}.
    */
   public static final MarkingType TYPE = MarkingType.defineMarkingType(
         ReasonMarking.class, TAG, CABlockMarking.TYPE, false);
   /**
    * The label shared by all reasions.
    */
   public static final String REASON_LABEL = "Reason: ";
   /**
    * the reson for classification (e.g., "1.7 (g)")
    */
   protected String reason;

   /**
    * A set of caches for speeding up <code>ReasonMarking</code> lookup.
    */
   private static Map cache = new ConcurrentHashMap();

   /**
    * Creates a reason marking and registers it in the lookup cache under the
    * reason as given and in upper case.
    * 
    * @param reason
    *           The reason for classification.
    */
   protected ReasonMarking(String reason) {
      // A null reason throws NullPointerException, since ConcurrentHashMap rejects null keys.
      // Every instance registers itself, and the upper-cased key lets valueOf find it regardless
      // of case. Entries are never removed.
      super(TYPE);
      this.reason = reason;
      cache.put(this.reason, this);
      cache.put(this.reason.toUpperCase(), this);
   }

   /**
    * Determines whether <code>obj</code> is a <code>ReasonMarking</code>
    * with the same reason as <code>this</code> object.
    * 
    * @param obj
    *           The object to test for equality with <code>this</code>
    *           object.
    * @return Returns <code>true</code> if <code>obj</code> has the same
    *         reason as <code>this</code> object; otherwise returns
    *         <code>false</code>.
    */
   @Override
   public boolean equals(Object obj) {
      // Comparison is case-sensitive, unlike the lookup in valueOf. Example: valueOf("abc") may
      // return a marking whose reason is "ABC", which is not equal to a marking with reason "abc".
      boolean equal = false;
      if (obj != null && obj instanceof ReasonMarking) {
         final ReasonMarking other = (ReasonMarking) obj;
         equal = reason.equals(other.reason);
      }
      return equal;
   }

   /**
    * @return the reson for classification (e.g., "1.7 (g)")
    */
   public String getReason() {
      return reason;
   }

   /**
    * @return The label for this <code>ReasonMarking</code> object.
    */
   @Override
   public String getLabel() {
      return REASON_LABEL;
   }

   /**
    * @return A composite string made up of the reason label and the String
    *         returned by <code>getValue</code>.
    */
   @Override
   public String getLabeledValue() {
      return REASON_LABEL + getValue();
   }

   /**
    * @return The value for this <code>ReasonMarking</code> object.
    */
   @Override
   public String getValue() {
      return reason;
   }

   /**
    * @return A hash code value for this object. Two objects which are
    *         equal should return the same hash code value.
    */
   @Override
   public int hashCode() {
      // Derived from reason alone, which keeps it consistent with equals.
      return reason.hashCode();
   }

   /**
    * @return Returns a human readable string representing
    *         <code>this</code> <code>ReasonMarking</code> object.
    */
   @Override
   public String toString() {
      return getValue();
   }

   /**
    * Looks for the <code>ReasonMarking</code> object that has a reason
    * that matches the specified <code>reason</code>.
    * 
    * @param reason
    *           The expected reason of the <code>ReasonMarking</code>
    *           object to obtain.
    * @return A handle to the <code>ReasonMarking</code> with the desired
    *         reason; a new one is created if none could be found.
    */
   public static ReasonMarking valueOf(String reason) {
      // Tries the exact text, then its upper-case form, then the loader, and only then creates a
      // new marking. A hit from the loader is cached under both keys.
      ReasonMarking crm;
      if ((crm = (ReasonMarking) cache.get(reason)) != null) {
         return crm;
      }
      if ((crm = (ReasonMarking) cache.get(reason.toUpperCase())) != null) {
         cache.put(reason.toUpperCase(), crm);
         return crm;
      }
      if ((crm = (ReasonMarking) MarkingLoader.getInstance().getMarking(TYPE,
            reason)) != null) {
         cache.put(reason, crm);
         cache.put(reason.toUpperCase(), crm);
         return crm;
      }

      // The constructor caches the new marking, so repeated calls with the same reason return one
      // instance. Two threads racing on a new reason may each create one, and equals still treats
      // them as equal.
      return new ReasonMarking(reason);
   }

   public static void main(String[] args) {
      if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
         System.out.println(ReasonMarking.class.getName() + " version \""
               + VERSION + "\"");
      } else {
         System.out.println("Usage: java " + ReasonMarking.class.getName()
               + " -version");
      }
   }
}
