package com.aldavio.library.util;

import com.indigo.utils.Log;
import com.aldavio.library.io.ObjectExternalizer;
import com.aldavio.library.io.StringInputStream;
import com.aldavio.library.io.StringOutputStream;

import java.io.Externalizable;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtils {
    
    /**
     * formatString
     * 
     * @param str
     *        the string to format
     * @return
     *        the string, or "" if it is null or blank
     */
    public static String formatString(String str) {
        String newStr = str;
        // Blank means empty after trim. Any other string is returned untrimmed, e.g. " a " stays "
        // a ".
        if ((newStr == null) || (newStr.trim().length() == 0)) {
            newStr = "";
        }
        
        return newStr;
    }
    
    /**
     * nullOrEmpty
     * 
     * @param str
     *        the string to check
     * @return
     *        whether the string is null or empty
     */
    public static boolean nullOrEmpty(String str) {
        // A whitespace-only string counts as empty, unlike the array overload below.
        return ((str == null) || (str.trim().length() == 0));
    }
    
    public static boolean nullOrEmpty(String[] strArray) {
        // Checks only null or length zero, so an array of blank strings is not empty.
        return strArray == null || strArray.length == 0;
    }
    
    
    public static boolean notNullOrEmpty(String str) {
        return !nullOrEmpty(str);
    }
    
    public static boolean notNullOrEmpty(String[] strArray) {
        return !nullOrEmpty(strArray);
    }
    
    /**
     * parseStringsToStringArray
     * 
     * @param string
     *        the string to parse
     * @return
     *        the array of strings
     */
    public static String[] parseStringsToStringArray(String string) {
        return parseStringsToStringArray(string, " ");
    }
    
    /**
     * parseStringsToStringArray
     * helper method to parse strings using StringTokenizer
     * @param string.  string that needs to be parsed.
     * @param token. delimiter used. if null or "", " " is used.
     * @return string[] of parsed string.
     */
    
    public static String[] parseStringsToStringArray(String string,
                                                     String token) {
        // Defaults to a single space. A blank token such as "  " also falls back to the default,
        // because nullOrEmpty trims.
        String delim = " ";
        StringTokenizer strtok;
        String[] parsedStrings;
        
        // Blank input gives null, not an empty array.
        if (nullOrEmpty(string)) {
            return null;
        }
        if (!nullOrEmpty(token)) {
            delim = token;
        }
        // Every character of delim is its own delimiter, so "##" splits on each '#'.
        strtok = new StringTokenizer(string, delim);
        
        // countTokens sizes the array exactly. Empty tokens between adjacent delimiters are
        // skipped, e.g. "a,,b" with "," gives ["a", "b"].
        parsedStrings = new String[strtok.countTokens()];
        
        int strcount = 0;
        while (strtok.hasMoreTokens()) {
            parsedStrings[strcount++] = strtok.nextToken().trim();
        }
        return parsedStrings;
    }
    
    /**
     * returns true if the string is a character and not a number
     * using Character.isLetter() to derive this.
     * trims the input string before evaluating it.
     * 
     * @return boolean.
     * */
    public static boolean isChar(String string) {
        // Null input is not accepted. After trimming, " x " is true, while "xy" and "1" are false.
        String tempstr = string.trim();
        return (tempstr.length() == 1 &&
               Character.isLetter(tempstr.charAt(0)));
    }
    
    /**
     * Find str in a list of String array
     */
    public static boolean findInStringArray(String str, String[] values) {
        boolean found = false;
        
        // A blank str or a null or empty array gives false. Matching ignores case, so "abc"
        // matches "ABC".
        if (!notNullOrEmpty(str) || !notNullOrEmpty(values)) {
            return found;
        }
        
        for (int i = 0; i < values.length; i++) {
            if (str.equalsIgnoreCase(values[i])) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Is similar to String.trim() but uses character instead of
     * ' ' for triming.
     * @param src.  String to trim.
     * @param ch.  character used for trimming
     * @return String
     */
    public static String trim(String src, char ch) {
        // Strips ch from both ends, e.g. ("xxabx", 'x') gives "ab", and a string made only of ch
        // gives "". The same instance is returned when nothing is removed.
        int len = src.length();
        int st = 0;
        int off = 0;
        char[] val = src.toCharArray();
        
        while ((st < len) && (val[off + st] == ch)) {
            st++;
        }
        // The st < len guard stops the right-hand scan from passing the first kept character.
        while ((st < len) &&
               (val[off + len - 1] == ch)) {
            len--;
        }
        return ((st > 0) || (len < src.length())) ?
            src.substring(st, len) : src;
    }
    
    /**
     * removeExtraSpaces
     * 
     * replace multiple spaces with single space.
     * @param string. 
     * @return String
     */
    public static String removeExtraSpaces(String sentence) {
        return sentence.replaceAll("\\s+{2}", " ");
    }
    
    /**
     * getLongValue
     * 
     * @param str
     *        the string to return as a long
     * @return
     *        the long value of the string that represents a number
     */
    public static long getLongValue(String str) {
        long longValue = 0;
        
        // Only null and "" map to 0. Any other unparseable text throws NumberFormatException.
        if ((str != null) && !str.equals("")) {
            longValue = Long.parseLong(str);
        }
        
        return longValue;
    }
    
    /**
     * getDoubleValue
     * 
     * @param str
     *        the string to return as a double
     * @return
     *        the double value of the string that represents a number
     */
    public static double getDoubleValue(String str) {
        double doubleValue = 0;
        
        if ((str != null) && !str.equals("")) {
            doubleValue = Double.parseDouble(str);
        }
        
        return doubleValue;
    }

    /**
     * getDouble
     * 
     * @param str
     *        the string to return as a double
     * @return
     *        the double object
     */
    public static Number getDouble(String str) {
        Number doubleValue = null;
        // Returns null rather than 0 for null or "", so callers can tell a missing value from
        // zero.
        if ((str != null) && !str.equals("")) {
            doubleValue = new Double(str);
        }
        return doubleValue;
    }
    
    /**
     * getLong
     * 
     * @param str
     *        the string to return as a long
     * @return
     *        the long object
     */
    public static Long getLong(String str) {
        Long longValue = null;
        // Returns null rather than 0 for null or "". Unparseable text throws
        // NumberFormatException.
        if ((str != null) && !str.equals("")) {
            longValue = new Long(str);
        }
        return longValue;
    }

    /**
     * getStringFromExternalizable
     * 
     * @param obj
     *        the obj that on need to be serialized
     * @return
     *        the serialized object in string format
     */
    public static String getStringFromExternalizable(Externalizable obj) {
    
        // A null object, or an IOException while writing, yields "". Errors are logged rather than
        // thrown, so "" can also mean empty output.
        if (obj != null) {
            try {
                StringOutputStream sos = new StringOutputStream();
                obj.writeExternal(sos);
                return sos.toString();
            } catch (IOException e) {
                Log.error(StringUtils.class.getName(),
                        "getString", e);
                return "";
            }
        }
        return "";
    }

    /**
     * getObject
     * 
     * Pass in an instance of the type that you want returned, it will populate it with the data from the str and return it.
     * 
     * @param str
     *        the serialized representation of the object
     * @param obj
     *        the object instance that needs to be populated
     * @return
     *        the object
     */
    public static Externalizable getObject(String str, Externalizable obj) {
        // Fills the supplied instance and returns it. A null or empty string yields null and
        // leaves obj untouched.
        if (str != null && !str.equals("")) {
            try {
                StringInputStream sis = new StringInputStream(str);
                obj.readExternal(sis);
                return obj;
            } catch (Exception e) {
                Log.error(StringUtils.class.getName(),
                          "getObject", e);
                return null;
            }
        }
        return null;
    }


    /**
     * getStringFromExternalizer
     * 
     * @param obj
     *        the obj that on need to be serialized
     * @param externalizer
     *        the externalizer that writes the object
     * @return
     *        the serialized object in string format
     */
    public static String getStringFromExternalizer(Object obj,
                                                   ObjectExternalizer externalizer) {

        // Same contract as getStringFromExternalizable, with the externalizer doing the writing.
        if (obj != null) {
            try {
                StringOutputStream sos = new StringOutputStream();
                externalizer.writeExternal(sos, obj);
                return sos.toString();
            } catch (IOException e) {
                Log.error(StringUtils.class.getName(),
                "getStringFromExternalizer", e);
                return "";
            }
        }
        return "";
    }

    /**
     * getObject
     * 
     * Reads an object from the data in str using the given externalizer.
     * 
     * @param str
     *        the serialized representation of the object
     * @param externalizer
     *        the externalizer that reads the object
     * @return
     *        the object
     */
    public static Object getObject(String str, ObjectExternalizer externalizer) {
        // Null for null or empty input, or for any read failure.
        if (str != null && !str.equals("")) {
            try {
                StringInputStream sis = new StringInputStream(str);
                return externalizer.readExternal(sis);
            } catch (Exception e) {
                Log.error(StringUtils.class.getName(),
                          "getObject", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Elements must be Strings, and a null element is appended as "null". For example ["a", "b"]
     * with "," gives "a,b", and an empty collection gives "".
     */
    public static String concat(Collection strings, String delimeter) {
        StringBuffer buf = new StringBuffer();
        Iterator itr = strings.iterator();
        boolean first = true;

        while (itr.hasNext()) {
            String s = (String)itr.next();

            if (!first)
                buf.append(delimeter);

            buf.append(s);

            first = false;
        }
        return buf.toString();
    }

    /**
     * Create text that can be HTML rendered on multiple lines
     * For example
     * text = "This is some long sentence.\n It should be cut it into multiple sub strings not \n having more"
     * + "\n than 30 character. It should be rendered on multiple lines"
     * 
     * result = "<HTML>This is some long sentence.<br> It should be cut it into multiple sub <br>strings not
     *           <br> having more than 30 character. It should <br>be rendered on multiple lines</HTML>";
     * 
     * Note: It splits text on a ' ' where possible. If a line has no ' ' to split on, it is cut
     *       at the line length.
     *      
     * @param text text to be split across lines
     * @param lengthOfLine lenght of text allowed in any line
     * @return
     */
    public static String createMultilineText(String text, int lengthOfLine) {
        
        // null or blank text is returned as is
        // 
        if (nullOrEmpty(text)) {
            // Null or blank text comes back unchanged and without HTML tags.
            return text;
        }

        // create a string buffer
        //
        int textLength = text.length();
        StringBuffer sb = new StringBuffer();
        sb.append("<HTML>");

        // if there is a large string it needs to be broken up
        // 
        if (textLength > lengthOfLine) {
            // lengthOfLine must be at least 1, or the loop below cannot advance.
            int startIndex = 0;
            int endIndex = lengthOfLine;

            while (startIndex < textLength) {
                
                // add a <br> after the first substring is added
                // 
                if (startIndex != 0) {
                    sb.append("<BR>");
                }

                // don't do any plucking of string if the end of the text is reached
                // or if the character at endIndex is a ' '
                // Otherwise track back to the last whitespace
                // 
                if (endIndex != textLength) {
                    // Breaks at the last space at or before endIndex. If that space is at or
                    // before startIndex, the line is cut hard at lengthOfLine.
                    if (text.charAt(endIndex) != ' ') {
                        int t = endIndex;
                        
                        // pick up the last whitespace index
                        // 
                        endIndex = text.lastIndexOf(' ', endIndex);

                        // if the whitespace index is <= startIndex or -1 then ignore
                        // 
                        if (endIndex == -1 || endIndex <= startIndex){
                            endIndex = t;
                        }
                    }
                }
                
                // add a trimmed substring. Store the endIndex as a startIndex for the next iteration
                // 
                sb.append(text.substring(startIndex, endIndex).trim());
                // The space broken on starts the next substring, and the next trim removes it.
                startIndex = endIndex;

                // now update endIndex, pick up the right size
                // 
                endIndex = endIndex + lengthOfLine > textLength? textLength: endIndex + lengthOfLine;
            }
        } else {
            // Text no longer than lengthOfLine is wrapped in the tags as is.
            sb.append(text);
        }

        sb.append("</HTML>");
        return sb.toString();
    }
    
    
    /**
     * parseStringToMap
     * 
     * Parse a row into a map
     * 
     * Assumes that the field name and its value in the row are separated by fieldValueDelimiter 
     * For example, fieldValueDelimiter maybe "=" or ":". 
     * Assumes that each field/value pair in the row is separated by entryDelimeter. 
     * For example, entryDelimeter maybe ',' or ';' or "##". 
     * 
     * An example of valid format of the string is:
     *  name=Sample,rate=250,activity=S,symbol=ST
     * null is retured if the string is null  
     * 
     * @param str the string to parse
     * @param entryDelimiter the delimeter that separates multiple field/value entries
     * @param fieldValueDelimiter the delimeter that separates a field name and its value
     * @exception throws Exception if fieldValueDelimiter does not parse the entry correctly
     * @return
     *        the map containing the entries
     */
    
    public static Map<String, String> parseStringToMap(String str, String entryDelimiter,
                                                       String fieldValueDelimiter) throws Exception {
        if (nullOrEmpty(str)) {
            return null;
        }
        
        // LinkedHashMap keeps the fields in input order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Both delimiters are regular expressions for String.split, so characters like "|" or "."
        // must be escaped.
        String[] entries = str.split(entryDelimiter);
        
        if (entries == null) {
            return map;
        }
        
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            String[] keyValueArray = entry.split(fieldValueDelimiter);
            
            // An entry with no delimiter, a value containing the delimiter again ("a=b=c"), or an
            // empty value ("a=") is rejected.
            if (keyValueArray == null || keyValueArray.length != 2) {
                throw new Exception("Cannot parse " + entry + " to field and value");
            }
            
            // A repeated key overwrites the earlier value but keeps its first position.
            map.put(keyValueArray[0].trim(), keyValueArray[1].trim());
        }
        
        return map;
    }
    
    public static void main(String[] args) {
        String text = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        
        // The demo text has no spaces, so every line is cut hard at 80 characters.
        System.out.println(createMultilineText(text, 80));
    }
}
