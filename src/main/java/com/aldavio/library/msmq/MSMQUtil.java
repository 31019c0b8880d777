package com.aldavio.library.msmq;

/**
 * Msmq related utility methods
 * 
 */
public class MSMQUtil {

    /**
     * Constructs queue full name from given info
     * 
     * @param hostname
     * @param queueName
     * @param isPrivate if true followed by private$ as given in subfolder
     * @return
     */
    public static String getQueueFullName(String hostname, String queueName, boolean isPrivate) {
        // A null, empty or "localhost" host becomes ".". A first character from 1 to 9 selects
        // TCP, and anything else, including a leading 0, selects OS.
        String host = hostname;
        String protocol = "OS";
        if (host == null || host.equals("") || host.equals("localhost")) {
            host = ".";
        }
        if (host.length() >= 1) {
            char firstChar = host.charAt(0);
            if (firstChar >= '1' && firstChar <= '9') {
                protocol = "TCP";
            }
        }
        return "DIRECT=" + protocol + ":" + host + (isPrivate ? "\\private$" : "") + "\\" + queueName;
    }
}
