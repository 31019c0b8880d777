package com.aldavio.library.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * Writes values as text in the form StringInputStream reads: each value is a text token followed
 * by the delimiter; strings are wrapped in the utf delimiter, a literal utf delimiter doubled; an
 * object is its class name (as a string) followed by its Externalizable fields.
 */
public class StringOutputStream extends OutputStream implements ObjectOutput
{
    public static final char DEFAULT_DELIMITER = ';';
    public static final char DEFAULT_UTF_DELIMITER = '\'';

    private final StringBuilder out = new StringBuilder();
    private final char delimiter;
    private final char utfDelimiter;

    public StringOutputStream()
    {
        this(DEFAULT_DELIMITER, DEFAULT_UTF_DELIMITER);
    }

    public StringOutputStream(char delimiter, char utfDelimiter)
    {
        this.delimiter = delimiter;
        this.utfDelimiter = utfDelimiter;
    }

    public void write(int b) throws IOException
    {
        writeInt(b);
    }

    public void writeObject(Object obj) throws IOException
    {
        if(!(obj instanceof Externalizable))
            throw new NotSerializableException(obj == null ? "null" : obj.getClass().getName());
        writeUTF(obj.getClass().getName());
        ((Externalizable)obj).writeExternal(this);
    }

    public void writeBoolean(boolean v) { token(String.valueOf(v)); }
    public void writeByte(int v) { token(String.valueOf((byte)v)); }
    public void writeShort(int v) { token(String.valueOf((short)v)); }
    public void writeChar(int v) { out.append((char)v).append(delimiter); }
    public void writeInt(int v) { token(String.valueOf(v)); }
    public void writeLong(long v) { token(String.valueOf(v)); }
    public void writeFloat(float v) { token(String.valueOf(v)); }
    public void writeDouble(double v) { token(String.valueOf(v)); }

    public void writeBytes(String s) throws IOException
    {
        for(int i = 0; i < s.length(); i++)
            writeByte(s.charAt(i));
    }

    public void writeChars(String s) throws IOException
    {
        for(int i = 0; i < s.length(); i++)
            writeChar(s.charAt(i));
    }

    public void writeUTF(String s) throws IOException
    {
        if(delimiter == utfDelimiter)
            throw new IOException("Cannot write utf with the delimiter: " + delimiter);
        out.append(utfDelimiter);
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == utfDelimiter)
                out.append(c);
            out.append(c);
        }
        out.append(utfDelimiter).append(delimiter);
    }

    private void token(String s)
    {
        out.append(s).append(delimiter);
    }

    public String toString()
    {
        return out.toString();
    }
}
