package fenronia.security.classification.constants;

import fenronia.security.classification.AtomicEnergyActMarking;
import fenronia.security.classification.MarkingLoader;

/**
 * Atomic Energy Act marking constants.
 * 
 */
public interface AtomicEnergyActMarkings {
	/** Atomic Energy Act "RD" marking. */
  AtomicEnergyActMarking RD = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("rd");
	
	/** Atomic Energy Act "CNWDI" marking. */
  AtomicEnergyActMarking CNWDI = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("cnwdi");

	/** Atomic Energy Act "SIGMA 1" marking. */
  AtomicEnergyActMarking SIGMA_1 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma1");

	/** Atomic Energy Act "SIGMA 2" marking. */
  AtomicEnergyActMarking SIGMA_2 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma2");

	/** Atomic Energy Act "SIGMA 3" marking. */
  AtomicEnergyActMarking SIGMA_3 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma3");

	/** Atomic Energy Act "SIGMA 4" marking. */
  AtomicEnergyActMarking SIGMA_4 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma4");

	/** Atomic Energy Act "SIGMA 5" marking. */
  AtomicEnergyActMarking SIGMA_5 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma5");

	/** Atomic Energy Act "SIGMA 6" marking. */
  AtomicEnergyActMarking SIGMA_6 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma6");

	/** Atomic Energy Act "SIGMA 7" marking. */
  AtomicEnergyActMarking SIGMA_7 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma7");

	/** Atomic Energy Act "SIGMA 8" marking. */
  AtomicEnergyActMarking SIGMA_8 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma8");

	/** Atomic Energy Act "SIGMA 9" marking. */
  AtomicEnergyActMarking SIGMA_9 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma9");

	/** Atomic Energy Act "SIGMA 10" marking. */
  AtomicEnergyActMarking SIGMA_10 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma10");

	/** Atomic Energy Act "SIGMA 11" marking. */
  AtomicEnergyActMarking SIGMA_11 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma11");

	/** Atomic Energy Act "SIGMA 12" marking. */
  AtomicEnergyActMarking SIGMA_12 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma12");

	/** Atomic Energy Act "SIGMA 13" marking. */
  AtomicEnergyActMarking SIGMA_13 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma13");

	/** Atomic Energy Act "SIGMA 14" marking. */
  AtomicEnergyActMarking SIGMA_14 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma14");

	/** Atomic Energy Act "SIGMA 15" marking. */
  AtomicEnergyActMarking SIGMA_15 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma15");

	/** Atomic Energy Act "SIGMA 18" marking. */
  AtomicEnergyActMarking SIGMA_18 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma18");

	/** Atomic Energy Act "SIGMA 20" marking. */
  AtomicEnergyActMarking SIGMA_20 = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("sigma20");

	/** Atomic Energy Act "FRD" marking. */
  AtomicEnergyActMarking FRD = (AtomicEnergyActMarking) 
  (MarkingLoader.getInstance()).getMarking("frd");

	/** Atomic Energy Act "DCNI" marking. */
  AtomicEnergyActMarking DCNI = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("dcni");

	/** Atomic Energy Act "UCNI" marking. */
  AtomicEnergyActMarking UCNI = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("ucni");
  
  /** Atomic Energy Act "TFNI" marking. */
  AtomicEnergyActMarking TFNI = (AtomicEnergyActMarking)
  (MarkingLoader.getInstance()).getMarking("tfni");
  
}
