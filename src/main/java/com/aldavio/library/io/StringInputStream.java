/*
 * Parses values back out of a string in which every field is text ending with a delimiter
 * character. Numeric and boolean reads take the text up to the delimiter and parse it. readUTF
 * expects the text wrapped in utfDelimiter, with each inner utfDelimiter doubled. readObject reads
 * a class name as UTF and then lets that Externalizable class read its own fields from this
 * stream. No types are tagged in the text, so calls must follow the exact order and types of the
 * fields. Several stream methods throw UnsupportedOperationException.
 */
package com.aldavio.library.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.StringReader;

public class StringInputStream extends InputStream implements ObjectInput
{
    /**
     * One shared reader whose position every read advances, so a failed parse leaves the position
     * just past the field that was consumed.
     */
    private StringReader in;
    private char delimiter;
    private char utfDelimiter;

    public StringInputStream(String str) throws IOException
    {
        this(str, StringOutputStream.DEFAULT_DELIMITER);        
    }    

    public StringInputStream(String str, char delimiter) throws IOException
    {
        this(str, delimiter, StringOutputStream.DEFAULT_UTF_DELIMITER);
    }    

    public StringInputStream(String str, char delimiter, char utfDelimiter) throws IOException
    {
        this.in = new StringReader(str);

        this.delimiter = delimiter;
        this.utfDelimiter = utfDelimiter;

        // readEscapedString uses mark and reset to push back one character, so the underlying
        // reader must support marking.
        if(!in.markSupported())
            throw new IllegalArgumentException(in.getClass() + " doesn't support marking");
    }

    // InputStream methods
    public int available() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public int read() throws IOException
    {
        // Returns the next field parsed as an int, not a single character of the string.
        return readInt();
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        // Each byte is its own delimited decimal field read through readByte. A failure throws
        // rather than returning a short count, so the method returns len when it completes.
        for(int i=0; i<len; i++)
            b[i + off] = readByte();

        return len;
    }

    // ObjectInput methods
    public boolean readBoolean() throws IOException
    {
        // Boolean.valueOf yields true only for the text "true" in any letter case, so any other
        // field, including an empty one, reads as false.
        return Boolean.valueOf(readString()).booleanValue();
    }

    public byte readByte() throws IOException
    {
        return Byte.parseByte(readString());
    }

    public char readChar() throws IOException
    {
        // Takes exactly one character without checking it against the delimiter, so a char equal
        // to the delimiter still reads correctly. For example, with ',' as delimiter the input
        // ",," yields ','.
        char c = (char)in.read();
        readDelimiter();
        return c;
    }

    public double readDouble() throws IOException
    {
        return Double.parseDouble(readString());
    }

    public float readFloat() throws IOException
    {
        return Float.parseFloat(readString());
    }

    public void readFully(byte[] b) throws IOException
    {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException
    {
        if(read(b, off, len) < len)
            throw new IOException("Read fewer than " + len + " bytes");
    }

    public int readInt() throws IOException
    {
        // An empty field gives parseInt an empty string, which throws NumberFormatException rather
        // than IOException; the other numeric readers behave the same way.
        return Integer.parseInt(readString());
    }

    public long readLong() throws IOException
    {
        return Long.parseLong(readString());
    }

    public Object readObject() throws IOException, ClassNotFoundException
    {
        try
        {
            String className = readUTF();
            // The class is loaded without running static initializers, and it must be
            // Externalizable with a no-argument constructor before it is given this stream to read
            // from.
            Class objectClass = Class.forName(className, false, StringInputStream.class.getClassLoader());
            if(!Externalizable.class.isAssignableFrom(objectClass))
                throw new InvalidClassException(className, "not Externalizable");
            Externalizable ext = (Externalizable)objectClass.newInstance();
            ext.readExternal(this);
            return ext;
        }
        catch(IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        catch(InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    public short readShort() throws IOException
    {
        return Short.parseShort(readString());
    }

    public String readUTF() throws IOException
    {
        // If both delimiters were equal, the closing utfDelimiter followed by the field delimiter
        // would look like a doubled escape, and the string would never end.
        if(delimiter == utfDelimiter)
            throw new IOException("Cannot read utf with the delimiter: " + delimiter);

        // With '"' as utfDelimiter and ',' as delimiter, the input "a""b", yields a"b. The opening
        // quote is consumed here, the doubled quote becomes one quote, and the final comma is
        // consumed by readDelimiter.
        readChar(utfDelimiter);
        String s = readEscapedString(utfDelimiter);
        readDelimiter();

        return s;
    }

    public long skip(long bytes) throws IOException
    {
        // Skips raw characters of the string, not fields, so a skip can land in the middle of a
        // field.
        return in.skip(bytes);
    }

    public int skipBytes(int bytes) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    // Private helper methods
    private String readString() throws IOException
    {
        // Collects characters up to the first delimiter and drops the delimiter. Reaching the end
        // of the string first throws IOException.
        StringBuffer sb = new StringBuffer();
        for(;;)
        {
            int i = in.read();
            if(i == -1)
                throw new IOException("Unexpected end of stream, expecting " + delimiter);

            char c = (char)i;
            if(c == delimiter)
                break;

            sb.append(c);
        }

        return sb.toString();
    }

    // A doubled escape character stands for one literal escape character; a single one ends the string
    private String readEscapedString(char escapeCharacter) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        for(;;)
        {
            int i = in.read();
            if(i == -1)
                throw new IOException("Unexpected end of stream, expecting " + escapeCharacter);

            char c = (char)i;
            if(c == escapeCharacter)
            {
                // Marks before looking one character ahead, so a character that is not a second
                // escape can be pushed back for readDelimiter to consume.
                in.mark(1);
                c = (char)in.read();
                if(c == -1)
                    break;

                if(c != escapeCharacter)
                {
                    in.reset();
                    break;
                }

                sb.append(c);
            }
            else
            {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    private void readDelimiter() throws IOException
    {
        readChar(delimiter);
    }

    private void readChar(char c) throws IOException
    {
        // Consumes exactly one character and throws unless it equals the expected one.
        char got = (char)in.read();
        if(got != c)
            throw new IOException("Unexptected character: " + delimiter);
    }

    public String readLine() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public int readUnsignedByte() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public int readUnsignedShort() throws IOException
    {
        throw new UnsupportedOperationException();
    }
}
