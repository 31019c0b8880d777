package com.aldavio.library.ui.classchooser;

import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.utils.ClassInfo;
import com.aldavio.utils.IsAssignableFromUtils;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Offers the concrete subclasses of a type, minus ignored names, looked up by display name or by
 * qualified class name.
 */
public abstract class AbstractCustomClassSelector implements ICustomClassSelector {

	/**
	 * The class the this classes dropdown ui item represents
	 */
	protected Class<?> type;

	/**
	 * Specifies if this component is enabled, i.e. if any concrete classes are
	 * available.
	 */
	protected boolean enableComponent = false;

	/**
	 * Class info of the available classes keyed by display name.
	 */
	protected Map<String, ClassInfo> classInfoByDisplayName;

	/**
	 * Class info of the available classes keyed by qualified class name.
	 */
	protected Map<String, ClassInfo> classInfoByClassName;

	/**
	 * Constructor
	 * 
	 * @param type
	 *            - The class or interface this item represents.
	 */
	protected AbstractCustomClassSelector(Class<?> type) {
		this.type = type;
		// Runs from the constructor, so an overriding getClassesToIgnore sees the subclass fields
		// unset.
		init();
	}

	/**
	 * Builds a new set on each call; changing it does not affect the selector.
	 */
	public final Set<String> getAvailableClasses() {
		Set<String> availableClasses = new HashSet<String>();
		for (ClassInfo classInfo : classInfoByDisplayName.values()) {
			availableClasses.add(classInfo.getQualifiedClassName());
		}
		return availableClasses;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.aldavio.library.ui.classchooser.ICustomClassSelector#setSelectedIndex(int)
	 */
	public void setSelectedIndex(int index) {
	}


	/**
	 * {@inheritDoc}
	 * 
	 * @see com.aldavio.library.ui.classchooser.ICustomClassSelector#getAvailableDisplayNames()
	 */
	public Set<String> getAvailableDisplayNames() {
		// Keeps the sorted order of the underlying map, so the combo lists the names sorted.
		Set<String> displayNames = new LinkedHashSet<String>();
		for (ClassInfo classInfo : classInfoByDisplayName.values()) {
			displayNames.add(classInfo.getNameToDisplay());
		}
		return displayNames;
	}

	protected void init() {
		// The TreeMap keys are ordered by display name. Classes sharing a display name keep only
		// the last one here, but all stay in classInfoByClassName.
		classInfoByDisplayName = new TreeMap<String, ClassInfo>();
		classInfoByClassName = new HashMap<String, ClassInfo>();
		final Set<String> classesToIgonre = getClassesToIgnore();
		final Collection<ClassInfo> infoCollection = IsAssignableFromUtils.getInstance().getSubclassInfo(
				type.getName());
		for (ClassInfo classInfo : infoCollection) {
			if (classInfo.isClassConcrete()) {
				final String className = classInfo.getQualifiedClassName();
				// A null ignore set ignores nothing; names must match the qualified class name
				// exactly.
				if (classesToIgonre == null || !classesToIgonre.contains(className)) {
					final String displayName = classInfo.getNameToDisplay();
					classInfoByDisplayName.put(displayName, classInfo);
					classInfoByClassName.put(className, classInfo);
				}
			}
		}
		// Enabled only if at least one concrete, non-ignored class was found.
		enableComponent = !(classInfoByDisplayName.isEmpty());
	}

	/**
	 * You can ignore classes. base class does nothing. This returned set is
	 * checked againt a populated map<qulaified class names>.contains will call
	 * .equals to remove them.
	 */
	protected Set<String> getClassesToIgnore() {
		return new HashSet<String>();
	}

	/**
	 * Loads the class registered under the given display name.
	 * 
	 * @param displayName
	 * @return the loaded class, or null if the display name is unknown
	 * @throws Throwable
	 */
	protected Class<?> getQualifiedClass(String displayName) throws Throwable {
		// Unknown display names give null; a known name can still fail to load in Class.forName.
		final ClassInfo classInfo = classInfoByDisplayName.get(displayName);
		Class<?> returnValue = null;
		if (classInfo != null) {
			final String className = classInfo.getQualifiedClassName();
			returnValue = Class.forName(className);
		}
		return returnValue;
	}

	protected String getQualifiedClassName(String displayName) {
		final ClassInfo classInfo = classInfoByDisplayName.get(displayName);
		String returnValue = null;
		if (classInfo != null) {
			returnValue = classInfo.getQualifiedClassName();
		}
		return returnValue;
	}

	/**
	 * Returns null for a class name that is not available.
	 */
	protected String getDisplayName(String className) {
		final ClassInfo classInfo = classInfoByClassName.get(className);
		if (classInfo == null) {
			return null;
		}
		return classInfo.getNameToDisplay();
	}

	protected String getToolTipText() {
		// Example: for an interface the text reads "Available classes that implement the interface
		// " followed by its name, wrapped by formatHtml.
		final String description = type.isInterface() ? "implement the interface" : "extends the class";
		final String className = type.getName();
		if (this.enableComponent) {
			return StringMethods.formatHtml(MessageFormat.format("Available classes that {0} {1}.", description, className));
		} else {
			return StringMethods.formatHtml(MessageFormat.format("No classes that {0} {1}", description, className));
		}
	}

}
