/*
 * Orders LabelInfo items by label name in ascending order, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelSourceComparator implements Comparator<LabelInfo>{
	public LabelSourceComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelNameAscending(o1, o2);
	}

	public LabelSourceComparator(int i) {
	}
}
