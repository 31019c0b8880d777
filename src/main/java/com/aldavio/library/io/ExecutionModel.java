package com.aldavio.library.io;

/**
 * An enum to list models of execution. Thread per instance / Static Thread Pool
 *
 */
public enum ExecutionModel {
    /**
     * One shared pool of threads for all instances.
     */
    STATIC_THREAD_POOL,
    /**
     * A separate thread for each instance.
     */
    THREAD_PER_INSTANCE    
}
