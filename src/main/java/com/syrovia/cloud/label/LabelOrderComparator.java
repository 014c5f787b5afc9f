/*
 * Orders LabelInfo items by label name in descending order, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelOrderComparator implements Comparator<LabelInfo>{
	public LabelOrderComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelNameDescending(o1, o2);
	}

	public LabelOrderComparator(int i) {
	}
}
