/*
 * Carries Java-serialized objects between a client and a servlet over HTTP. On the client,
 * postObjects and postAndRetrieveObjects write one object as the request body and read the reply.
 * On the server, getRequestObject reads the request object while resolving only allowed class
 * names, and sendResponse writes the reply object.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletUtil {

    /** The classes a request may hold: this library's, and the JDK's values, collections and files. */
    private static final String[] REQUEST_CLASS_PREFIXES = {"com.aldavio.", "java.lang.", "java.util.", "java.math.", "java.io.File"};

    /**
     * Writes obj as the request body and returns a stream over the response, which the caller must
     * read and close. The output stream is flushed and closed in the finally block, before the
     * response stream is opened. A null obj is refused, and a StreamCorruptedException is reported
     * as a TimeOutException with a session time-out message.
     */
    public static ObjectInputStream postObjects(String servletURL, Serializable obj) throws Exception {

        URLConnection con = null;
        ObjectOutputStream oos = null;
        try {
            if (obj != null) {
                URL url = new URL(servletURL);
                con = url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
                oos = new ObjectOutputStream(con.getOutputStream());
                oos.writeObject(obj);
            } else {
                throw new Exception("Invalid Object sent");
            }
        } catch (Exception e) {
            if (e instanceof StreamCorruptedException) {
                throw new TimeOutException("Session Time out, Please login again.");
            }
            throw e;
        } finally {
            if (oos != null) {
                oos.flush();
                oos.close();
            }
        }

        return new ObjectInputStream(con.getInputStream());
    }

    /**
     * Closing the ObjectOutputStream also closes the servlet's output stream, so one call writes
     * the whole response.
     */
    public static void sendResponse(HttpServletResponse response, Serializable responseObject) throws Exception {

        OutputStream outstr = response.getOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(outstr);
        oos.writeObject(responseObject);
        oos.flush();
        oos.close();
    }

    public static Object getRequestObject(HttpServletRequest request) throws Exception {

        InputStream in = request.getInputStream();
        Log.info(ServletUtil.class.getName(), "getRequestObject", "Attempting to retreive request Object");

        ObjectInputStream input = new ObjectInputStream(in) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // An array is checked by its element class; a primitive element has a one-letter name.
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                for (String prefix : REQUEST_CLASS_PREFIXES) {
                    if (name.startsWith(prefix) || name.length() == 1) {
                        return super.resolveClass(desc);
                    }
                }
                throw new InvalidClassException(desc.getName(), "not allowed in a request");
            }
        };

        try {
            Object object = input.readObject();

            // A serialized null passes readObject, so it is checked here and turned into an
            // exception.
            if (object == null) {
                Log.error(ServletUtil.class.getName(), "getRequestObject", "No object found");
                throw new Exception("Request Object missing");
            }

            Log.info(ServletUtil.class.getName(), "getRequestObject", " Request Object : " + object);

            return object;
        } catch (ClassNotFoundException e) {
            Log.logException(5, e);
            throw e;
        }
    }

    /**
     * Sends obj and reads back exactly one object before both streams are closed in the finally
     * block. A StreamCorruptedException becomes a TimeOutException. A FileNotFoundException, which
     * HttpURLConnection raises on a 404 reply, is reported as missing servlet configuration.
     */
    public static Serializable postAndRetrieveObjects(String servletBaseUrl, Serializable obj) throws Exception {

        URLConnection con = null;

        Serializable retObject = null;

        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;

        try {
            if (obj != null) {
                URL url = new URL(servletBaseUrl);
                con = url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type", "application/x-java-serialized-object");
                oos = new ObjectOutputStream(con.getOutputStream());
                oos.writeObject(obj);

                ois = new ObjectInputStream(con.getInputStream());
                retObject = (Serializable) ois.readObject();
            } else {
                throw new Exception("Invalid Object sent");
            }

        } catch (Exception e) {
            if (e instanceof StreamCorruptedException) {
                throw new TimeOutException("Session Time out, Please login again.");
            }
            if (e instanceof FileNotFoundException) {
                throw new Exception("Servlet Configuration Missing in web.xml, Servlet details : " + e.getMessage());
            }
            throw e;
        } finally {
            if (oos != null) {
                oos.flush();
                oos.close();
            }
            if (ois != null) {
                ois.close();
            }
        }

        return retObject;
    }
}
