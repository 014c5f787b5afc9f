/*
 * Keeps one shared map from string keys to weakly held values, so cached objects can still be
 * garbage collected.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakValueCache
{
	public Map<String, WeakReference<Object>> cache = new HashMap<String, WeakReference<Object>>();

	public static final WeakValueCache INSTANCE = new WeakValueCache();

	public static WeakValueCache getInstance()
	{
		return INSTANCE;
	}

	public Object get(String key)
	{
		WeakReference<Object> reference = cache.get(key);
		// Returns null both for an unknown key and for a value already collected; collected
		// entries stay in the map until they are removed or replaced.
		return reference != null ? reference.get() : null;
	}

	public void remove(String key)
	{
		if(!TextUtils.isEmpty(key))
		{
			cache.remove(key);
		}
	}

	public void put(String key, Object object)
	{
		cache.put(key, new WeakReference<Object>(object));
	}
}
