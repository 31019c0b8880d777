/*
 * Holds, in one process-wide instance, which of four kinds of process the library runs in; code
 * branches on it through the is...() methods.
 */
package com.aldavio.base;

/**
 * The kind of host process the library runs in, set once at start-up.
 */
public class AldavioProcess {

    public enum ProcessCode {
        CLIENT,
        FACELESS_CLIENT,
        BASKET_SERVER,
        STRATEGY_SERVER
    }

    /**
     * Created eagerly, so getInstance() never returns null.
     */
    private static final AldavioProcess INSTANCE = new AldavioProcess();

    /**
     * Volatile, so a value set by one thread is seen by all; CLIENT until setProcessCode() is
     * called.
     */
    private volatile ProcessCode processCode = ProcessCode.CLIENT;

    public static AldavioProcess getInstance() {
        return INSTANCE;
    }

    public ProcessCode getProcessCode() {
        return processCode;
    }

    public void setProcessCode(ProcessCode processCode) {
        this.processCode = processCode;
    }

    public boolean isClient() {
        return processCode == ProcessCode.CLIENT;
    }

    public boolean isFaceLessClient() {
        return processCode == ProcessCode.FACELESS_CLIENT;
    }

    public boolean isBasketServer() {
        return processCode == ProcessCode.BASKET_SERVER;
    }

    public boolean isStrategyServer() {
        return processCode == ProcessCode.STRATEGY_SERVER;
    }
}
