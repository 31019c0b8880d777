package com.aldavio.library.dataimport.common.util;

public enum Delimiter {
    COMMA("comma", ","), 
    SPACE("space", " "),
    TAB("tab", "\t"),
    TILDE("tilde", "~"),
    EQUALS("equals", "="), 
    SEMI_COLON("semi-colon", ";"),
    COLON("colon", ":"),
    PIPE("pipe", "|");
    
    private final String name;
    private final String delimiter;


    Delimiter(String name, String delimiter) {
        this.name = name;
        this.delimiter = delimiter;
    }


    /**
     * @return the delimiter
     */
    public String getDelimiter() {
        return delimiter;
    }


    /**
     * Matches the delimiter text exactly and is case-sensitive; null or any unlisted string
     * returns null.
     */
    public static Delimiter fromDelimiterCharacter(String delimiterChar) {
        for (Delimiter delimiter : values()) {
            if (delimiter.getDelimiter().equals((delimiterChar))) {
                return delimiter;
            }
        }

        return null;
    }


    /**
     * Picks the delimiter for multi-value columns so that it differs from the file delimiter.
     */
    public static Delimiter selectMultiValueColumnDelimiter(String origDelimiterChar) {
        Delimiter delimiter = fromDelimiterCharacter(origDelimiterChar);
        // An unknown or null file delimiter is treated as semicolon, so the switch below yields
        // COMMA for it.
        if (delimiter == null) {
            delimiter = SEMI_COLON;
        }
        switch (delimiter) {
        case COMMA:
            return SEMI_COLON;
        case SEMI_COLON:
            return COMMA;
        default:
            // Every other file delimiter, such as TAB or PIPE, gets SEMI_COLON because the two
            // cannot clash.
            return SEMI_COLON;
        }
    }


    /**
     * This method returns the delimiter options. Each element in the array will be described below.
     * <ul>
     * <li>0-* : list of delimiters
     * <li>*,0 : code used to refer to the delimiter, i.e., OptionId
     * <li>*,1 : description used to display the options
     * </ul>
     * 
     * @return the delimiter options
     */
    public static String[][] getFieldsData() {
        int length = values().length;

        // Rows follow declaration order; column 0 holds the delimiter text and column 1 its
        // toString label.
        String[][] fieldsData = new String[length][2];
        int ix = 0;
        for (Delimiter delimiter : Delimiter.values()) {
            fieldsData[ix][0] = delimiter.getDelimiter();
            fieldsData[ix][1] = delimiter.toString();
            ix++;
        }

        return fieldsData;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        // Whitespace delimiters show only their name, e.g. "space", while COMMA shows "comma ( ,
        // )".
        final String delim = delimiter.trim();
        if (delim.length() > 0) {
            builder.append(" ( ");
            builder.append(delimiter);
            builder.append(" )");
        }
        return builder.toString();
    }    
    

    /**
     * Checks if it's a special java regex character like pipe,colon or dash. If so returns a String with a prefix "\\"
     * <p/>
     * Must be called before returning the delimiter back to the programs which consume it
     */
    public static String checkSpecialCharacter(String rawChar) {

        // Only the first character is examined, and an empty string throws
        // StringIndexOutOfBoundsException.
        char ir = rawChar.charAt(0);

        switch (ir) {
        case 45: // dash
            return "\\-";
        case 58: // colon
            return "\\:";
        case 124: // pipe
            return "\\|";
        default:
            return rawChar;
        }

    }
}
