package com.aldavio.library.dataimport.common.ui.components.classchooser;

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
 * Collects the concrete, non-ignored classes assignable to a type, indexed both by display name
 * and by qualified class name.
 */
public abstract class AbstractCustomClassSelector implements ICustomClassSelector {

    // the type whose concrete subclasses or implementations are offered for selection.
    protected Class<?> type;
    // if this component should be editable or not
    protected boolean enableComponent = false;

    /**
     * A TreeMap, so entries iterate in display name order. Two classes with the same display name
     * keep only the one put last.
     */
    protected Map<String, ClassInfo> classInfoByDisplayName;

    /**
     * Holds every accepted class, so it can have more entries than the display name map when
     * display names collide.
     */
    protected Map<String, ClassInfo> classInfoByClassName;

    /**
     * init() runs inside the superclass constructor. An overridden getClassesToIgnore() therefore
     * runs before subclass fields are set and must not depend on them.
     */
    protected AbstractCustomClassSelector(Class<?> type) {
        this.type = type;
        init();
    }
    /**
     * Returns a set of all of the custom classes found that are valid fit of the interface or class type being searched for.
     * 
     * @return the set of classes that are valid for the type of instances being created.
     */
    @Override
    public final Set<String> getAvailableClasses() {
        // A HashSet, so iteration order is unspecified.
        Set<String> availableClasses = new HashSet<String>();
        for (ClassInfo classInfo : classInfoByDisplayName.values()) {
            availableClasses.add(classInfo.getQualifiedClassName());
        }
        return availableClasses;
    }

    /**
     * Selects an entry by index. The default implementation does nothing; implementations backed by an indexed selector
     * may override it.
     */
    @Override
    public void setSelectedIndex(int index) {
    };

    @Override
    public Set<String> getAvailableDisplayNames() {
        // Keeps the sorted order of the underlying map, so the combo lists the names sorted.
        Set<String> displayNames = new LinkedHashSet<String>();
        for (ClassInfo classInfo : classInfoByDisplayName.values()) {
            displayNames.add(classInfo.getNameToDisplay());
        }
        return displayNames;
    }

    /**
     * Returns <code>true</code> if there is a reason to enable the component, generally if the component contains values.
     * 
     * @return <code>true</code> if there is a reason to enable the component, <code>false</code> otherwise.
     */
    @Override
    public final boolean componentShouldBeEnabled() {
        return enableComponent;
    }

    /**
     * Initializes all variables necessary for object to function correctly.
     */
    protected void init() {
        // Both maps are rebuilt from scratch, so calling init() again discards earlier results.
        classInfoByDisplayName = new TreeMap<String, ClassInfo>();
        classInfoByClassName = new HashMap<String, ClassInfo>();

        // get the set of classes to not include in the list
        Set<String> classesToIgonre = getClassesToIgnore();

        // find every class that extends or implements the desired class type.
        Collection<ClassInfo> infoCollection = IsAssignableFromUtils.getInstance().getSubclassInfo(type.getName());
        for (ClassInfo classInfo : infoCollection) {
            // only concrete classes can be chosen, otherwise they can't be built.
            if (classInfo.isClassConcrete()) {
                String className = classInfo.getQualifiedClassName();
                // check if this class is to be filtered out
                if (classesToIgonre != null && classesToIgonre.contains(className)) {
                    continue;
                }

                String displayName = classInfo.getNameToDisplay();
                // A repeated display name overwrites the earlier entry.
                classInfoByDisplayName.put(displayName, classInfo);
                classInfoByClassName.put(className, classInfo);
            }
        }
        // if any custom classes were found, then the component is enabled.
        enableComponent = !classInfoByDisplayName.isEmpty();
    }

    /**
     * Template method to retrieve the set of classes to leave out of the selection.
     * <p>
     * simply return <code>null</code> or an empty set (the default behavior currently) if there are no classes to exclude.
     * 
     * @return the set of class names that should not be considered.
     */
    protected Set<String> getClassesToIgnore() {
        return new HashSet<String>();
    }

    /**
     * retrieve the qualified class based on the provided name, generally this method being used when a class is being
     * created.
     * 
     * @param displayName the display name of the class to retrieve
     * @return the qualified class object for containing this classname, or <code>null</code> if the name is unknown
     * 
     * @throws Throwable any errors occurring while loading the class.
     */
    protected Class<?> getQualifiedClass(String displayName) throws Throwable {
        ClassInfo classInfo = classInfoByDisplayName.get(displayName);
        if (classInfo != null) {
            String className = classInfo.getQualifiedClassName();
            // Loads through Class.forName, so a missing or failing class surfaces as an exception
            // to the caller.
            return Class.forName(className);
        }
        return null;
    }

    /**
     * Retrieve the qualified name (package and class name) for a class.
     * 
     * @param displayName the display name of the class to retrieve
     * @return the qualified class name for this classname
     */
    protected String getQualifiedClassName(String displayName) {
        ClassInfo classInfo = classInfoByDisplayName.get(displayName);
        if (classInfo != null) {
            return classInfo.getQualifiedClassName();
        }
        return null;
    }

    protected String getDisplayName(String className) {
        ClassInfo classInfo = classInfoByClassName.get(className);
        return classInfo == null ? null : classInfo.getNameToDisplay();
    }

    protected String getToolTipText() {
        // Tool tip wording depends on whether the type is an interface or a class.
        String description = type.isInterface() ? "implement the interface" : "extends the class";
        String className = type.getName();
        // The message differs depending on whether any class was found.
        if (enableComponent) {
            return StringMethods.formatHtml(MessageFormat.format(
                    "Available classes that {0} {1}.", description, className));
        }
        return StringMethods.formatHtml(MessageFormat.format(
                "No classes that {0} {1}", description, className));
    }

}
