/*
 * Stand-in for the host platform's dynamic compiler (com.indigo.utils.DynamicCompiler): the class
 * path the host compiles user code against, here the class path of this JVM.
 */
package com.indigo.utils;

public final class DynamicCompiler {

    private DynamicCompiler() {
    }

    public static String getClasspath() {
        return System.getProperty("java.class.path");
    }
}
