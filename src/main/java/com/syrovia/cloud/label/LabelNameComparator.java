/*
 * Orders LabelInfo items by label height, tallest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelNameComparator implements Comparator<LabelInfo> {
	public LabelNameComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelHeightDescending(o1, o2);
	}

	public LabelNameComparator(int i) {
	}
}
