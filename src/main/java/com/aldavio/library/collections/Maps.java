package com.aldavio.library.collections;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods associated with the {@link Map} interface.
 */
public class Maps {

	/**
	 * @param map a map
	 * @return an immutable map if the input is null; the input otherwise (i.e., not copied)
	 */
	public static <K, V> Map<K, V> nonNull(final Map<K, V> map) {
		if (map == null) {
			// The empty map is immutable, but reads, remove and isEmpty on it simply find nothing.
			return Collections.emptyMap();
		}
		return map;
	}

	/**
	 * @param map a map
	 * @param keys keys
	 * @return <code>true</code> if the specified <code>map</code> contains a mapping for at least one of the specified
	 * <code>keys</code> ; <code>false</code> otherwise
	 */
	public static <K, V> boolean containsAny(final Map<K,V> map, final K... keys) {
		// An explicit null array is treated as one null key. An empty array gives false here and
		// true in containsAll.
		if (keys == null) {
			return containsKey(map, null);
		}
		for (K key : keys) {
			if (containsKey(map, key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param map a map
	 * @param keys keys
	 * @return <code>true</code> if the specified <code>map</code> contains a mapping for all of the specified
	 * <code>keys</code> ; <code>false</code> otherwise
	 */
	public static <K,V> boolean containsAll(final Map<K, V> map, final K... keys) {
		// As in containsAny, a null array means a single null key; with no keys at all every key
		// is trivially present, so the result is true.
		if (keys == null) {
			return containsKey(map, null);
		}
		for (K key : keys) {
			if (!containsKey(map, key)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param map a map
	 * @param keys keys
	 * @return <code>true</code> if the specified <code>map</code> contains a mapping for at least one of the specified
	 * <code>keys</code> ; <code>false</code> otherwise
	 */
	public static <K, V> boolean containsAny(final Map<K,V> map, final Set<K> keys) {
		if (keys == null) {
			return containsKey(map, null);
		}
		for (K key : keys) {
			if (containsKey(map, key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param map a map
	 * @param key key
	 * @return <code>true</code> if the specified map contains a mapping for the specified key
	 */
	public static <K,V> boolean containsKey(final Map<K, V> map, final K key) {
		// A null map contains nothing. Whether a null key may be looked up depends on the map
		// type: HashMap allows it, TreeMap throws.
		return map != null && map.containsKey(key);
	}

	/**
	 * @param map the map to query
	 * @param key the key to look for
	 * @return the map's value for the key
	 */
	public static <K,V> V get(final Map<K, V> map, final K key) {
		return nonNull(map).get(key);
	}

	/**
	 * Remove the mapping for the provided key
	 * @param map the map to modify
	 * @param key the key of the mapping to remove
	 * @return the value previously associated with the key, or <code>null</code> if there was no value for the key. In this case, the map remains the same.
	 */
	public static <K,V> V remove(final Map<K, V> map, final K key) {
		// With a null map this returns null rather than throwing.
		return nonNull(map).remove(key);
	}

	/**
	 * @param map the map to inspect
	 * @return the set view of the keys of the map parameter
	 */
	public static <K,V> Set<K> keySet(final Map<K, V> map) {
		// A null map yields an empty, read-only key set.
		return nonNull(map).keySet();
	}

	/**
	 * @param map the map to inspect
	 * @return the set view of the entries of the map parameter
	 */
	public static <K,V> Set<Map.Entry<K, V>> entrySet(final Map<K, V> map) {
		return nonNull(map).entrySet();
	}

	/**
	 * @param map a map
	 * @return <code>true</code> if the specified map is nothing or doesn't contain any mappings; <code>false</code> otherwise
	 */
	public static <K,V> boolean isEmpty(final Map<K, V> map) {
		return nonNull(map).isEmpty();
	}

	public static void main(final String[] args) {
		Integer i = 10;
		// i++ rebinds i to another Integer, so the monitor is kept under its own name.
		final Integer lock = i;
		synchronized (lock) {
			i++;
			lock.notify();
		}
		System.out.println(i);
	}

}
