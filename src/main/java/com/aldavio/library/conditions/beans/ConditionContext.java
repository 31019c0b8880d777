package com.aldavio.library.conditions.beans;

import com.aldavio.library.conditions.util.ConditionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Container class for passing contextual information to condition evaluation.
 *
 */
public class ConditionContext {

	private final Object object;
	private final IFieldAccessor fieldAccessor;
	private Map<String, Object> customOptions;

	/**
	 * Constructor
	 *
	 * @param object Object being evaluated by condition code
	 * @param fieldAccessor Accessor for retrieving field values from object
	 */
	public ConditionContext(final Object object, final IFieldAccessor fieldAccessor) {
		// A mutable default map is needed because the constructor writes the default delimiter
		// into it.
		this(object, fieldAccessor, new HashMap<String, Object>());
	}

	/**
	 * Constructor
	 *
	 * @param object Object being evaluated by condition code
	 * @param fieldAccessor Accessor for retrieving field values from object
	 * @param customOptions Options specific to condition clients and not the condition library. May be null.
	 */
	public ConditionContext(final Object object, final IFieldAccessor fieldAccessor, final Map<String, Object> customOptions) {
		this.object = object;
		this.fieldAccessor = fieldAccessor;

		// A supplied map is used directly, not copied. The default delimiter is written into the
		// caller's map, which must therefore be modifiable unless it already has a delimiter.
		Map<String, Object> options = customOptions;
		if (options == null) {
			options = new HashMap<String, Object>();
		}
		this.customOptions = options;

		Object multiValueDelimiter = options.get("MultiValueDelimiter");

		// A missing or null delimiter becomes ",".
		if (multiValueDelimiter == null) {
			options.put("MultiValueDelimiter", ",");
		}
	}

	/**
	 * Get the object being evaluated by condition code
	 *
	 * @return Object being evaluated
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Get the accessor for retrieving field values from the object
	 *
	 * @return IFieldAccessor
	 */
	public IFieldAccessor getFieldAccessor() {
		return fieldAccessor;
	}

	/**
	 * Get the options specific to condition clients and not the condition library
	 *
	 * @return Map of custom options
	 */
	public Map<String, Object> getCustomOptions() {
		return customOptions;
	}

	/**
	 * Add a custom option for the condition client
	 *
	 * @param key Key to be added to the map customOptions
	 * @param value, Value to be assigned to 'key'
	 */
	public void addCustomOption(final String key, final Object value) {
		customOptions.put(key, value);
	}

	/**
	 * Get MultiValueDelimiter, default is comma (,)
	 * @return MultiValueDelimiter
	 */
	public String getMultiValueDelimiter() {
		Object value = customOptions.get("MultiValueDelimiter");
		// Expects a non-null option. Setting the delimiter to null through addCustomOption after
		// construction makes toString throw a NullPointerException.
		return ConditionHelper.checkSpecialCharacter( value.toString() );
	}
}
