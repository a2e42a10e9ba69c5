/*
 * LinkedHashMap kept in access order and capped at mCapacity entries. With a capacity of 10, the
 * eleventh put evicts the least recently read or written entry.
 */
package com.minovel.mapapi.provider;

import com.minovel.mapapi.entity.STBitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUMapCache extends LinkedHashMap<String, STBitmap> {

	private static final long serialVersionUID = -541142277575493335L;

	private final int mCapacity;

	public LRUMapCache(final int aCapacity) {
		// Passing true selects access order, so get moves an entry to the end.
		super(aCapacity + 2, 0.1f, true);
		this.mCapacity = aCapacity;
	}
    
	@Override
	protected boolean removeEldestEntry(final Map.Entry<String, STBitmap> pEldest) {
		return this.size() > this.mCapacity;
	}

	@Override
	public STBitmap remove(Object pKey) {
		STBitmap result = super.remove(pKey);
		// The entry is removed, but null is always returned.
		return null;
	}
}
