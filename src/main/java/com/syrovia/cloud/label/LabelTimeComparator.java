/*
 * Orders LabelInfo items by label width, widest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelTimeComparator implements Comparator<LabelInfo> {
	public LabelTimeComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLabelWidthDescending(o1, o2);
	}

	public LabelTimeComparator(int i) {
	}
}
