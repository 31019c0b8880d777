/*
 * Builds the list of candidate classes once, then answers each query by filtering that list. Both
 * public methods go through getSubclasses, which resolves the named type and keeps every listed
 * class assignable to it. The first getClasses call collects class names from every classpath root
 * of each package path: list() reads jar entries, and listDirectory walks folders. It then loads
 * the named classes without initializing them and stores the result in the shared classes field,
 * which is never rebuilt.
 */
package com.aldavio.utils;

import com.indigo.utils.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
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
 * property "plugin.packages" adds, comma-separated), in folders or jars. The classes are listed
 * once, on first use.
 */
public class IsAssignableFromUtils {

    private static final String CLASS_NAME = IsAssignableFromUtils.class.getSimpleName();
    /**
     * Created eagerly, so every caller shares one cached class list.
     */
    private static final IsAssignableFromUtils INSTANCE = new IsAssignableFromUtils();

    /**
     * Null until the first getClasses call fills it; classes that reach the classpath later are
     * not seen.
     */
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
            // The same concreteness test ClassInfo uses, so interfaces and abstract classes are
            // left out.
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
            // Passing false loads the type without running its static initializers; only the Class
            // object is needed for isAssignableFrom.
            parent = Class.forName(className, false, loader());
        } catch (Throwable t) {
            // An unknown type gives an empty result rather than an exception.
            Log.warning(CLASS_NAME, "getSubclasses", "Type {0} is not on the classpath", new Object[] { className });
            return found;
        }
        for (Class<?> type : getClasses()) {
            // isAssignableFrom also matches indirect subclasses and implementations of interfaces;
            // the identity check keeps the type itself out.
            if (type != parent && parent.isAssignableFrom(type)) {
                found.add(type);
            }
        }
        return found;
    }

    private static ClassLoader loader() {
        // Uses the thread's context loader when one is set, and otherwise the loader of this
        // class.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : IsAssignableFromUtils.class.getClassLoader();
    }

    /**
     * Synchronized so that concurrent first calls build the list only once and never see it half
     * filled.
     */
    private synchronized List<Class<?>> getClasses() {
        if (classes == null) {
            List<String> packages = new ArrayList<String>();
            packages.add("com/aldavio");
            packages.add("configdescriptor");
            // With "a.b, ,c.d" this adds "a/b" and "c/d"; blank entries are skipped, including the
            // single one the "" default produces.
            for (String extra : System.getProperty("plugin.packages", "").split(",")) {
                if (!extra.trim().isEmpty()) {
                    packages.add(extra.trim().replace('.', '/'));
                }
            }
            // A class found under two roots, such as a folder and a jar, is listed once, in
            // first-found order.
            Set<String> names = new LinkedHashSet<String>();
            for (String packagePath : packages) {
                try {
                    // getResources returns every root that holds the package path, across folders
                    // and jars.
                    Enumeration<URL> roots = loader().getResources(packagePath);
                    while (roots.hasMoreElements()) {
                        list(roots.nextElement(), packagePath, names);
                    }
                } catch (IOException e) {
                    Log.warning(CLASS_NAME, "getClasses", "Cannot list {0}: {1}", new Object[] { packagePath, e });
                }
            }
            classes = new ArrayList<Class<?>>();
            for (String name : names) {
                // Skips names with a digit after a "$", such as X$1 or X$1Local, while X$Inner is
                // kept.
                if (name.matches(".*\\$\\d.*")) {
                    continue;
                }
                try {
                    // Loaded without initialization for the same reason as the parent type; a
                    // class that fails to load is simply not a candidate.
                    classes.add(Class.forName(name, false, loader()));
                } catch (Throwable t) {
                    // a class whose dependencies are absent is not a candidate
                }
            }
        }
        return classes;
    }

    /** The classes under a package folder, found in a directory or in a jar. */
    private static void list(URL root, String packagePath, Set<String> names) throws IOException {
        if ("file".equals(root.getProtocol())) {
            // The path is URL-decoded, so encoded characters such as %20 become real ones;
            // "com/aldavio" becomes the prefix "com.aldavio.".
            listDirectory(new File(URLDecoder.decode(root.getPath(), "UTF-8")), packagePath.replace('/', '.') + ".", names);
        } else if ("jar".equals(root.getProtocol())) {
            String path = root.getPath();
            // A jar root's path looks like "file:/x/lib.jar!/com/aldavio"; the text between
            // "file:" and "!/" is the jar file's path.
            String jar = URLDecoder.decode(path.substring("file:".length(), path.indexOf("!/")), "UTF-8");
            try (JarFile jarFile = new JarFile(jar)) {
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // The trailing slash keeps a sibling such as "com/aldaviox" out.
                    if (name.startsWith(packagePath + "/") && name.endsWith(".class")) {
                        // The 6 removed characters are ".class".
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
    }

    private static void listDirectory(File dir, String packagePrefix, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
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
}
