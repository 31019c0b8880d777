/*
 * Joins a list's elements into one pipe-separated string and splits such a string back into an
 * ArrayList. A single element formatter, given at construction, handles every element in both
 * directions. Elements are not escaped, so formatted text containing "|" parses back as extra
 * items.
 */
package com.aldavio.library.format;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ListFormatter implements Formatter {
    public static final String DELIMITER = "|";

    // for doing split on | char, need to do "\|"
    public static final String DELIMITER_REGEX = "\\|";

    private Formatter listObjectFormatter;

    public ListFormatter(Formatter listObjectFormatter) {
        this.listObjectFormatter = listObjectFormatter;
    }

    public String format(Object obj) throws FormatException {
        List list = (List) obj;
        StringBuffer sb = new StringBuffer();
        // first keeps the delimiter out before the first element, so ["1","2","3"] becomes "1|2|3"
        // and an empty list gives "".
        boolean first = true;
        for (Object listObject : list) {
            if (!first) {
                sb.append(DELIMITER);
            }
            first = false;
            sb.append(listObjectFormatter.format(listObject));
        }
        return sb.toString();
    }

    public Object parse(String str) throws ParseException {
        // Limit -1 keeps trailing empty items, so "a||" yields three items. An empty string yields
        // one empty item, so an empty list does not round-trip.
        String[] items = str.split(DELIMITER_REGEX, -1);
        List itemList = new ArrayList();
        for (String item : items) {
            // Each item goes through the element formatter's parse, so a failure there aborts the
            // whole list.
            itemList.add(listObjectFormatter.parse(item));
        }
        return itemList;
    }

    /**
     * Demo entry point that prints "1|2|3".
     */
    public static void main(String[] args) throws Exception {
        ListFormatter formatter = new ListFormatter(new StringFormatter());
        List myList = new ArrayList();
        myList.add("1");
        myList.add("2");
        myList.add("3");
        System.out.println(formatter.format(myList));
    }
}
