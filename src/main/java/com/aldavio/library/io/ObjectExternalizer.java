/*
 * Defines a pluggable codec that writes one value to an ObjectOutput and reads the same value back
 * from an ObjectInput. The nested implementations cover wrapper types, String, Date, a fixed
 * Externalizable class, and the Map and Collection types. Map and Collection codecs write an int
 * count and then hand each key, value or element to inner codecs, so codecs can be nested to any
 * depth. Except for DefaultExternalizer, nothing written to the stream records which codec or
 * class was used. A reader must therefore apply the same codec tree, in the same order, that the
 * writer used.
 */
package com.aldavio.library.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public interface ObjectExternalizer
{
    /**
     * Casts obj to the type the implementation handles, so passing another type fails with
     * ClassCastException before anything is written.
     */
    public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException;
    /**
     * Must consume exactly what writeExternal produced, because Map and Collection codecs read the
     * next key, value or element straight after this call returns.
     */
    public Object readExternal(ObjectInput objectInpput) throws IOException, ClassNotFoundException;

    /**
     * Delegates wholly to the stream's own object serialization, so the bytes written and the type
     * read back depend on the ObjectOutput and ObjectInput implementation in use.
     */
    public static class DefaultExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException, ClassNotFoundException
        {
            return objectInpput.readObject();
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeObject(obj);
        }
    }

    public static class StringExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return objectInpput.readUTF();
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeUTF((String)obj);
        }
    }

    public static class CharExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            // Returns a boxed Character so callers receive the same wrapper type they passed to
            // writeExternal.
            return new Character(objectInpput.readChar());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeChar(((Character)obj).charValue());
        }
    }

    public static class ByteExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return new Byte(objectInpput.readByte());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            // Any Number is accepted and narrowed with byteValue, so an Integer 300 is written as
            // 44 (300 - 256) and read back as a Byte 44. The Short, Integer and Long writers
            // narrow the same way.
            objectOutput.writeByte(((Number)obj).byteValue());
        }
    }

    public static class ShortExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return new Short(objectInpput.readShort());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeShort(((Number)obj).shortValue());
        }
    }

    public static class IntegerExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return new Integer(objectInpput.readInt());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeInt(((Number)obj).intValue());
        }
    }

    public static class LongExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return new Long(objectInpput.readLong());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeLong(((Number)obj).longValue());
        }
    }

    public static class DoubleExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            return new Double(objectInpput.readDouble());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            // Accepts any Number and widens or converts it to double, so a Long above 2^53 can
            // come back rounded and always returns as a Double.
            objectOutput.writeDouble(((Number)obj).doubleValue());
        }
    }

    public static class DateExternalizer implements ObjectExternalizer
    {
        public Object readExternal(ObjectInput objectInpput) throws IOException
        {
            // Only the millisecond value travels, so a Date subclass passed to writeExternal is
            // read back as a plain java.util.Date with the same getTime.
            return new Date(objectInpput.readLong());
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            objectOutput.writeLong(((Date)obj).getTime());
        }
    }

    /**
     * Writes no class name, so the concrete class fixed at construction must match what was
     * written. That class needs a no-argument constructor that newInstance can call.
     */
    public static class ExternalizableExternalizer implements ObjectExternalizer
    {
        private Class externalizableClass;

        public ExternalizableExternalizer(Class externalizableClass)
        {
            this.externalizableClass = externalizableClass;
        }

        public Object readExternal(ObjectInput objectInpput) throws IOException, ClassNotFoundException
        {
            try
            {
                Externalizable ext = (Externalizable)externalizableClass.newInstance();
                ext.readExternal(objectInpput);
                return ext;
            }
            catch(IllegalAccessException e)
            {
                // Reflection failures are rethrown as IOException carrying only the message; the
                // original exception is not attached as a cause.
                throw new IOException(e.getMessage());
            }
            catch(InstantiationException e)
            {
                throw new IOException(e.getMessage());
            }
        }

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            // The object serializes itself through its own writeExternal, so the format is
            // whatever that class defines.
            Externalizable ext = (Externalizable)obj;
            ext.writeExternal(objectOutput);
        }
    }

    /**
     * Writes the entry count, then alternates key and value through the two inner codecs. For
     * example, {a=1, b=2} with String keys and Integer values is written as writeInt 2, writeUTF
     * a, writeInt 1, writeUTF b, writeInt 2.
     */
    public static class MapExternalizer implements ObjectExternalizer
    {
        private Class mapClass;
        private ObjectExternalizer keyExternalizer;
        private ObjectExternalizer valueExternalizer;

        public MapExternalizer(Class mapClass, ObjectExternalizer keyExternalizer, ObjectExternalizer valueExternalizer)
        {
            this.mapClass = mapClass;
            this.keyExternalizer = keyExternalizer;
            this.valueExternalizer = valueExternalizer;
        }

        public Object readExternal(ObjectInput objectInpput) throws IOException, ClassNotFoundException
        {
            try
            {
                // A new instance of mapClass is created for every read, so mapClass needs an
                // accessible no-argument constructor and must implement Map.
                Map map = (Map)mapClass.newInstance();
                int size = objectInpput.readInt();
                // A count of zero or less skips the loop and returns an empty map. If the stream
                // holds duplicate keys, put keeps only the last value.
                for(int i = 0; i < size; i++)
                {
                    Object key = keyExternalizer.readExternal(objectInpput);
                    Object value = valueExternalizer.readExternal(objectInpput);
                    map.put(key, value);
                }
                return map;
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

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            Map map = (Map)obj;
            objectOutput.writeInt(map.size());
            // Entries are written in the map's own iteration order, and readExternal inserts them
            // in that same stream order.
            for(Iterator itr = map.entrySet().iterator(); itr.hasNext();)
            {
                Map.Entry entry = (Map.Entry)itr.next();
                keyExternalizer.writeExternal(objectOutput, entry.getKey());
                valueExternalizer.writeExternal(objectOutput, entry.getValue());
            }
        }

        public Class getMapClass()
        {
            return mapClass;
        }

        public ObjectExternalizer getKeyExternalizer()
        {
            return keyExternalizer;
        }

        public ObjectExternalizer getValueExternalizer()
        {
            return valueExternalizer;
        }
    }

    /**
     * Uses the same count-then-items layout as MapExternalizer, with one inner codec per element.
     * If collectionClass is a Set, duplicates in the stream collapse on read, so the result can
     * hold fewer elements than the count.
     */
    public static class CollectionExternalizer implements ObjectExternalizer
    {
        private Class collectionClass;
        private ObjectExternalizer elementExternalizer;

        public CollectionExternalizer(Class collectionClass, ObjectExternalizer elementExternalizer)
        {
            this.collectionClass = collectionClass;
            this.elementExternalizer = elementExternalizer;
        }

        public Object readExternal(ObjectInput objectInpput) throws IOException, ClassNotFoundException
        {
            try
            {
                // Each read builds a fresh collectionClass instance through its no-argument
                // constructor, then adds elements in stream order.
                Collection collection = (Collection)collectionClass.newInstance();
                int size = objectInpput.readInt();
                for(int i = 0; i < size; i++)
                {
                    Object element = elementExternalizer.readExternal(objectInpput);
                    collection.add(element);
                }
                return collection;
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

        public void writeExternal(ObjectOutput objectOutput, Object obj) throws IOException
        {
            Collection collection = (Collection)obj;
            // The count is written before any element so that readExternal knows how many times to
            // call the element codec.
            objectOutput.writeInt(collection.size());
            for(Iterator itr = collection.iterator(); itr.hasNext();)
            {
                Object element = itr.next();
                elementExternalizer.writeExternal(objectOutput, element);
            }
        }

        /**
         * Returns the construction arguments unchanged, letting callers inspect a nested codec
         * tree.
         */
        public Class getCollectionClass()
        {
            return collectionClass;
        }

        public ObjectExternalizer getElementExternalizer()
        {
            return elementExternalizer;
        }
    }
}
