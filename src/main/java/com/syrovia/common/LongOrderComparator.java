package com.syrovia.common;

import java.util.Comparator;

public class LongOrderComparator implements Comparator<Long>
{
	public final boolean ascending;
	/**
	 * Creates an ascending comparator.
	 */
	public LongOrderComparator()
	{
		this(true);
	}

	/**
	 * Creates a sorted comparator; null values sort first when ascending.
	 * @param ascending Sort ascending vs. descending.
	 */
	public LongOrderComparator(boolean ascending)
	{
		this.ascending = ascending;
	}

	/**
	 * Nulls sort first when ascending and last when descending, and two nulls are equal.
	 * Descending swaps the arguments instead of negating.
	 */
	@Override
	public int compare(Long lhs, Long rhs)
	{
		if(lhs == null)
			if(rhs == null)
				return 0;
			else
				return ascending ? -1 : 1;
		else if(rhs == null)
			return ascending ? 1 : -1;
		else if(ascending)
			return Long.compare(lhs, rhs);
		else
			return Long.compare(rhs, lhs);
	}
}
