package com.aldavio.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class that locks a file to  ensure that only one instance
 * is running on given machine. The basic process:
 * 
 * <pre>
 * try {
 *   fileLocker.lock();
 *   // Lock successful
 *   ..
 *   fileLocker.unlock()
 * } catch (Exception e) {
 *   // Trying to acquire the lock -- we probably already exists
 * }
 * </pre>
 * 
 */

public class FileLocker {

    private String fileName;
    private boolean unlockOnVMExit;

    private File lockFile;
    private FileInputStream inputStream;
    private Thread unlockHook;

    /** Lock files this process holds: closing a second handle on one would drop the process's lock. */
    private static final Set<String> HELD = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Creates a file locker for a given file.
     * 
     * @param fileName The name of the file.
     */
    public FileLocker(String fileName) {
        this(fileName, false);
    }


    /**
     * Creates a file lock for the given file.
     * 
     * @param fileName The name of the file.
     * @param unlockOnVMExit When true, releases the lock when the VM exits or when
     *            a call to {@link #unlock()} is made.
     */
    public FileLocker(String fileName, boolean unlockOnVMExit) {

        this.fileName = fileName;
        this.unlockOnVMExit = unlockOnVMExit;
        this.lockFile = new File(fileName);
    }


    /**
     * Locks the file. Throws an exception if the lock cannot be acquired whether
     * it already exists or some other system error stopped the lock from being acquired.
     * 
     * @throws Exception if the lock cannot be acquired.
     */
    public void lock() throws Exception {

        // A lock file that no process holds a lock on and that can be deleted is taken as left over
        // and replaced.
        if (lockFile.exists()) {
            boolean deleted = !isHeld() && lockFile.delete();

            if (deleted) {
                createLock();

            } else {
                throw new Exception("The file " + fileName + " is already locked");
            }

        } else {
            createLock();
        }
    }


    /**
     * Unlocks the file by closing and deleting the lock file.
     * 
     * @throws Exception thrown on issues deleting the lock file.
     */
    public void unlock() throws Exception {

        // The stream is closed first so the file can be deleted.
        if (inputStream != null) inputStream.close();
        HELD.remove(lockFile.getAbsolutePath());

        // An already missing lock file is not an error.
        if (lockFile.exists() && lockFile.delete() == false) {
            throw new Exception("Cannot unlock the file: " + fileName);
        }

        if (unlockHook != null) {
            // removeShutdownHook throws IllegalStateException once shutdown has begun; when unlock
            // runs from the hook, the hook swallows it.
            Runtime.getRuntime().removeShutdownHook(unlockHook);
        }
        this.inputStream = null;
        this.unlockHook = null;
    }


    /**
     * Creates the lock file and keeps it open.
     * 
     * @throws Exception if the lock file cannot be created.
     */
    private void createLock() throws Exception {

        // createNewFile returns false if the file appeared since the delete, e.g. made by another
        // process.
        boolean created = lockFile.createNewFile();
        if (created == true) {
            // Held open, with a shared file lock on it, for as long as the lock is held.
            inputStream = new FileInputStream(lockFile);
            inputStream.getChannel().lock(0, Long.MAX_VALUE, true);
            HELD.add(lockFile.getAbsolutePath());
            if (unlockOnVMExit) unlockOnVMExit();
        } else {
            throw new Exception("Cannot create the lock file: " + fileName);
        }
    }


    private boolean isHeld() {
        if (HELD.contains(lockFile.getAbsolutePath())) return true;
        try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw")) {
            return file.getChannel().tryLock() == null;
        } catch (IOException e) {
            return true;
        }
    }


    /**
     * @return = the file name.
     */
    public String getFileName() {
        return fileName;
    }


    private void unlockOnVMExit() {
        // At most one shutdown hook per locker.
        if (unlockHook != null) return;

        unlockHook = new Thread() {

            public void run() {
                try {
                    unlock();
                } catch (Exception e) {
                    // Ignored during shutdown.
                }
            }
        };
        Runtime.getRuntime().addShutdownHook(unlockHook);
    }


    public static void main(String args[]) throws Exception {

        FileLocker lock = new FileLocker("lock.lck", true);
        lock.lock();
        Thread.currentThread().sleep(10000);

    }
}
