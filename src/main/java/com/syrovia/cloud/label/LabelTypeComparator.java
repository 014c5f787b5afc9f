/*
 * Orders LabelInfo items by last-modified time, newest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelTypeComparator implements Comparator<LabelInfo>{
	public LabelTypeComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLastModifiedDescending(o1, o2);
	}

	public LabelTypeComparator(int i) {
	}
}
