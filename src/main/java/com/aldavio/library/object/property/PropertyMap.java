/*
 * Indexes properties by exact name and by upper-cased name, keeping insertion order. getProperty()
 * looks names up case-insensitively through the upper-case map, and getProperties() returns a
 * read-only view in insertion order. The copying constructor first adds every property of another
 * map and then the extra ones, so overlaps are rejected as duplicates.
 */
package com.aldavio.library.object.property;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyMap {
	private Map<String, Property> propertyNameMap = new LinkedHashMap<String, Property>();
	private Map<String, Property> propertyNameUpperCaseMap = new LinkedHashMap<String, Property>();
	
	public PropertyMap(Property[] properties) {
		init(properties);
	}
	
	public PropertyMap(PropertyMap propertyMap, Property[] properties) {
		init(propertyMap);
		init(properties);
	}
	
	public Property getProperty(String propertyName) {
		// A null name returns null instead of failing in toUpperCase().
		if (propertyName == null) return null;
		return propertyNameUpperCaseMap.get(propertyName.toUpperCase());
	}
	
	public Collection<Property> getProperties() {
		return Collections.unmodifiableCollection(propertyNameMap.values());
	}
	
	private void init(Property[] properties) {
		for (int i = 0; i < properties.length; i++) {
			Property p = properties[i];
			// Rejects an exact repeat of a name.
			if (propertyNameMap.put(p.getPropertyName(), p) != null) {
				throw new IllegalArgumentException("Duplicate property name: " + p.getPropertyName());
			}
			// Catches names differing only in case, such as "Price" and "PRICE", which pass the
			// exact-name check but collide here.
			if (propertyNameUpperCaseMap.put(p.getPropertyName().toUpperCase(), p) != null) {
				throw new IllegalArgumentException("Duplicate property name: " + p.getPropertyName());
			}
		}		
	}
	
	private void init(PropertyMap propertyMap) {
		Collection<Property> properties = propertyMap.getProperties();
		init(properties.toArray(new Property[properties.size()]));
	}	
}
