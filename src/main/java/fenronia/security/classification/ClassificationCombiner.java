package fenronia.security.classification;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/** This class may be used by a Classified object class to combine 
 classifications describing one or more Classifiable objects and
 return a minimum classification.
 
 The removal policy determines whether or not a Classification combined
 with the ClassificationCombiner may be removed from it.
 */
public class ClassificationCombiner implements Serializable {
 /** ClassificationCombiner version */
   public static final String VERSION = "9.0";
   
   /** Local serial version UID */
   public static final long serialVersionUID = 1L;
   
   /** The effect of the NO_REMOVAL removal policy 
    is that a {@link Classification} added to the
    ClassificationCombiner cannot be removed again;
    remove throws an IllegalStateException.
    
    @see ClassificationCombiner.RemovalPolicy  
   */
   public static final RemovalPolicy NO_REMOVAL = new RemovalPolicy(0,"NO REMOVAL");
   
   /** The effect of the REMOVE_BY_COUNT removal policy 
    is that any time a {@link Classification} is removed from
    the ClassificationCombiner, if it has been added
    more than once, then it will still be present.
    
    @see ClassificationCombiner.RemovalPolicy  
   */
   public static final RemovalPolicy REMOVE_BY_COUNT = new RemovalPolicy(3,"REMOVE BY COUNT");
   
   /** The effect of the REMOVE_BY_VALUE removal policy 
    is that any time a {@link Classification} is removed from the 
    ClassificationCombiner, it is removed regardless of how
    often it has been added.
    
    @see ClassificationCombiner.RemovalPolicy  
   */
   public static final RemovalPolicy REMOVE_BY_VALUE = new RemovalPolicy(1,"REMOVE_BY_VALUE");
   
   /** Copy input will be stored. */
   public static final boolean COPY = true;
   
   /** Copy input will not be stored. */
   public static final boolean NO_COPY = false;
   
   /** The local cache of all passed in Classification objects */
   protected volatile Collection<Classification> classifications = new ConcurrentLinkedQueue<Classification>();
   
   /** Map of Classification objects to reference count, used when the
    removal policy is REMOVE_BY_COUNT. 
    */
   protected ConcurrentHashMap<Object, Integer> classificationCounts = new ConcurrentHashMap<Object, Integer>();
   
   
   /** Whether added mutable {@link Classification} objects are
    * cloned before being stored.
    */
   protected boolean copyPolicy = false;
   
   
   /** The current minimum classification of this combiner; null if it must be recomputed. */
   protected Classification minimumClassification = null;
   
   
   /** The removal policy */
   protected ClassificationCombiner.RemovalPolicy removalPolicy = ClassificationCombiner.NO_REMOVAL;
  
   
   /** Construct a ClassificationCombiner with the NO_REMOVAL policy
    that does not copy added {@link Classification} objects.
    */
   public ClassificationCombiner()
   {
      // Defaults to NO_REMOVAL and does not copy added classifications.
      this(ClassificationCombiner.NO_REMOVAL, ClassificationCombiner.NO_COPY); 
         
            
   }
   
   /** Construct a ClassificationCombiner with the given removal policy
    that does not copy added {@link Classification} objects.
    */
   public ClassificationCombiner(ClassificationCombiner.RemovalPolicy removalPolicy)
   {
      this(removalPolicy, NO_COPY);   
   }
   
   
   /** Construct a ClassificationCombiner with the given removal policy
    and copy policy.
    */
   public ClassificationCombiner(ClassificationCombiner.RemovalPolicy removalPolicy, boolean copyPolicy)
   {
      this.minimumClassification = new Classification();
      this.removalPolicy = removalPolicy;
      this.copyPolicy = copyPolicy;
      
      if (this.removalPolicy == ClassificationCombiner.REMOVE_BY_COUNT)
         classificationCounts = new ConcurrentHashMap<Object, Integer> ();   
   }
   
   
   /** Add a {@link Classification} to this combiner and combine it
    into the minimum classification.
    
    @throws InvalidClassificationException if combining
    does not result in a valid Classification. */
   public synchronized void  add(Classification classification) throws InvalidClassificationException
   {
      
      // Only mutable classifications are cloned, so later changes by the caller cannot alter the
      // stored copy. Immutable ones are shared.
      if (copyPolicy == COPY){
         if (!classification.isImmutable())
            classification = (Classification)classification.clone();
      }
      
      if (removalPolicy.equals(REMOVE_BY_COUNT))
      {
         // Membership uses equals, not identity. A repeat add under REMOVE_BY_COUNT only raises
         // its count, since its markings are already combined into the minimum.
         if (classifications.contains(classification))
         {
            // Every stored classification has a count entry. The puts below and the paired removes
            // in remove keep that true.
            int count = classificationCounts.get(classification).intValue();
            count++;
            classificationCounts.put(classification, count);
         }
         
         else
         {
            // Rebuilds the minimum if a removal left it null, before the new classification is
            // stored, so the new one is combined exactly once. Without this call combine would run
            // on null.
            this.getMinimumClassification(); 
            this.minimumClassification.combine(classification);
            // Stored only after combine succeeds, so a failed combine leaves the collection and
            // counts unchanged.
            classifications.add(classification);
            classificationCounts.put(classification, 1);               
         }
      }
      else if (!classifications.contains(classification)) {
         this.getMinimumClassification(); 
         minimumClassification.combine(classification);
         classifications.add(classification);
      }
      

      
   }
   
   
   /** Clear all stored {@link Classification} objects presently associated with
    this ClassificationCombiner.
    */
   public void clear()
   {
      classifications.clear();
      // Reset to an empty Classification rather than null, so no rebuild is needed on the next
      // read.
      minimumClassification =new Classification();
      if (classificationCounts != null) classificationCounts.clear();
   }
   
   
   
   /** The boolean property indicating how this ClassificationCombiner
    handles Classification objects
    */
   public boolean getCopyPolicy()
   {
      return copyPolicy;
   }
   
   /** Get a minimum classification describing all of the combined
    {@link Classification} objects.
    
    @return Classification object describing the aggregate
    of all classifications that have been stored in
    the combiner
    
    @throws InvalidClassificationException if combining the
    stored classifications fails.
    
    @see #add(Classification)
    */
   public  Classification getMinimumClassification() throws InvalidClassificationException
   {    
      // Null marks a stale minimum and is set by remove. It is rebuilt by combining every stored
      // classification in order.
      if (minimumClassification == null)
      {
         minimumClassification = new Classification();
         for (Classification c : classifications)
         {
            
            this.minimumClassification.combine(c);
         }
      }
      
      return minimumClassification;
   }
   
   
   /**
    Get the removal policy being used.
    
    
    @see ClassificationCombiner.RemovalPolicy
    
    @return RemovalPolicy object
    */
   public RemovalPolicy getRemovalPolicy()
   {
      return removalPolicy;
   }
   
   
   
   /** Removes a {@link Classification} object that is considered
    to be equal to the one provided. If that Classification is
    not currently stored in the combiner, then the combiner
    will be unaffected by this call.
    
    
    @param classification object to remove from the
    list.
    
    @throws IllegalStateException if the removal policy is NO_REMOVAL
    
    @see #add(Classification)
    @see #NO_REMOVAL
    */
   
   public synchronized void remove(Classification classification)
   throws java.lang.IllegalStateException{
      
      
      // Removing an absent classification does nothing under every policy, so NO_REMOVAL throws
      // only for a stored one.
      if (!classifications.contains(classification)) return;
      
      if(removalPolicy.equals(ClassificationCombiner.REMOVE_BY_VALUE)) {
         classifications.remove(classification);
         // Cleared so the next read recombines only the remaining classifications.
         minimumClassification = null;
      }
      
      else if (removalPolicy.equals(ClassificationCombiner.REMOVE_BY_COUNT)) {
         // A classification added three times needs three removes before it leaves. Until then the
         // minimum is untouched.
         int count = classificationCounts.get(classification);
         count--;
         if (count == 0) {
            classifications.remove(classification);
            classificationCounts.remove(classification);
            minimumClassification = null;
         }
         else
         {
            classificationCounts.put(classification, count);
         }
      }
      
      else if (removalPolicy.equals(ClassificationCombiner.NO_REMOVAL)) {
         String message = "Classifications cannot be removed from a " +
         "ClassificationCombiner whose " + 
         "removal policy is NO_REMOVAL!"; 
         throw new IllegalStateException (message);
      }
      else {
         // Reached only for a RemovalPolicy whose number matches none of the three constants.
         String message = "Unexpected removal policy: " + removalPolicy.policy;
         throw new InternalError(message);
      }
   }
   
   /** A class used to indicate the policy according to which the 
    * ClassificationCombiner class handles removal of Classification
    * objects.
    * 
    * @see ClassificationCombiner#NO_REMOVAL
    * @see ClassificationCombiner#REMOVE_BY_VALUE
    * @see ClassificationCombiner#REMOVE_BY_COUNT
    */
   public static final class RemovalPolicy implements Serializable
   {
      
      private int policy; 
      private String name;
      
      
      private RemovalPolicy (int policy, String name)
      {
         this.policy = policy;
         this.name = name;
      }
      
      public boolean equals(Object obj) {
         if (obj != null && obj instanceof 
               ClassificationCombiner.RemovalPolicy) {
            // Compares by number only, so a deserialized copy still equals its constant. The names
            // play no part.
            return policy == ((RemovalPolicy)obj).policy;
         }
         
         return false;
      }
      
      /** Hashcode */
      public int hashCode()
      {
         return policy;   
      }
      
      /** A string description of the policy. */
      public String toString()
      {
         return name;
      }
   }
   
   
   public static void main(String []args) {
      if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
         System.out.println(ClassificationCombiner.class.getName() + " version \"" + VERSION + "\"");
      }
      
      else {
         System.out.println("Usage: java " + ClassificationCombiner.class.getName() +" { -version }");
      }
   }
   
   
}
