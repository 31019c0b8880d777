/*
 * Stand-in for the host platform's logger (com.indigo.utils.Log), which is not available.
 * Writes each message with its level, class and method to standard error, or to the file named
 * by the system property "host.log.file" or else by LOG_FILE in the host settings (PropertyFile). Messages may carry {0}-style arguments (MessageFormat).
 */
package com.indigo.utils;

import com.indigo.utils.properties.PropertyFile;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

public final class Log {

    private static final String[] LEVELS = {"DEBUG", "INFO", "NOTICE", "WARNING", "ERROR", "ALERT"};

    /** Messages below this level are dropped: 0 debug, 1 info, 2 notice, 3 warning, 4 error, 5 alert. */
    private static volatile int logLevel = Integer.getInteger("host.log.level", 1);

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String cls, String method, String msg, Object... args) {
        log(0, cls, method, msg, args);
    }

    public static void debug(String cls, String method, Throwable t) {
        log(0, cls, method, String.valueOf(t), t);
    }

    public static void info(String cls, String method, String msg, Object... args) {
        log(1, cls, method, msg, args);
    }

    public static void notice(String cls, String method, String msg, Object... args) {
        log(2, cls, method, msg, args);
    }

    public static void notice(String cls, String method, Throwable t) {
        log(2, cls, method, String.valueOf(t), t);
    }

    public static void warning(String cls, String method, String msg, Object... args) {
        log(3, cls, method, msg, args);
    }

    public static void error(String cls, String method, String msg, Object... args) {
        log(4, cls, method, msg, args);
    }

    public static void error(String cls, String method, Throwable t) {
        log(4, cls, method, String.valueOf(t), t);
    }

    public static void alert(String cls, String method, String msg, Object... args) {
        log(5, cls, method, msg, args);
    }

    public static void logException(int level, Throwable t) {
        log(level, null, null, String.valueOf(t), t);
    }

    public static void logException(int level, String msg, Throwable t) {
        log(level, null, null, msg, t);
    }

    private static void log(int level, String cls, String method, String msg, Object... args) {
        if (level < logLevel) {
            return;
        }
        Throwable thrown = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                thrown = (Throwable) arg;
            }
        }
        String text = msg;
        if (msg != null && args.length > 0) {
            try {
                text = MessageFormat.format(msg, args);
            } catch (IllegalArgumentException e) {
                text = msg;
            }
        }
        StringWriter out = new StringWriter();
        out.append(String.format("%tF %<tT.%<tL %s [%s] %s.%s: %s%n", new Date(), LEVELS[Math.max(0, Math.min(level, 5))],
                Thread.currentThread().getName(), cls, method, text));
        if (thrown != null) {
            thrown.printStackTrace(new PrintWriter(out));
        }
        write(out.toString());
    }

    private static synchronized void write(String line) {
        String file = System.getProperty("host.log.file", PropertyFile.getInstance().getProperty("LOG_FILE"));
        if (file == null) {
            System.err.print(line);
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            System.err.print(line);
        }
    }
}
