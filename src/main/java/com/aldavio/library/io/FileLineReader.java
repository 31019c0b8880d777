package com.aldavio.library.io;

import java.io.IOException;

/**
 * This interface specifies a file line reader. File line reader is the interface for a class
 * responsible for reading sequentially lines in a file. The method <code>open()</code> needs to
 * be called to initiate read. The read will continue from the last position. When all lines
 * were read, you should close the file.
 *
 */
public interface FileLineReader {
    
    /**
     * Opens a file to read sequentially its lines.
     *
     * @throws IOException if an error occours.
     */
    public void open() throws IOException;
    
    /**
     * Reads the next line in the file. The line termination should be removed from result.
     *
     * @return the next line in the file or null if there is no more lines.
     * @throws IOException if an error occours.
     */
    public String readLine() throws IOException;
    
    /**
     * Closes a file.
     *
     * @throws IOException if the file can't be closed.
     */
    public void close() throws IOException;
    
    /**
     * Sets the current position in file. The next read should be from filePointer.
     *
     * @param filePointer the new position in file.
     * @throws IOException if the file position can't be set.
     */
    public void setFilePointer(long filePointer) throws IOException;
    
    /**
     * Gets the current position in file.
     *
     * @return the current file pointer.
     * @throws IOException if the file position can not be retrieved.
     */
    public long getFilePointer() throws IOException;
}
