/*
 * Builds the whole output in memory as text and hands it back through toString. Numbers and
 * booleans pass through writeString, which refuses a token containing the delimiter. Chars and utf
 * strings are appended without that check, and utf strings are quoted instead.
 */
package com.aldavio.library.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * Writes values as text that StringInputStream reads back: each value is a text token followed by
 * the delimiter. Strings are wrapped in the utf delimiter, a literal utf delimiter being doubled.
 * An object is its class name, as a string, followed by what its writeExternal writes.
 */
public class StringOutputStream extends OutputStream implements ObjectOutput
{
    public static final char DEFAULT_DELIMITER = ';';
    public static final char DEFAULT_UTF_DELIMITER = '\'';

    /**
     * Never cleared, so toString returns everything written since construction.
     */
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

    // OutputStream methods: each byte is a token, as StringInputStream.read reads it
    public void write(int b) throws IOException
    {
        // Writes the int as given, not cut to a byte: write(200) gives "200;", where
        // writeByte(200) gives "-56;".
        writeString(String.valueOf(b));
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        for(int i=0; i<len; i++)
            writeByte(b[i + off]);
    }

    // ObjectOutput methods
    public void writeBoolean(boolean v) throws IOException
    {
        writeString(String.valueOf(v));
    }

    public void writeByte(int v) throws IOException
    {
        // Only the low 8 bits are kept, as a signed value from -128 to 127.
        writeString(String.valueOf((byte)v));
    }

    public void writeShort(int v) throws IOException
    {
        writeString(String.valueOf((short)v));
    }

    public void writeChar(int v) throws IOException
    {
        out.append((char)v).append(delimiter);
    }

    public void writeInt(int v) throws IOException
    {
        writeString(String.valueOf(v));
    }

    public void writeLong(long v) throws IOException
    {
        writeString(String.valueOf(v));
    }

    public void writeFloat(float v) throws IOException
    {
        // With a custom delimiter such as '.', writeFloat(1.5f) throws, since "1.5" contains it.
        writeString(String.valueOf(v));
    }

    public void writeDouble(double v) throws IOException
    {
        writeString(String.valueOf(v));
    }

    public void writeBytes(String s) throws IOException
    {
        // Each char is cut to its low 8 bits and written as its own byte token.
        for(int i=0; i<s.length(); i++)
            writeByte(s.charAt(i));
    }

    public void writeChars(String s) throws IOException
    {
        for(int i=0; i<s.length(); i++)
            writeChar(s.charAt(i));
    }

    public void writeUTF(String s) throws IOException
    {
        // If both delimiters were the same char, the closing quote could not be told apart from
        // the token delimiter.
        if(delimiter == utfDelimiter)
            throw new IOException("Cannot write utf with the delimiter: " + delimiter);

        out.append(utfDelimiter);
        for(int i=0; i<s.length(); i++)
        {
            char c = s.charAt(i);
            // With the defaults, the string it's is written as 'it''s'; with its quote doubled.
            if(c == utfDelimiter)
                out.append(c);
            out.append(c);
        }
        out.append(utfDelimiter).append(delimiter);
    }

    public void writeObject(Object obj) throws IOException
    {
        if(!(obj instanceof Externalizable))
            throw new NotSerializableException(obj == null ? "null" : obj.getClass().getName());

        // The class name is written first, as a quoted string, ahead of whatever writeExternal
        // writes into this same stream.
        writeUTF(obj.getClass().getName());
        ((Externalizable)obj).writeExternal(this);
    }

    public String toString()
    {
        return out.toString();
    }

    private void writeString(String token) throws IOException
    {
        if(token.indexOf(delimiter) >= 0)
            throw new IOException("Value " + token + " contains the delimiter " + delimiter);
        out.append(token).append(delimiter);
    }
}
