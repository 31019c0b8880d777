package com.aldavio.library.dataimport.configuration.configeditors.sections;

import java.io.Serializable;
import java.util.Map;

/**
 * Implemented by section editors whose user input is read back as a map keyed by descriptor ID.
 */
public interface PropertyTableEditor
{
	/**
	 * @return All values as set by the user as a Map (which can be used to
	 *		   perform lookups).  Values are indexed-by Descriptor ID.
	 */
    Map<String, Serializable> getPropertyValues();

}
