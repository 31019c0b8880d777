/*
 * Scans a package's classes by reflection for members declared without public, protected or
 * private, and either writes a report of them or edits the matching Java source files to make them
 * protected. getClassesForPackage loads the classes from jars or directories and records the
 * package name. addProtectedModifier fills the static per-class map through getClassDataObject and
 * hands each entry to modifyFieldsMethods. modifyFieldsMethods finds declarations by matching
 * type-and-name text built by the declaration helpers, then rewrites the file.
 * findPackageLevelMembers reads the recorded package name for its report header, so it shows null
 * there unless getClassesForPackage ran first.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class ReflectionUtil {
    
    /**
     * Holds, for one scanned class, the members found without an access modifier; the getters
     * return the live lists, which addProtectedModifier appends to directly.
     */
    static class ClassDataObject {
        
        private List<Field> fields = new ArrayList<Field>();
        private List<Method> methods = new ArrayList<Method>();
        private List<Constructor<?>> constructors = new ArrayList<Constructor<?>>();
        private List<Class<?>> declaredClasses = new ArrayList<Class<?>>();
        
        public ClassDataObject() {
            
        }
        
        public List<Field> getFields() {
            return fields;
        }
        
        public List<Method> getMethods() {
            return methods;
        }
        
        public List<Constructor<?>> getConstructors() {
            return constructors;
        }

        public List<Class<?>> getDeclaredClasses() {
            return declaredClasses;
        }
    }
    
    /**
     * Keyed by class and filled on demand by getClassDataObject; entries are never removed, so a
     * second addProtectedModifier call also reprocesses the classes from earlier calls.
     */
    private static Map<Class<?>, ClassDataObject> CLASS_DATA_OBJECTS = new HashMap<Class<?>, ClassDataObject>();
    
    /**
     * Set by getClassesForPackage and read only for the report header in findPackageLevelMembers.
     */
    private static String PACKAGE_NAME;
    /**
     * Platform line separator, used both in the report and when writing source lines back, so a
     * rewritten file ends every line with it, the last included.
     */
    private static final String NEWLINE = System.getProperty("line.separator");
    
    /**
     * Collects each class's package-private members into the shared map, then rewrites the source
     * file of every class in the map. A class gets an entry only once one of its members
     * qualifies, because getClassDataObject is called only on a match.
     */
    public static void addProtectedModifier( List<Class<?>> classes ) throws Exception  {

        for ( Class<?> c : classes ) {
            
            Field[] fields = c.getDeclaredFields();
            for ( Field f : fields ) {
                // Only the access bits are masked, so a field that is static or final but has no
                // access keyword still qualifies: static int n does, private static int n does
                // not.
                if ( (f.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0 ) {
                    getClassDataObject(c).getFields().add(f);
                }
            }
            
            Method[] methods = c.getDeclaredMethods();
            for ( Method m : methods ) {
                if ( (m.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0 ) {
                    getClassDataObject(c).getMethods().add(m);
                }
            }
            
            Constructor<?>[] constructors = c.getDeclaredConstructors();
            for ( Constructor<?> cons : constructors ) {
                // Here the whole modifier set must be zero, not just the access bits.
                if ( cons.getModifiers() == 0 ) {
                    getClassDataObject(c).getConstructors().add(cons);
                }
            }
            
            Class<?>[] declaredClasses = c.getDeclaredClasses();
            for (Class<?> dc : declaredClasses ) {
                // Any modifier at all, such as static or abstract, keeps a member class out, since
                // the whole modifier set must be zero.
                if ( dc.getModifiers() == 0 ) {
                    getClassDataObject(c).getDeclaredClasses().add(dc);
                }
            }
            
        }
        
        // Names the root of the source tree under which the .java files are looked up.
        String SOURCE_HOME = System.getProperty("SOURCE_HOME"); 
        
        // HashMap order, so the files are visited in no fixed order.
        for ( Map.Entry<Class<?>, ClassDataObject> entry : CLASS_DATA_OBJECTS.entrySet() ) {
            
            // Checked inside the loop, so with an empty map nothing is printed; otherwise the
            // first entry ends the whole run before any file is touched.
            if ( StringUtils.nullOrEmpty(SOURCE_HOME) ) {
                System.out.println("SOURCE_HOME needs to be set.");
                return;
            }
            
            String className = entry.getKey().getName();
            // Only the part before the first $ names the file, because member classes live in
            // their top-level class's source: com.example.Outer$Inner maps to
            // SOURCE_HOME/com/example/Outer.java. Two entries can therefore point at one file,
            // which is then rewritten once per entry.
            String fileName = SOURCE_HOME + File.separator + className.split("\\$")[0].replace(".", File.separator) + ".java";
            
            modifyFieldsMethods(fileName, entry.getValue());
            
        }        
        
    }
    
    /**
     * Loads the whole file as lines and edits, in memory, the first matching declaration line for
     * each collected field and method. It writes the file back only if at least one line changed;
     * a missing file is reported and skipped.
     */
    private static void modifyFieldsMethods( String fileName, ClassDataObject cdo ) throws Exception {

        System.out.println("Fields: " + cdo.getFields().size() + " Methods: " + cdo.getMethods().size() + " File: " + fileName);
            
        File file = new File(fileName);
        if ( !file.exists() ) {
            System.out.println("File not found: " + fileName);
            return;
        }
        
        boolean fileModified = false;
        
        List<String> fileContents = new ArrayList<String>();
        Scanner scanner = new Scanner(file);
        
        while ( scanner.hasNextLine() ) {
            fileContents.add(scanner.nextLine());
        }
        scanner.close();
        
        for ( Field f : cdo.getFields() ) {
            
            CharSequence fieldDeclaration = getFieldDeclaration(f);
            // A field is declared in its class's body, one brace level per enclosing class, by a
            // line that starts with the type and name, after no modifier but these.
            int classDepth = f.getDeclaringClass().getName().split("\\$").length;
            // Example: for static final List<String> NAMES the declaration text is List<String>
            // NAMES, which matches the trimmed line static final List<String> NAMES = new
            // ArrayList<String>(); but not a line carrying an access keyword, since the modifier
            // group does not allow one.
            String fieldPattern = "((static|final|transient|volatile)\\s+)*" + Pattern.quote(fieldDeclaration.toString()) + "\\s*[;=].*";
            // Net count of braces still open before the current line; the top-level class body is
            // depth 1.
            int depth = 0;
            
            for ( int i = 0; i < fileContents.size(); i++ ) {
                
                String line = fileContents.get(i);
                // The depth tested is the count before this line's own braces are added. So for a
                // top-level field, a line such as int n = 0; inside a method body, at depth 2 or
                // more, is passed over.
                if ( depth == classDepth && line.trim().matches(fieldPattern) ) {
                    fileContents.set(i, getModifiedDeclaration(line));
                    fileModified = true;
                    System.out.println("MODIFIED: " + fileContents.get(i));
                    // Only the first matching line per field is edited.
                    break;
                }
                // Adds this line's { characters and subtracts its } characters wherever they
                // appear, so a line } else { leaves the depth unchanged.
                depth += line.replaceAll("[^{]", "").length() - line.replaceAll("[^}]", "").length();
                
            }
            
        }
        
        // Methods are matched without brace depth. The first line anywhere in the file that
        // contains the return-type-and-name text and none of the three access words is edited.
        for ( Method m : cdo.getMethods() ) {
            
            CharSequence methodDeclaration = getMethodDeclaration(m);
            
            for ( int i = 0; i < fileContents.size(); i++ ) {
                
                String line = fileContents.get(i);
                if ( containsDeclaration(line, methodDeclaration) 
                        && !(line.contains("public") || line.contains("private") || line.contains("protected")) ) {
                    fileContents.set(i, getModifiedDeclaration(line));
                    fileModified = true;
                    System.out.println("MODIFIED: " + fileContents.get(i));
                    break;
                }
                
            }
            
        }
        
        // The edited text goes to a sibling file named with .Modified appended, the original is
        // deleted, and the sibling is renamed into its place. If the delete fails, the method
        // returns and leaves the .Modified file beside the original.
        if ( fileModified ) {
            
            File modifiedFile = new File(file.getAbsolutePath() + ".Modified");
            
            FileWriter writer = new FileWriter(modifiedFile);
            
            for ( String line : fileContents ) {
                line += NEWLINE;
                writer.write(line);
            }
            
            writer.flush();
            writer.close();
            
            if ( !file.delete() ) {
                System.out.println("Unable to delete file: " + file.getName());
                return;
            }
            
            modifiedFile.renameTo(file);
            
        }
        
    }
    
    private static CharSequence getClassDeclaration( Class<?> dc ) {
        return "class " + dc.getSimpleName();
    }
    
    private static CharSequence getConstructorDeclaration( Constructor<?> c ) {
        return c.getDeclaringClass().getSimpleName();
    }
    
    /**
     * Return type as rendered by getTypeDeclaration, a space, then the name, for example void run
     * or List<String> getNames.
     */
    private static CharSequence getMethodDeclaration( Method m ) {
        return getTypeDeclaration(m.getGenericReturnType()) + " " + m.getName();
    }
    
    /**
     * Same form as for methods, using the field's generic type, for example Map<String, Integer>
     * cache.
     */
    private static CharSequence getFieldDeclaration( Field f ) {
        return getTypeDeclaration(f.getGenericType()) + " " + f.getName();
    }
    
    /**
     * A plain class becomes its simple name, such as String or int[]. Any other Type, such as a
     * parameterized one, has every package or outer-class qualifier stripped from its string form,
     * so java.util.Map<java.lang.String, java.lang.Integer> becomes Map<String, Integer>. The
     * source must spell the type the same way, spacing included, to match.
     */
    private static String getTypeDeclaration( Type t ) {
        if ( t instanceof Class<?> ) {
            return ((Class<?>) t).getSimpleName();
        }
        return t.toString().replaceAll("[\\w$]+[.$]", "");
    }
    
    /**
     * True when some occurrence of the declaration is not followed by an identifier character:
     * void run matches void run( and void run (. An occurrence inside void runAll( is skipped, and
     * the search resumes one character further on.
     */
    private static boolean containsDeclaration( String line, CharSequence declaration ) {
        String decl = declaration.toString();
        for ( int idx = line.indexOf(decl); idx >= 0; idx = line.indexOf(decl, idx + 1) ) {
            int end = idx + decl.length();
            if ( end == line.length() || !Character.isJavaIdentifierPart(line.charAt(end)) ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Inserts protected and a space before the first non-whitespace character, keeping the
     * indentation, so "    static int n;" becomes "    protected static int n;". A line that
     * already contains protected followed by a space, or one that is all whitespace, comes back
     * unchanged.
     */
    private static String getModifiedDeclaration( String str ) {
        
        if ( str.contains("protected ") ) {
            return str;
        }
        
        final char WHITESPACE = ' ';
        
        int limit = str.length();
        StringBuilder sb = new StringBuilder();
        
        boolean simplyAppend = false;
        
        for ( int i = 0; i < limit; i++ ) {
            
            char ch = str.charAt(i);
            
            if ( !simplyAppend && !Character.isWhitespace(ch) ) {
                sb.append("protected").append(WHITESPACE).append(ch);
                simplyAppend = true;
            } else {
                sb.append(ch); 
            }    
            
        }
        
        return sb.toString();
        
    }
    
    /**
     * Writes a report instead of editing anything. Each class with at least one package-private
     * field or method gets a banner with its name and one line per member, under a header counting
     * all classes and the listed ones. The report goes to a fixed log path, which is then opened
     * with an external command.
     */
    public static void findPackageLevelMembers( List<Class<?>> classes ) throws Exception {

        int count = 0;
        
        StringBuilder buffer = new StringBuilder();
        for ( Class<?> c : classes ) {
            
            Field[] fields = c.getDeclaredFields();
            
            StringBuilder local = new StringBuilder();
            
            for ( Field f : fields ) {
                if ( (f.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0 ) {
                    local.append("Field: " + f.getType().getName() + " " + f.getName() + NEWLINE);
                }
            }
            
            Method[] methods = c.getDeclaredMethods();
            for ( Method m : methods ) {
                if ( (m.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0 ) {
                    // Class.toString is used here, so an object type prints as class
                    // java.lang.String and a primitive as int.
                    local.append("Method: " + m.getReturnType() + " " + m.getName() + NEWLINE);
                }
            }
            
            // The count therefore tallies only the classes that get a section.
            if ( local.length() > 0 ) {
                buffer.append("-------------------------------" + NEWLINE);
                buffer.append("Class: " + c.getName() + NEWLINE);
                buffer.append("-------------------------------" + NEWLINE);
                buffer.append(local);
                buffer.append(NEWLINE + NEWLINE + NEWLINE);
                count++;
            }
        }
        
        String fileName = "c:\\details.log";
        BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
        
        StringBuilder header = new StringBuilder();

        header.append("Package: " + PACKAGE_NAME + NEWLINE);
        header.append("Number of classes: " + classes.size() + NEWLINE);
        header.append("Number of classes to be modified: " + count + NEWLINE);
        header.append(NEWLINE + NEWLINE);
        
        writer.write(header.toString());
        writer.write(buffer.toString());
        
        writer.flush();
        writer.close();

        Runtime.getRuntime().exec("notepad " + fileName);
        
    }
    
    /**
     * Returns the class's holder from the shared map, creating and storing an empty one on first
     * use, so every member of one class lands in the same lists.
     */
    private static ClassDataObject getClassDataObject( Class<?> c ) {
        ClassDataObject cdo = CLASS_DATA_OBJECTS.get(c);
        if ( cdo == null ) {
            System.out.println("NEW CDO Created!");
            cdo = new ClassDataObject();
            CLASS_DATA_OBJECTS.put(c, cdo);
        }
        return cdo;
    }
    
    /**
     * Loads every class found in the context class loader's resources for the package, handling
     * jar URLs and plain directories differently. Any failure before the directory step is
     * rethrown as a ClassNotFoundException.
     */
    public static List<Class<?>> getClassesForPackage( String packageName ) throws ClassNotFoundException {
        
        PACKAGE_NAME = packageName;
        
        List<Class<?>> classes = new ArrayList<Class<?>>();
        
        ArrayList<File> directories = new ArrayList<File>();
        
        try {
            
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            
            if ( classLoader == null ) {
                throw new ClassNotFoundException("Can't get class loader.");
            }
            
            // Ask for all resources for the packageName
            Enumeration<java.net.URL> resources = classLoader.getResources(packageName.replace('.', '/'));
            
            while (resources.hasMoreElements()) {
                
                java.net.URL res = resources.nextElement();
                System.out.println("URL: " + res);
                
                if (res.getProtocol().equalsIgnoreCase("jar")) {
                    
                    JarURLConnection conn = (JarURLConnection) res.openConnection();
                    JarFile jar = conn.getJarFile();
                    
                    for ( JarEntry e : Collections.list(jar.entries()) ) {
                        
                        // The prefix test also admits classes in subpackages, such as
                        // com/x/config/sub/A.class for package com.x.config. Names containing $,
                        // which mark member and anonymous classes, are skipped.
                        if (e.getName().startsWith(packageName.replace('.', '/')) 
                                && e.getName().endsWith(".class") && !e.getName().contains("$") ) {
                            
                            // Slashes become dots and the six characters of .class are cut off, so
                            // com/x/A.class gives com.x.A.
                            String className = e.getName().replace("/", ".").substring(0, e.getName().length() - 6);
                            System.out.println(className);
                            // Class.forName with one argument initializes the class, so its static
                            // initializers run during the scan.
                            classes.add(Class.forName(className));
                        }
                        
                    }
                    
                } else {
                    // The path is URL-decoded first, so an escape such as %20 in the URL becomes a
                    // space in the file path.
                    directories.add(new File(URLDecoder.decode(res.getPath(), "UTF-8")));
                }
                
            }
            
        } catch (Exception nex) {
            throw new ClassNotFoundException(packageName + " does not appear to be a valid package", nex);
        }

        // Unlike the jar branch, only files directly in each directory are read, and names
        // containing $ are kept: Outer$Inner.class yields the package name plus .Outer$Inner. A
        // directory that does not exist ends the scan with an exception, and loading errors here
        // propagate unwrapped.
        for ( File directory : directories ) {
            
            if ( directory.exists() ) {
                
                // Get the list of the files contained in the package.
                File[] files = directory.listFiles();
                
                for ( File file : files ) {
                    
                    // we are only interested in .class files
                    if ((file.getName().endsWith(".class")) ) {
                        
                        // removes the .class extension
                        classes.add(Class.forName(packageName + '.' + file.getName().split("\\.")[0]));
                    }
                }
                
            } else {
                throw new ClassNotFoundException(packageName + " (" + directory.getPath() + ") does not appear to be a valid package");
            }
        }
        
        return classes;
        
    }

    /**
     * Runs the scan and the rewrite for one configured package and source root, then prints how
     * many classes ended up in the shared map.
     */
    public static void main(String[] args) throws Exception {
        Log.setLogLevel(1);
        System.setProperty("SOURCE_HOME", "D:\\project\\OptionsProduct\\PTS");
        String PACKAGE_NAME = "com.indigo.config";
        List<Class<?>> classes = getClassesForPackage(PACKAGE_NAME);
        addProtectedModifier(classes);
        System.out.println(CLASS_DATA_OBJECTS.size());
    }
}
