/*
 * Orders LabelInfo items by last-modified time, oldest first, by delegating to LabelInfo. The int
 * constructor keeps no state.
 */
package com.syrovia.cloud.label;

import java.util.Comparator;

public final class LabelDateComparator implements Comparator<LabelInfo> {
	public LabelDateComparator() {
	}

	@Override
	public final int compare(LabelInfo o1, LabelInfo o2) {
		return LabelInfo.compareByLastModifiedAscending(o1, o2);
	}

	public LabelDateComparator(int i) {
	}
}
