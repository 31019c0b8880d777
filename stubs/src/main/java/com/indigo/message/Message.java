/*
 * Stand-in for the host platform's FIX message base (com.indigo.message.Message): a type code, the
 * FIX MsgType, the ClOrdID and the user defined fields (UDF tag to value).
 */
package com.indigo.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Type codes of getType(). */
    public static final short ORDER = 1, EXECUTION = 2, ORDER_CANCEL = 3, ORDER_STATUS = 4, OTHER = 5,
            CANCEL_REJECT = 6, ORDER_REPLACE = 7;

    private final short type;
    private final String msgType;
    private String clOrdID;
    private final Map<Integer, String> userDefinedFields = new HashMap<Integer, String>();

    public Message(short type, String msgType) {
        this.type = type;
        this.msgType = msgType;
    }

    public short getType() {
        return type;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getClOrdID() {
        return clOrdID;
    }

    public void setClOrdID(String clOrdID) {
        this.clOrdID = clOrdID;
    }

    public synchronized String getUserDefinedField(int tag) {
        return userDefinedFields.get(tag);
    }

    public synchronized void setUserDefinedField(int tag, String value) {
        userDefinedFields.put(tag, value);
    }

    /** A copy of the user defined fields. */
    public synchronized Map<Integer, String> getUserDefinedFields() {
        return new HashMap<Integer, String>(userDefinedFields);
    }
}
