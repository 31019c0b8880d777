package com.aldavio.library.msmq;

/**
 * MSMQ access mode definitions
 * 
 */
public enum MSMQAccessMode {
    /**
     * These ints are what getMode and valueOf(int) translate. 3 equals 1 | 2, but the checks below
     * compare constants, not bits.
     */
    RECEIVE(1), SEND(2), RECEIVE_AND_SEND(3);

    private int mode;

    private MSMQAccessMode(int mode) {
        this.mode = mode;
    }

    /**
     * Retuns access mode value
     * 
     * @return
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns true if access mode is receive enabled
     * 
     * @return
     */
    public boolean isReceiveMode() {
        return this == RECEIVE || this == RECEIVE_AND_SEND;
    }

    /**
     * Returns true if access mode is send enabled
     * 
     * @return
     */
    public boolean isSendMode() {
        return this == SEND || this == RECEIVE_AND_SEND;
    }

    /**
     * Get mode from int value
     * 
     * @param mode
     * @return mode for given int value
     */
    public static MSMQAccessMode valueOf(int mode) {
        // Unknown values give null instead of an exception. MSMQConfig.validate relies on that
        // null.
        if (mode == RECEIVE.getMode()) {
            return RECEIVE;
        }
        if (mode == SEND.getMode()) {
            return SEND;
        }
        if (mode == RECEIVE_AND_SEND.getMode()) {
            return RECEIVE_AND_SEND;
        }
        return null;
    }
}
