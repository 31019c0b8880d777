/*
 * Serializable result payloads that render themselves as text; ExecutionResult holds one and calls
 * getDescription for its short summary. DefaultResult wraps any object, and CollectionResult
 * prefixes a collection with a name.
 */
package com.aldavio.library.task;

import com.aldavio.library.lang.Objects;
import com.aldavio.library.lang.Objects.ToStringProvider;

import java.io.Serializable;
import java.util.Collection;

public interface DescriptiveResult extends Serializable {

	public String getDescription();

	public static class DefaultResult implements DescriptiveResult {

		protected Object result;

		public DefaultResult(Object result) {
			this.result = result;
		}

		public Object getResult() {
			return result;
		}

		@Override
		public String getDescription() {
			// A null payload gives an empty description rather than the text null.
			return result == null ? "" : result.toString();
		}

		@Override
		public String toString() {
			return getDescription();
		}

	}

	public static class CollectionResult<K> extends DefaultResult {

		protected String collectionName;
		protected ToStringProvider<K> toStringProvider;

		public CollectionResult(String collectionName, Collection<K> collection) {
			// No provider is given, so Objects.concat receives null for rendering the elements.
			this(collectionName, collection, null);
		}

		public CollectionResult(String collectionName, Collection<K> collection, ToStringProvider<K> toStringProvider) {
			super(collection);
			this.collectionName = collectionName;
			this.toStringProvider = toStringProvider;
		}

		@SuppressWarnings("unchecked")
		@Override
		public String getDescription() {
			// The unchecked cast relies on both constructors handing a Collection<K> to the parent
			// as result.
			return collectionName + ":" + Objects.concat((Collection<K>) result, toStringProvider);
		}

	}

}
