package com.aldavio.library.collections;

import com.aldavio.library.lang.Objects;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A nested map implementation where the outer map uses one key and the inner maps use another key type.
 *
 * @param <N> type parameter for the outer key of the nested map
 * @param <K> type parameter for the inner key of the nested map
 * @param <V> type parameter for the inner value of the nested map
 */
public class NestedMap<N, K, V> implements Serializable {
	/**
	 * The instance wide map that the inner maps are inside of
	 */
	protected Map<N, Map<K, V>> map;

	/**
	 * Constructs an empty <tt>NestedMap</tt> with the default initial capacity
	 * and the default load factor, for both the inner and outer maps.
	 */
	public NestedMap() {
		// createOuterMap is an overridable call made during construction, before any subclass
		// fields are assigned.
		map = createOuterMap();
	}

	/**
	 * Constructs an <tt>NestedMap</tt> containing the same data as the given <tt>nestedMap</tt>
	 *
	 * @param nestedMap the nested map whose data is to be placed in this map
	 */
	public NestedMap(final NestedMap<N, K, V> nestedMap) {
		map = createOuterMap();
		// Each inner map is copied into a fresh one, so later puts on either NestedMap leave the
		// other unchanged. Keys and values themselves are shared, not cloned.
		for (Map.Entry<N, Map<K, V>> e : nestedMap.map.entrySet()) {
			Map<K, V> inner = createInnerMap();
			inner.putAll(e.getValue());
			map.put(e.getKey(), inner);
		}
	}

	/**
	 * Puts a value in the map using the two keys, overwriting the value if one already exists
	 * @param key1  the first key
	 * @param key2  the second key
	 * @param value  the value
	 */
	public void put(final N key1, final K key2, final V value) {
		// Inner maps are created lazily on the first put for an outer key.
		Map<K, V> nestedMap = map.get(key1);
		if (nestedMap == null) {
			nestedMap = createInnerMap();
			map.put(key1, nestedMap);
		}
		nestedMap.put(key2, value);
	}

	/**
	 * Adds all the data from the inner map to the outer map
	 *
	 * @param key the first key to use to place the inner map
	 * @param innerMap the inner map
	 */
	public void putAll(final N key, final Map<K, V> innerMap) {
		// A null or empty input creates no inner map, so no outer key ends up mapped to an empty
		// map.
		if (innerMap == null || innerMap.isEmpty()) {
			return;
		}

		Map<K, V> nestedMap = map.get(key);
		if (nestedMap == null) {
			nestedMap = createInnerMap();
			map.put(key, nestedMap);
		}
		nestedMap.putAll(innerMap);
	}

	/**
	 * Retrieves a value from the map using the two keys, or null if it doesn't exist
	 * @param key1  the first key
	 * @param key2  the second key
	 * @return the value, or null if no value exists for those two keys
	 */
	public V get(final N key1, final K key2) {
		final Map<K, V> nestedMap = map.get(key1);
		// Returns null both when key1 is absent and when the stored value is null.
		return nestedMap == null ? null : nestedMap.get(key2);
	}

	/**
	 * Retrieves an unmodifiable inner map for the input key1 or
	 * <code>null</code> if no mapping exists.
	 *
	 * @param key1 the key to look up
	 * @return inner map
	 */
	public Map<K, V> get(final N key1) {
		final Map<K, V> nestedMap = map.get(key1);
		// A read-only view, not a copy: later puts for key1 show through it.
		return nestedMap == null ? null : Collections.unmodifiableMap(nestedMap);
	}

	/**
	 * @return a set containing all the keys of the outer map
	 */
	public Set<N> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	/**
	 * @param key1 the first key
	 * @return a set containing all the keys of the inner maps associated with the first key
	 */
	public Set<K> keySet(final N key1) {
		final Map<K, V> nestedMap = map.get(key1);
		// Returns null, not an empty set, when key1 has no mapping.
		return nestedMap == null ? null : Collections.unmodifiableSet(nestedMap.keySet());
	}

	/**
	 * Removes the value from the map using the two keys, or null if it doesn't exist
	 * @param key1  the first key
	 * @param key2  the second key
	 * @return the value removed for those two keys, or null if no value existed for those two keys
	 */
	public V remove(final N key1, final K key2) {
		final Map<K, V> nestedMap = map.get(key1);
		if (nestedMap == null) {
			return null;
		}
		V value = nestedMap.remove(key2);
		if (nestedMap.isEmpty()) {
			// this nested mapping is now empty so get rid of it
			map.remove(key1);
		}
		return value;
	}

	/**
	 * Removes an inner map for the input key1 or
	 * <code>null</code> if no mapping exists.
	 *
	 * @param key1 the key to remove
	 * @return inner map that was removed; <code>null</code> if no mapping was found for the input
	 */
	public Map<K, V> remove(final N key1) {
		// Unlike get(key1), this returns the removed inner map itself, which is modifiable.
		return map.remove(key1);
	}

	/**
	 * @return the raw entry set of the inner maps
	 */
	public Set<Map.Entry<N, Map<K, V>>> entrySet() {
		// A live, modifiable view: changes made through it, or to the inner maps it exposes, go
		// straight into this map and bypass the empty-inner-map cleanup in remove.
		return map.entrySet();
	}

	/**
	 * Creates a new inner map, for use by other {@link #put(Object, Object, Object)} operations
	 * @return  an empty map to be used when a new put is invoked on a nested key that previously didn't exist
	 */
	protected Map<K, V> createInnerMap() {
		return new HashMap<K, V>();
	}

	/**
	 * Creates a new outer map
	 * @return  an empty map to hold the inner maps
	 */
	protected Map<N, Map<K, V>> createOuterMap() {
		return new HashMap<N, Map<K, V>>();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on the outer map, matching equalsData. An empty map gives 31 * 1 + 0 = 31.
		result = prime * result + (map == null ? 0 : map.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// An exact class match is required, so a NestedMap and a LinkedNestedMap holding the same
		// data are not equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return equalsData(obj);
	}

	/**
	 * The method that {@link #equals(Object)} calls after ensuring that the input object is of
	 * the same class and is <code>not null</code>.
	 *
	 * @param obj the input object to compare against
	 * @return <code>true</code> if the two {@link NestedMap} instances are semantically identical
	 */
	protected boolean equalsData(final Object obj) {
		final NestedMap<N, K, V> paramNester = (NestedMap<N, K, V>) obj;
		return Objects.equals(map, paramNester.map);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return map.toString();
	}

}
