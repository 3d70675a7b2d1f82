/*
 * Publishes three derived-from markings as implicitly static final constants, each resolved at
 * interface initialization by passing a key string to the MarkingLoader singleton and casting the
 * result to DerivedFromMarking.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.DerivedFromMarking;
import fenronia.security.classification.MarkingLoader;

/**
 * Derived From markings.
 * 
 */
public interface DerivedFromMarkings {
	DerivedFromMarking Manual_1_123_DATED_24_FEB_1998 = (DerivedFromMarking)
	(MarkingLoader.getInstance()).getMarking("123-2-19980224");

	DerivedFromMarking Manual_1_52_DATED_23_NOV_2004 = (DerivedFromMarking)
	(MarkingLoader.getInstance()).getMarking("1-52-20041123");

	DerivedFromMarking Manual_1_52_DATED_08_JAN_2007 = (DerivedFromMarking)
	(MarkingLoader.getInstance()).getMarking("1-52-20070108");
}
