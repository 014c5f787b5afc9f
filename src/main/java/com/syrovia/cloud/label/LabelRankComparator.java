/*
 * Orders LabelInfo items by label width, narrowest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelRankComparator implements Comparator<LabelInfo>{
	public LabelRankComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelWidthAscending(o1, o2);
	}

	public LabelRankComparator(int i) {
	}
}
