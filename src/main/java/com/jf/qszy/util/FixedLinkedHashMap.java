/*
 * Insertion-ordered map that drops its eldest entry whenever a put brings the size to the
 * capacity, so capacity 3 keeps at most 2 entries.
 */
package com.jf.qszy.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class FixedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 3801029378203865190L;
	private int _capacity;

	public FixedLinkedHashMap(int capcity) {
		_capacity = capcity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() >= _capacity; // 最多仅保存_capacity条记录
	}
}
