/*
 * Orders LabelInfo items by label height, shortest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelSizeComparator implements Comparator<LabelInfo> {
	public LabelSizeComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelHeightAscending(o1, o2);
	}

	public LabelSizeComparator(int i) {
	}
}
