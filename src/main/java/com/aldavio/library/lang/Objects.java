package com.aldavio.library.lang;

import java.util.Collection;
import java.util.Iterator;

/**
 * General static methods for dealing with objects.
 */
public final class Objects
{

  /**
   * Default, singleton, toString provider implementation used by
   * the <code>concat</code> method where a <code>tostring</code> provider is not
   * explicity specified.
   */
  private final static ToStringProvider DEFAULT =
    new ToStringProvider()
    {
      public String toString(Object object)
      {
        return object == null ? "" : object.toString();
      }
    };
  
  
  /** The separator in which to separate individual items within a list */
  public final static String SEPARATOR = ", ";

  /**
   * Consolidated private constructor
   */
  private Objects()
  {
  }

  /**
   * Returns <code>true</code> if two objects are the same.  The objects are the same if:
   * <ul>
   * <li> after evalulating both for null: </li>
   * <li> and using the equals operator: </li>
   * </ul>
   * @param object1 the object against which object2 is compared.
   * @param object2 the object to compare
   * @return <code>true</code> if both objects are the same, <code>false</code> otherwise
   */
  public static boolean equals(Object object1, Object object2)
  {
    return ( (object1 == object2) || ( object1 != null && object2 != null && object1.equals(object2)));
  }

  /**
   * Returns <code>true</code> if an object is the same as any of another set of objects.
   * @param compare the object to evaluate
   * @param compareTo evaluates if the compare object is the same as any of the objects 
   * within this list of objects
   * @return <code>true</code> if compare object if the same as any of the objects within the
   * compareTo list, <code>false</code> otherwise
   */
  public static boolean equalsAny(Object compare, Object ... compareTo)
  {
    if (compareTo == null)
    {
      return compare == null;
    }
    for (Object object2 : compareTo)
    {
      if (equals(compare, object2))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns <code>true</code> if an object is the same as any one of a collection of 
   * other objects.
   * @param compare the object to evaluate
   * @param compareTo evaluates if the compare object is the same as any of the objects 
   * within this collection of objects
   * @return <code>true</code> if compare object if the same as any of the objects within the
   * compareTo collection, <code>false</code> otherwise
   */
  public static boolean equalsAny(Object compare, Collection<?> compareTo)
  {
    if (compareTo == null)
    {
      return false;
    }
    for (Object object2 : compareTo)
    {
      if (equals(compare, object2))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Concatenate all items of a collection, atatining the string representation of each
   * of the items using the object's toString() method and seperate each subsequent 
   * item with the string returned by {@link #SEPARATOR}.
   * @param objects the collection of objects to concatenate
   * @return the concatenated string
   */
  public static <K> String concat(Collection<K> objects)
  {
    return concat(objects, DEFAULT);
  }
  
  /**
   * Concatenate all items of a collection, attaining the string representation of each
   * of the items using the object's toString() method and seperating each subsequent 
   * item with the string specified by the separator parameter.
   * @param objects the collection of objects to concatenate
   * @param separator the value used to separate each subsequent item
   * @return the concatenated string
   */
  public static <K> String concat(Collection<K> objects, String separator)
  {
    return concat(objects, separator, DEFAULT, true);
  }
  
  
  /**
   * Concatenate all items of a collection, calling the toString() method of the provider
   * to retrieve the string representation of each item and seperate each subsequent 
   * item with the string returned by {@link #SEPARATOR}.
   * @param objects the collection of objects to concatenate
   * @param toStringProvider the object that will retrieve a string representation of items within
   * this collection
   * @return the concatenated string
   */
  public static <K> String concat(Collection<K> objects, ToStringProvider<K> toStringProvider)
  {
    return concat(objects, SEPARATOR, toStringProvider, true);
  }
  
  /**
   * Provides default concatenation functionality, with a string provider and a separator.
   */
  public static <K> String concat(
    Collection<K> objects, String separator, 
    ToStringProvider<K> toStringProvider, boolean excludeNull)
  {
    toStringProvider = toStringProvider == null ? DEFAULT : toStringProvider;
    
    if (objects == null || objects.size() == 0)
    {
      return "";
    }
    else
    {
      StringBuilder bldr = new StringBuilder();
      Iterator<K> iterator = objects.iterator();
      boolean include = false;
      boolean appended = false;
      while (true)
      {
        K obj = iterator.next();
        include = !excludeNull || obj != null;
        if (include && appended)
          bldr.append(separator);
        if (include)
          bldr.append(toStringProvider.toString(obj));
        appended |= include;
        if (!iterator.hasNext())
        {
          return bldr.toString();
        }
      }
    }
  }
  
  public interface ToStringProvider<K>
  {
    /**
     * Attain the string representation of an object<br>
     * @return The string representation of the specified object
     */
    String toString(K object);
  }
  
}
