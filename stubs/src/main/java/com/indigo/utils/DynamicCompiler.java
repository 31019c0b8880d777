/*
 * Stand-in for the host platform's dynamic compiler (com.indigo.utils.DynamicCompiler): the class
 * path the host compiles user code against, here the class path of this JVM.
 */
package com.indigo.utils;

import java.io.ByteArrayOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public final class DynamicCompiler {

    private DynamicCompiler() {
    }

    /**
     * Compiles the source file against the class path into the output dir, with the JDK's
     * compiler.
     *
     * @return null on success, else the compiler's messages
     */
    public static String compile(String sourceFile, String classpath, String outputDir) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            return "No Java compiler in this runtime";
        }
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        int result = compiler.run(null, messages, messages, "-cp", classpath, "-d", outputDir, sourceFile);
        return result == 0 ? null : messages.toString();
    }

    public static String getClasspath() {
        return System.getProperty("java.class.path");
    }
}
