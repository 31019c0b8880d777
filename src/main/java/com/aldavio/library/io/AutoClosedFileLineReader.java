package com.aldavio.library.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is a implementation of FileLineReader that will auto close files
 * after reading all lines, but continue to read a file if it has new lines, even
 * if it was closed previously.
 *
 */
public class AutoClosedFileLineReader implements FileLineReader {
    private String fileName;
    private volatile RandomAccessFile fileInput=null;
    /**
     * -1 means no known position, so open() starts at the current end of the file.
     */
    private long position=-1;
    
    /**
     * Creates a new file line reader.
     *
     * @param fileName the file name to be opened.
     */
    public AutoClosedFileLineReader(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * Creates a new file line reader starting from a previously known position.
     *
     * @param fileName the file name to be opened.
     * @param filePointer the initial position in file.
     */
    public AutoClosedFileLineReader(String fileName, long filePointer) {
        this.fileName = fileName;
        this.position = filePointer;
    }
    
    /**
     * Sets the position in the file.
     *
     * @param filePointer the position in file.
     */
    public void setFilePointer(long filePointer) throws IOException {
        this.position = filePointer;
        // An open handle is released so the next read reopens the file at the new position.
        close();
    }
    
    /**
     * Gets the position in the file.
     *
     * @return the position in file.
     */
    public long getFilePointer() throws IOException {
        return position;
    }
    
    /**
     * Opens file if it is closed. If file is empty no error is thrown. If file is already opened, this
     * method returns without any action.
     *
     * @throws IOException if file can't be opened.
     */
    public void open() throws IOException {
        // Opening is a no-op when already open, which is why readLine can call it every time.
        if (fileInput != null) return;
        // Nothing has been appended since the last end of file, so the file stays closed and
        // readLine returns null.
        if (position != -1 && position==new File(fileName).length()) return;
        fileInput = new RandomAccessFile(fileName, "r");
        // A position past the end, as after truncation, jumps to the end. For example, a saved 500
        // on a 200-byte file resumes at 200.
        if (position != -1 && position<fileInput.length()) {
            fileInput.seek(position);
        } else {
            fileInput.seek(fileInput.length());
            position=fileInput.length();
        }
    }
    
    /**
     * Reads a line from a file. After reading last line the file is closed immediately.
     *
     * @return a line from the file or null if end of file was reached.
     * @throws IOException if an error occours.
     */
    public String readLine() throws IOException {
        open();
        if (fileInput == null) return null;
        
        long lineStart = fileInput.getFilePointer();
        String line = fileInput.readLine();
        // A last line without its line end is still being written: it is read again, whole, once
        // the end is there.
        if (line != null) {
            fileInput.seek(fileInput.getFilePointer() - 1);
            int lastChar = fileInput.read();
            if (lastChar != '\n' && lastChar != '\r') {
                fileInput.seek(lineStart);
                line = null;
            }
        }
        // The position follows every read, so getFilePointer reports where the next line starts.
        position=fileInput.getFilePointer();
        if (line == null) {
            close();
        }
        return line;
    }
    
    /**
     * Closes the file if it is open. No errors are throw if the file is already closed.
     */
    public void close() throws IOException {
        if (fileInput == null) return;
        try {
            fileInput.close();
        } finally {
            // The handle is cleared even if close throws, so the next open creates a new one.
            fileInput = null;
        }
    }
}
