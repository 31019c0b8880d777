package com.aldavio.library.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads lines from a named file using the platform default charset; file positioning is not
 * supported.
 */
public class SimpleFileLineReader implements FileLineReader
{
    private String fileName;
    private BufferedReader fileInput = null;

    public SimpleFileLineReader(String fileName)
    {
        this.fileName = fileName;
    }
    
    public void open() throws IOException
    {
        // A second open while already open keeps the current reader and position.
        if(fileInput != null)
            return;

        // If the file cannot be opened, no error is raised; the reader stays unopened and readLine
        // returns null as if the file were empty.
        try
        {
            fileInput = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
        }
        catch(IOException ioe)
        {
            fileInput = null;
        }
    }
    
    /**
     * Reads a line from the file. If no more lines exists a null is returned
     */
    public String readLine() throws IOException
    {
        if(fileInput == null)
            return null;
        
        return fileInput.readLine();
    }

    /**
     * File positioning is not supported; always returns 0.
     */
    public long getFilePointer() throws IOException
    {
        return 0L;
    }

    /**
     * File positioning is not supported; does nothing.
     */
    public void setFilePointer(long absoluteOffset)
    {
    }    
    
    /**
     * Closes the FileInput stream
     */
    public void close() throws IOException
    {
        if(fileInput == null)
            return;
        
        try
        {
            fileInput.close();
        }
        finally
        {
            // Cleared even when close throws, so a later open starts again from the first line.
            fileInput = null;
        }
    }
}
