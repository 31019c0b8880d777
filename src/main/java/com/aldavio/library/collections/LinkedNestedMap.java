package com.aldavio.library.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A linked version of the {@link NestedMap} using {@link LinkedHashMap}
 *
 * @param <N> type parameter for the outer key of the nested map
 * @param <K> type parameter for the inner key of the nested map
 * @param <V> type parameter for the inner value of the nested map
 */
public class LinkedNestedMap<N, K, V> extends NestedMap<N, K, V> {

	/**
	 * Constructs an empty <tt>LinkedNestedMap</tt>
	 */
	public LinkedNestedMap() {
		// The superclass constructor calls the overridden factory methods below, so they must not
		// depend on fields of this class.
		super();
	}

	/**
	 * Constructs an <tt>LinkedNestedMap</tt> containing the same data as the given <tt>nestedMap</tt>
	 *
	 * @param nestedMap the nested map whose data is to be placed in this map
	 */
	public LinkedNestedMap(final NestedMap<N, K, V> nestedMap) {
		super(nestedMap);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<K, V> createInnerMap() {
		return new LinkedHashMap<K, V>();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<N, Map<K, V>> createOuterMap() {
		// Outer keys keep insertion order, and so do inner keys; the copy constructor therefore
		// keeps the source's iteration order.
		return new LinkedHashMap<N, Map<K, V>>();
	}
}
