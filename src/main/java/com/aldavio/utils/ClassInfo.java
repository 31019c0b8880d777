package com.aldavio.utils;

import java.lang.reflect.Modifier;

/**
 * A class found on the classpath: its name, the name to show (its AldavioAnnotation's, else its
 * simple name) and whether it can be instantiated.
 */
public class ClassInfo {

    private final String qualifiedClassName;
    private final String nameToDisplay;
    private final boolean classConcrete;

    public ClassInfo(Class<?> type) {
        qualifiedClassName = type.getName();
        AldavioAnnotation annotation = type.getAnnotation(AldavioAnnotation.class);
        nameToDisplay = annotation != null && !annotation.nameToDisplay().isEmpty() ? annotation.nameToDisplay()
                : type.getSimpleName();
        classConcrete = !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
    }

    public String getQualifiedClassName() {
        return qualifiedClassName;
    }

    public String getNameToDisplay() {
        return nameToDisplay;
    }

    public boolean isClassConcrete() {
        return classConcrete;
    }

    @Override
    public String toString() {
        return nameToDisplay;
    }
}
