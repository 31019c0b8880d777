/*
 * Stand-in for the host platform's loader of user-compiled classes (com.indigo.utils.DynamicClassLoader):
 * loads a class from a directory of class files and makes an instance with its no-argument
 * constructor.
 */
package com.indigo.utils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public final class DynamicClassLoader {

    private DynamicClassLoader() {
    }

    public static Object loadClassInstance(String className, String classDir) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { new File(classDir).toURI().toURL() },
                DynamicClassLoader.class.getClassLoader());
        return loader.loadClass(className).newInstance();
    }
}
