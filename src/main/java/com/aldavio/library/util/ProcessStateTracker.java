/*
 * Keeps a process-wide map from process name to ProcessStatus, and every read and write takes one
 * read/write lock, so lookups can run together while updates run alone. The two setProcessState
 * overloads differ: one replaces the stored status object, the other changes the state of the
 * stored object in place. Each update logs the new and previous state, with null as the previous
 * state the first time a name is seen.
 */
package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ProcessStateTracker {

    private static Map<String, ProcessStatus>    processNameToStatusMap = new HashMap< String, ProcessStatus >();
    private final static String                  CLASS_NAME = ProcessStateTracker.class.getName();
    private static ReentrantReadWriteLock        lock = new ReentrantReadWriteLock();
    private static ReentrantReadWriteLock.ReadLock    readLock = lock.readLock();
    private static ReentrantReadWriteLock.WriteLock   writeLock = lock.writeLock();
    
    private ProcessStateTracker() {
        // nothing to do.
    }
    
    /**
     * Set the process state using processName as key.
     * 
     * @param processName
     * @param status
     */
    public static void setProcessState( String processName, ProcessStatus status ) {
            
        writeLock.lock();
        try {
            ProcessState previousState = null;
            
            final ProcessStatus currentStatus = processNameToStatusMap.get( processName );
            if( currentStatus != null ) {
                previousState = currentStatus.getState();
            }
            // Replaces the stored object, so a ProcessStatus a caller got earlier from
            // getProcessState no longer reflects this name.
            processNameToStatusMap.put( processName, status );
            
            Log.notice( CLASS_NAME, 
                "setProcessState", 
                "State updated for " + processName + " process " + "[Current state: " + status.getState() + ", Previous state: " + previousState + "]"
            );
        }
        finally {
            writeLock.unlock();
        }
    }
    
    public static void setProcessState( String processName, ProcessState state ) {
        
        writeLock.lock();
        try {
            ProcessState previousState = null;
            
            ProcessStatus currentStatus = processNameToStatusMap.get( processName );
            if( currentStatus != null ) {
                previousState = currentStatus.getState();
                // Updates the stored object in place, so it keeps its description and any caller
                // holding it from getProcessState sees the new state.
                currentStatus.setState( state );
            } else {
                currentStatus = new ProcessStatus( state );
                processNameToStatusMap.put( processName, currentStatus );
            }
            
            Log.notice( CLASS_NAME, 
                "setProcessState", 
                "State updated for " + processName + " process " + "[Current state: " + state + ", Previous state: " + previousState + "]"
            );
        }
        finally {
            writeLock.unlock();
        }
    }
    
    public static ProcessStatus getProcessState( String processName ) {
        
        readLock.lock();
        try {
            // Returns the stored instance itself, or null for an unknown name.
            return processNameToStatusMap.get( processName );
        }
        finally {
            readLock.unlock();
        }        
    }
}
