package com.aldavio.utils;

import com.indigo.utils.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the subclasses and implementations of a type among the library's and its plug-ins'
 * classes on the classpath (packages com.aldavio and configdescriptor, and those the system
 * property "plugin.packages" adds, comma-separated). The classes are listed once, on first use.
 */
public class IsAssignableFromUtils {

    private static final String CLASS_NAME = IsAssignableFromUtils.class.getSimpleName();
    private static final IsAssignableFromUtils INSTANCE = new IsAssignableFromUtils();

    private List<Class<?>> classes;

    public static IsAssignableFromUtils getInstance() {
        return INSTANCE;
    }

    /** Every class assignable to the named type, itself left out, abstract ones included. */
    public Collection<ClassInfo> getSubclassInfo(String className) {
        List<ClassInfo> infos = new ArrayList<ClassInfo>();
        for (Class<?> type : getSubclasses(className)) {
            infos.add(new ClassInfo(type));
        }
        return infos;
    }

    /** The names of the concrete classes assignable to the named type. */
    public Collection<String> getQualifiedNamesForSubclasses(String className) {
        List<String> names = new ArrayList<String>();
        for (Class<?> type : getSubclasses(className)) {
            if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
                names.add(type.getName());
            }
        }
        return names;
    }

    private List<Class<?>> getSubclasses(String className) {
        List<Class<?>> found = new ArrayList<Class<?>>();
        Class<?> parent;
        try {
            parent = Class.forName(className, false, loader());
        } catch (Throwable t) {
            Log.warning(CLASS_NAME, "getSubclasses", "Type {0} is not on the classpath", new Object[] { className });
            return found;
        }
        for (Class<?> type : getClasses()) {
            if (type != parent && parent.isAssignableFrom(type)) {
                found.add(type);
            }
        }
        return found;
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : IsAssignableFromUtils.class.getClassLoader();
    }

    private synchronized List<Class<?>> getClasses() {
        if (classes == null) {
            List<String> prefixes = new ArrayList<String>();
            prefixes.add("com.aldavio.");
            prefixes.add("configdescriptor.");
            for (String extra : System.getProperty("plugin.packages", "").split(",")) {
                if (!extra.trim().isEmpty()) {
                    prefixes.add(extra.trim() + ".");
                }
            }
            Set<String> names = new LinkedHashSet<String>();
            for (File root : classpath()) {
                try {
                    if (root.isDirectory()) {
                        listDirectory(root, "", names);
                    } else if (root.getName().endsWith(".jar")) {
                        listJar(root, names);
                    }
                } catch (IOException e) {
                    Log.warning(CLASS_NAME, "getClasses", "Cannot read {0}: {1}", new Object[] { root, e });
                }
            }
            classes = new ArrayList<Class<?>>();
            for (String name : names) {
                if (name.matches(".*\\$\\d.*") || !startsWithAny(name, prefixes)) {
                    continue;
                }
                try {
                    classes.add(Class.forName(name, false, loader()));
                } catch (Throwable t) {
                    // a class whose dependencies are absent is not a candidate
                }
            }
        }
        return classes;
    }

    private static boolean startsWithAny(String name, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The class path of the JVM and the URLs of the class loaders that load the library. */
    private static Set<File> classpath() {
        Set<File> roots = new LinkedHashSet<File>();
        for (ClassLoader cl = loader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) cl).getURLs()) {
                    if ("file".equals(url.getProtocol())) {
                        try {
                            roots.add(new File(URLDecoder.decode(url.getPath(), "UTF-8")));
                        } catch (IOException e) {
                            // not a file
                        }
                    }
                }
            }
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(new File(entry));
            }
        }
        return roots;
    }

    private static void listDirectory(File dir, String packagePrefix, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listDirectory(file, packagePrefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(packagePrefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    private static void listJar(File jar, Set<String> names) throws IOException {
        try (JarFile jarFile = new JarFile(jar)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.endsWith(".class")) {
                    names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                }
            }
        }
    }
}
