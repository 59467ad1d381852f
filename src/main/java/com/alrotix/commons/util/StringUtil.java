package com.alrotix.commons.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <P>
 * Static helper methods for checking, converting, quoting and formatting strings.
 * </P>
 * 
 */
public class StringUtil {
    public static final String LIST_DELIMITER = ",";
    public static final String SPACE_DELIMITER = " ";
    public static final String EMPTY_VALUE = "";
    public static final String NULL_VALUE = "null";
    public static final String SINGLE_QUOTE = "'";
    public static final String DOUBLE_QUOTE = "\"";
    public static final String UNIX_ESCAPE = "\\";
    public static final String DOLLAR_SIGN = "$";
    public static final String BACKSLASH = "\\";
    public static final String BACKQUOTE = "`";
    public static final String SEMI_COLON = ";";
    public static final String COLON = ":";
    public static final String UNDERSCORE = "_";
    public static final String XML_LESS_THAN = "&lt;";
    public static final String XML_GREATER_THAN = "&gt;";
    public static final String XML_AMPERSAND = "&amp;";
    public static final String XML_SINGLE_QUOTE = "&apos;";
    public static final String XML_DOUBLE_QUOTE = "&quot;";
    /**
     * Entries are uppercase because callers trim and uppercase input before comparing.
     */
    public static final String[] TRUEVALUES = {"TRUE", "T", "1", "ON", "YES", "Y"};
    public static final String[] FALSEVALUES = {"FALSE", "F", "0", "NO", "OFF"};

    /**
     * Throws an IllegalArgumentException with the given message if the field is null or empty.
     * <p>
     * 
     * @param field
     *            a String
     * @param errorMessage
     *            a String
     * @exception IllegalArgumentException
     */
    public static void checkRequiredField(String field, String errorMessage) {
        // Whitespace-only input also throws.
        if (isNullOrEmpty(field)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Accepts a Map and returns a String with Key=Value given a delim
     * 
     * @param values
     *            Map
     * @param delimiter
     *            <CODE>String</CODE>
     * @return <CODE>String</CODE> with Name=Value items separated
     */

    public static String makeNVList(Map values, String delimiter) {
        if (values == null || values.size() == 0) {
            return EMPTY_VALUE;
        }

        // A null or blank delimiter falls back to a comma.
        if (isNullOrEmpty(delimiter)) {
            delimiter = LIST_DELIMITER;
        }
        StringBuffer buf = new StringBuffer();
        // Holds the map's monitor while iterating. That is the lock a Collections.synchronizedMap
        // wrapper uses, so writes through such a wrapper wait until the list is built. A null
        // value is written as the bare key: {a=1, b=null} gives "a=1,b".
        synchronized (values) {
            Iterator itr = values.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                if (entry.getValue() != null) {
                    buf.append(entry.getKey()).append("=").append(entry.getValue());
                } else {
                    buf.append(entry.getKey());
                }
                buf.append(delimiter);
            }
            if (buf.length() > 0) {
                buf.setLength(buf.length() - delimiter.length());
            }
        }
        return buf.toString();
    }

    /**
     * isInteger.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see java.lang.Integer#parseInt(String)
     */
    public static boolean isInteger(String sValue) {
        try {
            // parseInt rejects surrounding whitespace and values outside int range, and a null
            // ends here as NumberFormatException. So " 5" and null both give false.
            Integer.parseInt(sValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * isFloat.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see java.lang.Float#parseFloat(String)
     */
    public static boolean isFloat(String sValue) {
        try {
            // Float.parseFloat trims whitespace and accepts forms such as "NaN", "Infinity", "1e3"
            // and "2f", all of which give true.
            Float.parseFloat(sValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * isDouble.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see Double#parseDouble(String)
     */
    public static boolean isDouble(String sValue) {
        try {
            // Same accepted forms as isFloat, within double range.
            Double.parseDouble(sValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * isLong.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see Long#parseLong(String)
     */
    public static boolean isLong(String sValue) {
        try {
            Long.parseLong(sValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * isShort.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see Short#parseShort(String)
     */
    public static boolean isShort(String sValue) {
        try {
            Short.parseShort(sValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the passed value is a fraction (2 numbers, one a to over b.
     * 
     * Returns false when passed in a double "1.2" *
     * 
     * @param value
     *            a <CODE>String</CODE> to validate as a simple fraction
     * @return true if it's a valid fraction
     */

    public static boolean isSimpleFraction(String value) {

        // StringTokenizer skips empty tokens, so "1//2" and "/1/2/" also count as two parts. Signs
        // are accepted, so "-3/4" is true. value must not be null.
        StringTokenizer tokenizer = new StringTokenizer(value, "/");
        int tokenCount = tokenizer.countTokens();

        if (tokenCount == 2) {
            String token1 = tokenizer.nextToken();
            if (isInteger(token1) == false) {
                return false;
            }
            String token2 = tokenizer.nextToken();
            if (isInteger(token2) == false) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * isMixedNumber.
     * <p>
     * 
     * @param value
     *            a String
     * @return returns true if the passed value is a mixedNumber (2 numbers, white space) *
     */
    public static boolean isMixedNumber(String value) {

        // Splits on the space character only, so a tab between the parts fails. Example: "2 3/4"
        // is true, "2.5 1/2" is false.
        StringTokenizer tokenizer = new StringTokenizer(value, " ");
        int tokenCount = tokenizer.countTokens();

        if (tokenCount == 2) {
            String token1 = tokenizer.nextToken();
            if (isInteger(token1) == false) {
                return false;
            }
            String token2 = tokenizer.nextToken();
            if (isSimpleFraction(token2) == false) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * isFractionalNumber.
     * <p>
     * 
     * @param value
     *            a String
     * @return returns true if the passed value is either a simple fraction or a mixed number (just calls into the two
     *         others)
     */

    public static boolean isFractionalNumber(String value) {

        if (isSimpleFraction(value)) {
            return true;
        }

        if (isMixedNumber(value)) {
            return true;
        }

        return false;
    }

    /**
     * isNull.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return true if value is null
     * @see #isNullOrEmpty(String) #isEmpty(String)
     */
    public static boolean isNull(String sValue) {
        return (sValue == null);
    }

    /**
     * isEmpty.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     * @see #isNull(String)
     */
    public static boolean isEmpty(String sValue) {
        if (isNull(sValue)) {
            return true;
        }

        // Whitespace-only counts as empty because of the trim.
        int length = sValue.trim().length();
        if (length > 0) {
            return false;
        }

        return true;
    }

    /**
     * isNullOrEmpty.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return true if the String is null or empty
     * @see #isNull(String) #isEmpty(String)
     */
    public static boolean isNullOrEmpty(String sValue) {
        return (isNull(sValue) || isEmpty(sValue));
    }

    /**
     * isValidEmailAddress.
     * <p>
     * 
     * @param sValue
     *            a String
     * @return a boolean
     */
    public static boolean isValidEmailAddress(String sValue) {
        if (isNull(sValue)) {
            return false;
        }
        if (isEmpty(sValue)) {
            return false;
        }
        // Any non-blank string with an '@' anywhere passes.
        int foundAt = sValue.indexOf('@');
        if (foundAt == -1) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the equal strings, includes both arguments being null. Case sensitive.
     * 
     * 
     * @param s1
     *            a <CODE>String</CODE> to compare to s2
     * @param s2
     *            a <CODE>String</CODE> to compare to s1
     * @return true if the strings are equal
     * @see #equals(String, String, boolean)
     */
    public static boolean equals(String s1, String s2) {
        return equals(s1, s2, false);
    }

    /**
     * Returns true if the equal strings, includes both arguments being null.
     * 
     * 
     * @param s1
     *            a <CODE>String</CODE> to compare to s2
     * @param s2
     *            a <CODE>String</CODE> to compare to s1
     * @param ignoreCase
     *            a boolean flag to ignore the case or not
     * @return true if the strings are equal ignoringCase
     */
    public static boolean equals(String s1, String s2, boolean ignoreCase) {
        // Two nulls are equal; a null never equals a non-null string.
        if (s1 == null) {
            return (s2 == null);
        } else {
            if (ignoreCase) {
                return s1.equalsIgnoreCase(s2);
            } else {
                return s1.equals(s2);
            }
        }
    }

    /**
     * Replaces one string found inside another with another string.
     * 
     * 
     * @param source
     *            a <CODE>String</CODE> to search
     * @param find
     *            a <CODE>String</CODE> to search for
     * @param replace
     *            a <CODE>String</CODE> to replace the search string
     * @param global
     *            boolean whether to replace all instances or just the first found
     * @return a <CODE>String</CODE> to search
     * @see #replace(String, String, String, boolean, int)
     */
    public static String replace(String source, String find, String replace, boolean global) {
        return replace(source, find, replace, global, 0);
    }

    /**
     * Replaces one string found inside another with another string starting at a specific index.
     * 
     * 
     * @param source
     *            a <CODE>String</CODE> to search
     * @param find
     *            a <CODE>String</CODE> to search for
     * @param replace
     *            a <CODE>String</CODE> to replace the search string
     * @param global
     *            boolean whether to replace all instances or just the first found
     * @param start
     *            a beginning <CODE>int</CODE> index to begin search within the source
     * @return a <CODE>String</CODE> to search
     */
    public static String replace(String source, String find, String replace, boolean global, int start) {
        if (source == null) {
            return null;
        }

        if (find.equals(replace)) {
            return source;
        }

        StringBuffer buf = new StringBuffer(source);
        int foundAt = source.indexOf(find, start);
        int findLength = find.length();

        if (foundAt == -1) {
            return source;
        }

        // replace the string
        buf.replace(foundAt, foundAt + findLength, replace);

        if (global) {
            // Continue after the inserted text so the replacement is never searched again. With a
            // replacement that contains the search text, such as \ to \\, restarting at foundAt
            // would never end.
            start = foundAt + replace.length();
            return replace(buf.toString(), find, replace, global, start);
        }

        return buf.toString();

    }

    /**
     * Splits a String into a <CODE>List</CODE> given the delim. A convience method for users that just want to use this
     * util to turn String lists into JDK Lists.
     * 
     * 
     * @param sStringList
     *            a <CODE>String</CODE> list to convert
     * @param sDelimiter
     *            a <CODE>String</CODE> to use as the delimiter in the list
     * @param maxItems
     *            the maximum number of items to return, -1 for no limit
     * @return <CODE>List</CODE> of items from the list or an empty list
     * @see #makeNVList(Map, String)
     */
    public static synchronized List makeList(String sStringList, String sDelimiter, int maxItems) {
        // static synchronized, so every makeList call serializes on StringUtil.class.
        List al = new ArrayList();
        if (isNullOrEmpty(sStringList) || isNullOrEmpty(sDelimiter)) {
            return al;
        }
        // split takes a regular expression, so delimiters such as "|" or "." must be escaped.
        // Trailing empty items are dropped while inner ones stay: "a,,b," gives [a, , b].
        String[] items = sStringList.split(sDelimiter);
        // -1 means no limit; 0 or any other negative value gives an empty list.
        if (maxItems == -1) {
            maxItems = Integer.MAX_VALUE;
        }
        for (int count = 0; count < items.length && count < maxItems; count++) {
            al.add(items[count]);
        }
        return al;
    }

    /**
     * Makes a list with no max items.
     * 
     * @param sStringList
     * @param sDelimiter
     * @return
     */
    public static synchronized List makeList(String sStringList, String sDelimiter) {
        return makeList(sStringList, sDelimiter, -1);
    }

    /**
     * A method for searching a delimited list for an exact match. Wildcard searches are not supported. If the list to
     * search is empty, false is returned; if the delimiter is not specified, an IllegalArgumentException is thrown.
     * 
     * @param sInputValue
     *            - The value to search for.
     * @param sStringList
     *            - The delimited list to search.
     * @param sDelimiter
     *            - The delimiter for the list
     * @return boolean - true if the value was found in the list.
     */
    public static final boolean isValueInDelimitedList(String sInputValue, String sStringList, String sDelimiter) {

        // A blank list returns false before the delimiter is checked, so a missing delimiter
        // throws only for a non-blank list.
        if (isEmpty(sStringList)) {
            return false;
        }
        // a delimiter must be specified
        if (isEmpty(sDelimiter)) {
            throw new IllegalArgumentException("No delimiter specified");
        }
        // The split is regex-based and items are not trimmed, so "a, b" split on "," does not
        // contain "b". The match is case-sensitive.
        List items = Arrays.asList(sStringList.split(sDelimiter));
        return items.contains(sInputValue);
    }

    /**
     * Converts an Enumeration to an array of objects. The objects can be maped to strings. There is no check provided
     * to ensure data integrity of the values stored within the enumeration. *
     * 
     * @param enumer
     *            - the Enumeration to convert to String[]
     * @return Object[] - an array of Objects representing the values
     */
    public static synchronized Object[] convertToStringArray(Enumeration enumer) {

        List tmp = new ArrayList();
        Object[] items = new Object[0];

        // if we are passed null, return an empty array
        if (enumer == null) {
            return items;
        }

        // Drains the enumeration. Elements are returned as they are, not converted to strings.
        while (enumer.hasMoreElements()) {
            tmp.add(enumer.nextElement());
        }
        return tmp.toArray();
    }

    /**
     * Converts a Collection to an array of strings. Assumes each element in the collection is some type of String
     * value. If you cannot make this assumption, you should develop a different strategy.
     * 
     * @param collect
     *            - A collection to convert to a String
     * @return String[] - An array of strings.
     */
    public static synchronized String[] convertToStringArray(Collection collect) {
        // toArray into String[] throws ArrayStoreException if any element is not a String. Null
        // elements stay null.
        return (String[]) collect.toArray(new String[0]);
    }

    /**
     * A method to convert an array of objects to a String array. Null objects are converted to empty strings. The
     * objects in the parameter array do not have to be String objects.
     * 
     * @param objArray
     *            - an object array to convert
     * @return String[] - the array of string obects extracted from the objects
     */
    public static synchronized String[] convertToStringArray(Object[] objArray) {
        String[] items;

        // if we are passed null, return an empty array
        if (objArray == null) {
            return new String[0];
        }

        // check to make sure that we have been passed elements . . .
        if (objArray.length == 0) {
            items = new String[0];
            return items;

        }

        items = new String[objArray.length];
        for (int x = 0; x < objArray.length; x++) {
            // Null entries become empty strings; others use toString.
            if (objArray[x] == null) {
                items[x] = EMPTY_VALUE;
            } else if (objArray[x] != null) {
                items[x] = objArray[x].toString();
            } else {
                items[x] = NULL_VALUE;
            }
        }
        return items;
    }

    /**
     * Expands a list into a delimited string.
     * 
     * @param list
     *            the list to repackage
     * @param delimiter
     *            the delimiter to use between each item
     * @return the repackaged String
     */
    public static String expandList(List list, String delimiter) {
        return expandList(list.toArray(), delimiter);
    }

    /**
     * expandList.
     * <p>
     * 
     * @param oList
     *            an Object[]
     * @param sDelimiter
     *            a String
     * @return a String
     */
    public static String expandList(Object[] oList, String sDelimiter) {
        StringBuffer sBuf = new StringBuffer();

        if (oList == null) {
            return EMPTY_VALUE;
        }

        if (oList.length <= 0) {
            return EMPTY_VALUE;
        }

        // Only null falls back to a comma; an empty delimiter is used as given.
        if (isNull(sDelimiter)) {
            sDelimiter = StringUtil.LIST_DELIMITER;
        }

        for (int x = 0; x < oList.length; x++) {
            // A null element throws NullPointerException.
            sBuf.append(oList[x].toString());
            sBuf.append(sDelimiter);
        }

        sBuf.setLength(sBuf.length() - sDelimiter.length());
        return sBuf.toString();
    }

    /**
     * Returns the argument string in reverse order.
     * 
     * @param sValue
     *            the <CODE>String</CODE> to reverse
     * @return reversed string
     */
    public static String reverse(String sValue) {
        if (isNull(sValue)) {
            return sValue;
        }

        if (isEmpty(sValue)) {
            return sValue;
        }

        // StringBuffer.reverse keeps surrogate pairs in their original order.
        StringBuffer sBuf = new StringBuffer(sValue);
        return sBuf.reverse().toString();
    }

    /**
     * "Requotes" or wrap strings in quotes, i.e. 'ABC' will become '''ABC''' for insertion into a db. *
     * 
     * @param toRequote
     *            <CODE>String</CODE> to wrap in quotes.
     */
    public static String requote(String toRequote) {
        // Example: O'Brien becomes 'O''Brien'. toRequote must not be null.
        toRequote = "'" + requoteInternal(toRequote) + "'";

        return toRequote;
    }

    public static String requoteInternal(String toRequote) {

        int iPos = toRequote.indexOf(SINGLE_QUOTE);
        if (iPos >= 0) {
            toRequote = toRequote.substring(0, iPos) + "'" + SINGLE_QUOTE + toRequote.substring(iPos + 1);
            // Resume the search two characters on, past the pair just written. Starting at iPos
            // would find the inserted quote again and double it forever. Example: it's becomes
            // it''s.
            iPos = toRequote.indexOf(SINGLE_QUOTE, iPos + 2);
        }
        while (iPos >= 0) {
            toRequote = toRequote.substring(0, iPos) + "'" + SINGLE_QUOTE + toRequote.substring(iPos + 1);
            iPos = toRequote.indexOf(SINGLE_QUOTE, iPos + 2);
        }
        return toRequote;
    }

    /**
     * Allows for escaping double quotes. *
     * 
     * @param toRequote
     *            - The string to be replaced.
     * @return String - The converted string.
     */
    public static String escapeDoubleQuotes(String toRequote) {
        int iPos = toRequote.indexOf(DOUBLE_QUOTE);
        while (iPos >= 0) {
            // Each double quote becomes the numeric entity &#34;. The entity holds no quote, so
            // restarting at iPos + 2 cannot match it again.
            toRequote = toRequote.substring(0, iPos) + "&" + "#34;" + toRequote.substring(iPos + 1);
            iPos = toRequote.indexOf(DOUBLE_QUOTE, iPos + 2);
        }
        return toRequote;
    }

    /**
     * Handles the requoting of method or variabble names contained within double quotes. These method/variable names
     * can be contained within big quotes. Handles '$', '"', '\', and '`' chars.
     * 
     * @param sInString
     *            - A method or variable name meat to be contained within a double quote.
     * @return String
     */
    public static String methodRequote(String sInString) {

        String sNewStr = sInString;
        String sReplaceChar = UNIX_ESCAPE;

        // Backslashes are escaped first. If this ran later, it would double the backslashes added
        // for the double quote, dollar and backquote. Example: a"b$ becomes "a\"b\$" with the
        // outer quotes.
        sNewStr = replace(sNewStr, sReplaceChar, UNIX_ESCAPE + sReplaceChar, true);
        sReplaceChar = DOUBLE_QUOTE;
        sNewStr = replace(sNewStr, sReplaceChar, UNIX_ESCAPE + sReplaceChar, true);
        sReplaceChar = DOLLAR_SIGN;
        sNewStr = replace(sNewStr, sReplaceChar, UNIX_ESCAPE + sReplaceChar, true);
        sReplaceChar = BACKQUOTE;
        sNewStr = replace(sNewStr, sReplaceChar, UNIX_ESCAPE + sReplaceChar, true);
        return DOUBLE_QUOTE + sNewStr + DOUBLE_QUOTE;
    }

    /**
     * Truncates a string to the given length but tries to break on white spaces and then appendes ...
     * 
     * @param source
     *            the string to truncate
     * @param numChars
     *            the number of characters to limit the string to
     * @return Returns the clippedText.
     */
    public static String truncateNicely(String source, int numChars) {
        // if the number of chars is 3 or less return a appropriate number of dots
        if (numChars <= 3) {
            StringBuffer b = new StringBuffer(numChars);

            for (int i = 0; i < numChars; i++) {
                b.append(".");
            }

            return b.toString();
        }

        // otherwise generate the string
        int sublen = numChars - 3;
        StringBuffer clippedtext = new StringBuffer();
        StringTokenizer st = new StringTokenizer(source);

        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            int cliplen = clippedtext.length();

            // The +1 counts the joining space even for the first word, so a first word must fit in
            // sublen - 1. Example: "hello big world" with numChars 12 gives sublen 9, keeps "hello
            // big" (9) and returns "hello big..." (12).
            if (word.length() + cliplen + 1 <= sublen) {
                // add words
                if (cliplen == 0) {
                    clippedtext.append(word);
                } else {
                    clippedtext.append(" ");
                    clippedtext.append(word);
                }
            } else {
                // we have to break this word up
                if (clippedtext.length() == 0) {
                    // Reached only when the first word is at least sublen long, so source has at
                    // least sublen characters and the substring stays in bounds.
                    clippedtext.append(source.substring(0, sublen));
                }

                clippedtext.append("...");

                break;
            }
        }

        return clippedtext.toString();
    }

    /**
     * <P>
     * This method normalizes a string for insertion into XML so that the string does not contain XML control constructs
     * and cause unpredictable behavior.
     * </P>
     * <P>
     * This method replaces all unsafe XML characters with their valid and representative XML character encoding. This
     * method has assumed the following associations of characters: ' &lt; is encoded as &amp;lt; ' &gt; is encoded as
     * &amp;gt; ' &amp; is encoded as &amp;amp; ' &quot; is encoded as &amp;quot; ' &#039; is encoded as &amp;apos; '
     * CR is encoded as &amp;#13; ' LF is encoded as &amp;#10;
     * </P>
     * @param source
     *            the string to parse
     * @return the new safe string
     */
    public static String normalizeForXML(String source) {
        StringBuffer str = new StringBuffer();
        // Null input yields an empty string.
        int len = (source != null) ? source.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(i);
            switch (ch) {
                case '<': {
                    str.append(XML_LESS_THAN);
                    break;
                }
                case '>': {
                    str.append(XML_GREATER_THAN);
                    break;
                }
                case '&': {
                    str.append(XML_AMPERSAND);
                    break;
                }
                case '"': {
                    str.append(XML_DOUBLE_QUOTE);
                    break;
                }
                case '\'': {
                    str.append(XML_SINGLE_QUOTE);
                    break;
                }
                case '\r':
                case '\n': {
                    // CR and LF become numeric references built from the char code: &#13; and
                    // &#10;. Other control characters pass through unchanged.
                    str.append("&#");
                    str.append(Integer.toString(ch));
                    str.append(';');
                    break;
                }
                default: {
                    str.append(ch);
                }
            }
        }

        return (str != null) ? str.toString() : null;
    }

    /**
     * This method will return an string array of map keys
     * 
     * @param map
     *            the map to parse
     * @return and array of strings
     */
    public static String[] mapKeysToStringArray(Map map) {
        // Keys go through the Object[] overload, so any key type works and a null key becomes an
        // empty string.
        return StringUtil.convertToStringArray(map.keySet().toArray());
    }

    /**
     * This method returns a string array of map values
     * 
     * @param map
     *            the map to parse
     */
    public static String[] mapValuesToStringArray(Map map) {
        // Values go through the Collection overload, so every value must be a String.
        return StringUtil.convertToStringArray(map.values());
    }

    /**
     * This method returns a string of keys list
     * 
     * @param map
     *            the map to parse
     * @return a list of keys as a string
     */
    public static String mapKeysToCSV(Map map) {
        // A null key throws in expandList; an empty map gives an empty string.
        return expandList(map.keySet().toArray(), LIST_DELIMITER);
    }

    /**
     * This method returns a string values as a list
     * 
     * @param map
     *            the map to parse
     * @return a list as a string
     */
    public static String mapValuesToCSV(Map map) {
        return expandList(map.values().toArray(), LIST_DELIMITER);
    }

    /**
     * createNVMap.
     * <p>
     * 
     * @param items
     *            a String
     * @param delimiter
     *            a String
     * @param map
     *            a Map
     * @exception IllegalArgumentException
     */
    public static void createNVMap(String items, String delimiter, Map map) {
        if (isNullOrEmpty(items)) {
            throw new IllegalArgumentException("Items cannot be null");
        }

        if (isNullOrEmpty(delimiter)) {
            throw new IllegalArgumentException("You must specify a delimiter");
        }

        // delimiter is a regular expression.
        String[] list = items.split(delimiter);

        for (String token : list) {
            // Splits at the first '=', so "a=b=c" maps a to "b=c", and a token with no '=' maps to
            // an empty value. Later duplicates overwrite earlier ones. Names and values are not
            // trimmed.
            int index = token.indexOf("=");
            String name;
            String value;

            if (index == -1) {
                name = token;
                value = "";
            } else {
                name = token.substring(0, index);
                value = token.substring(index + 1);
            }
            map.put(name, value);
        }
    }

    /**
     * createNVMap.
     * <p>
     * 
     * @param items
     *            a String
     * @param delimiter
     *            a String
     * @return returns a Map based on items separated by the delimiter
     * @see #createNVMap(String, String, Map)
     */
    public static Map createNVMap(String items, String delimiter) {
        Map output = new HashMap();
        createNVMap(items, delimiter, output);

        return output;
    }

    /**
     * createNVMap.
     * <p>
     * 
     * @param items
     *            a String[]
     * @param delimiter
     *            a String
     * @return a Map based on items separated by the delimiter
     * @see #createNVMap(String, String)
     */
    public static Map createNVMap(String[] items, String delimiter) {
        // Joins the items with the delimiter and splits again. An item that contains the delimiter
        // therefore becomes several entries, and an empty array throws IllegalArgumentException.
        return createNVMap(expandList(items, delimiter), delimiter);
    }

    /**
     * createNVMap.
     * <p>
     * 
     * @param items
     *            a String[]
     * @return a Map
     * @see #createNVMap(String, String)
     */
    public static Map createNVMap(String[] items) {
        return createNVMap(expandList(items, LIST_DELIMITER), LIST_DELIMITER);
    }

    /**
     * validateStringLengthRange.
     * <p>
     * 
     * @param value
     *            a String
     * @param minLength
     *            an int
     * @param maxLength
     *            an int
     * @param validateNulls
     *            a boolean
     * @return a boolean
     */
    public static boolean validateStringLengthRange(String value, int minLength, int maxLength, boolean validateNulls) {
        int length;

        // With validateNulls false a null passes; with true it is checked as length 0.
        if (value == null) {
            if (!validateNulls) {
                return true;
            }
            length = 0;
        } else {
            length = value.length();
        }

        // The range is inclusive. Example: ("abc", 0, 3) and ("ab", 0, 3) are true.
        if ((length < minLength) || (length > maxLength)) {
            return false;
        }
        return true;
    }

    /**
     * getElementAt.
     * <p>
     * 
     * @param src
     *            a String
     * @param delimiter
     *            a String
     * @param position
     *            an int
     * @return a String
     */
    public static String getElementAt(String src, String delimiter, int position) {
        StringTokenizer t = new StringTokenizer(src, delimiter);
        String element = null;

        // position is 1-based: getElementAt("a,b,c", ",", 2) returns "b". A position of 0 or less
        // returns null, and one past the last token throws NoSuchElementException. The delimiter
        // is a set of characters, and empty fields are skipped.
        for (int x = 0; x < position; x++) {
            element = (String) t.nextElement();
        }

        return element;
    }

    /**
     * leftPad.
     * <p>
     * 
     * @param str
     *            a String
     * @param padString
     *            a String
     * @param padCount
     *            an int
     * @return a String
     */
    public static final String leftPad(String str, String padString, int padCount) {
        if (padCount < 0) {
            return str;
        }

        StringBuffer sb = new StringBuffer(str);
        // padCount is the number of copies, not a target width: leftPad("7", "0", 2) gives "007".
        // A negative count leaves str unchanged.
        for (int i = 0; i < padCount; i++) {
            sb.insert(0, padString);
        }

        return sb.toString();
    }

    /**
     * decodeURL.
     * <p>
     * 
     * @param s
     *            a String
     * @return a String
     */
    public static String decodeURL(String s) {
        String result = s;
        int index;
        if (s == null) {
            return null;
        } else {
            // Decoding runs only when a '%' is present. If the escape is cut short or either
            // decode throws, the input is returned unchanged.
            if ((index = s.indexOf("%")) > -1) {
                try {
                    String hex = s.substring(index, index + 3); // hex characater
                    hex = WebUtil.decode(hex);
                    result = WebUtil.decode(result);
                } catch (Exception ex) {
                }

            }

        }
        return result;
    }

    /**
     * isMatchTrue.
     * <p>
     * 
     * @param string
     *            a String
     * @return if a string is equal to true based on TRUEVALUES, ignoring case.
     * @see #TRUEVALUES
     */
    public static boolean isMatchTrue(String string) {
        boolean result = false;

        if (string != null) {
            // Trimmed and uppercased with Locale.ENGLISH so the match does not depend on the
            // default locale. Null and anything unlisted give false.
            String temp = string.trim().toUpperCase(Locale.ENGLISH);

            for (int i = 0; ((i < TRUEVALUES.length) && (result == false)); i++) {
                result = (temp.equals(TRUEVALUES[i]));
            }
        }
        return result;
    }

    /**
     * isBooleanEquivalant.
     * <p>
     * 
     * @param string
     *            a String
     * @return if string is equivalant to a boolean pair of values.
     * @see #TRUEVALUES
     * @see #FALSEVALUES
     */
    public static boolean isBooleanEquivalant(String string) {
        boolean result = false;

        if (string != null) {
            String temp = string.trim().toUpperCase(Locale.ENGLISH);

            // True for any listed true or false word; the result does not say which.
            for (int i = 0; ((i < TRUEVALUES.length) && (result == false)); i++) {
                result = (temp.equals(TRUEVALUES[i]));
            }
            for (int i = 0; ((i < FALSEVALUES.length) && (result == false)); i++) {
                result = (temp.equals(FALSEVALUES[i]));
            }

        }
        return result;
    }

    /**
     * contains.
     * <p>
     * 
     * @param s
     *            a String
     * @param list
     *            a String[]
     * @param ignoreCase
     *            a boolean
     * @return a boolean
     */
    public static boolean contains(String s, String[] list, boolean ignoreCase) {
        if (list == null || list.length < 1) {
            return false;
        }
        // A null s matches only a null entry; null entries never match a non-null s.
        boolean isNull = (s == null) ? true : false;

        for (int x = 0; x < list.length; x++) {
            if (list[x] == null) {
                if (isNull) {
                    return true;
                } else {
                    continue;
                }
            } else {
                if (ignoreCase) {
                    if (list[x].equalsIgnoreCase(s)) {
                        return true;
                    }
                } else {
                    if (list[x].equals(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * removeSpaces.
     * <p>
     * 
     * @param input
     *            a String
     * @return a String
     */
    public static String removeSpaces(String input) {
        // Removes only U+0020; tabs and other whitespace stay. input must not be null.
        while (input.indexOf(" ") >= 0) {
            int location = input.indexOf(" ");
            input = input.substring(0, location) + input.substring(location + 1, input.length());
        }
        return input;
    }

    /**
     * parsetoArray.
     * <p>
     * 
     * @param input
     *            a String
     * @param delim
     *            a String
     * @return a String[]
     * @see #parsetoArray(String, String, int)
     */
    public static String[] parsetoArray(String input, String delim) {
        // -1 means no item limit, as in makeList.
        return parsetoArray(input, delim, -1);

    }

    /**
     * parsetoArray.
     * <p>
     * 
     * @param input
     *            a String
     * @param delim
     *            a String
     * @param maxItems
     *            an int
     * @return a String[]
     * @see #makeList(String, String, int)
     */
    public static String[] parsetoArray(String input, String delim, int maxItems) {
        List items = makeList(input, delim, maxItems);

        return (String[]) items.toArray(new String[0]);
    }

    /**
     * Checks to see if the contents of the two input arrays are equal. Does not check ordering or type.
     * 
     * 
     * @param arrayA
     *            array to check for equality
     * @param arrayB
     *            second array to check for equality
     * @return boolean true if both arrays have the same length and B contains everything in A, false otherwise
     */
    public static boolean isMatch(String[] arrayA, String[] arrayB) {

        // if either one is null we have nothing to match against
        if (arrayA == null || arrayB == null) {
            return false;
        }

        // if the arrays do not have the same number of items return false;
        if (arrayA.length != arrayB.length) {
            return false;
        }

        // Each element of A only needs an equal element somewhere in B, so how often a value
        // repeats is not compared. Null elements are allowed.
        List list = Arrays.asList(arrayB);
        for (int i = 0; i < arrayA.length; i++) {
            String s = arrayA[i];
            if (!list.contains(s)) {
                return false;
            }
        }

        return true;
    }

    /**
     * contains.
     * <p>
     * 
     * @param array
     *            a String[]
     * @param search
     *            a String
     * @return true if the array contains the given search value, ignoring case
     */
    public static boolean contains(String[] array, String search) {

        boolean found = false;
        for (int i = 0; i < array.length; i++) {
            // Case-insensitive. search must not be null, while null entries simply do not match.
            if (search.equalsIgnoreCase(array[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * startsWith.
     * <p>
     * 
     * @param source
     *            a String
     * @param substring
     *            a String
     * @return true if the parent string starts with the child substring, ignoring case
     */
    public static boolean startsWith(String source, String substring) {

        boolean found = false;
        if (source != null && substring != null) {
            // Both sides are uppercased with Locale.ENGLISH; either argument null gives false.
            return source.toUpperCase(Locale.ENGLISH).startsWith(substring.toUpperCase(Locale.ENGLISH));
        }
        return found;
    }

    /**
     * hex.
     * <p>
     * 
     * @param array
     *            a byte[]
     * @param separator
     *            a String
     * @return a String
     */
    public static String hex(byte[] array, String separator) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xFF maps a negative byte to 0-255; without it -1 prints as ffffffff.
            // Digits are not zero-padded, so 0x0A prints as "a".
            sb.append(Integer.toHexString(array[i] & 0xFF));

            if (separator != null) {
                sb.append(separator);
            }
        }
        // Removes the trailing separator: for {0x0A, (byte) 0xFF} and ":" the buffer "a:ff:"
        // becomes "a:ff".
        if (separator != null && array.length > 0) {
            sb.setLength(sb.length() - separator.length());
        }
        return sb.toString();
    }

    /**
     * <p>
     * This method converts an array of strings to a primitive number array of the type matching the given wrapper
     * class.
     * </p>
     * <p>
     * Wrapped Types are converted to their primitive (for array optimization)
     * {Long.class, Short.class, Integer.class, Byte.class, Float.class, Double.class}
     * </p>
     * 
     * @param items
     *            an array of string objects to convert to a primitive number array
     * @param arrayType
     *            the wrapper class of the number type to convert the string array items to
     * @return a primitive array (e.g. long[]) returned as an Object
     */
    public static Object toPrimitiveNumberArray(String[] items, Class arrayType) throws Exception {
        Class arrayClassType;
        Object array;
        Method method;

        // validate parameters
        if (items == null || arrayType == null) {
            throw new IllegalArgumentException("Items and ArrayType must be specified");
        }

        // collect valid array types to parse
        Map classToMethod = new HashMap();
        // Keyed by the primitive class, which the branch below derives from the wrapper.
        classToMethod.put(long.class, "parseLong");
        classToMethod.put(short.class, "parseShort");
        classToMethod.put(int.class, "parseInt");
        classToMethod.put(byte.class, "parseByte");
        classToMethod.put(float.class, "parseFloat");
        classToMethod.put(double.class, "parseDouble");

        // Only the six wrapper classes are accepted; a primitive class such as int.class is
        // rejected. Example: {"1", "2"} with Integer.class yields int[] {1, 2}.
        if (arrayType.equals(Long.class)) {
            arrayClassType = long.class;
        } else if (arrayType.equals(Short.class)) {
            arrayClassType = short.class;
        } else if (arrayType.equals(Integer.class)) {
            arrayClassType = int.class;
        } else if (arrayType.equals(Byte.class)) {
            arrayClassType = byte.class;
        } else if (arrayType.equals(Float.class)) {
            arrayClassType = float.class;
        } else if (arrayType.equals(Double.class)) {
            arrayClassType = double.class;
        } else {
            throw new IllegalArgumentException(
                    "arrayType must be either {Long.class, Short.class, Integer.class, Byte.class, Float.class, Double.class}");
        }

        // make a new array of the given type
        array = Array.newInstance(arrayClassType, items.length);

        // look up the wrapper class's static parse method for this type
        method = arrayType.getMethod((String) classToMethod.get(arrayClassType), new Class[] {String.class});

        // parse each input string and set it into the array
        if (method != null) {
            for (int x = 0; x < items.length; x++) {
                // The parse methods are static, so the target argument is ignored. Array.set
                // unwraps the returned wrapper into the primitive slot. A string that does not
                // parse surfaces as an InvocationTargetException wrapping the
                // NumberFormatException.
                Array.set(array, x, method.invoke(arrayType, new Object[] {items[x]}));
            }
        }

        return array;
    }

    /**
     * <p>
     * This method enables line breaks in a source string after a length limit is reached and a whitespace is reached.
     * </p>
     * 
     * @param source
     *            the source string to enable break points
     * @param lineBreakCharacter
     *            the string to insert as a line break, i.e. "\n"
     * @return the modified string
     */
    public static String enableMultiline(String source, String lineBreakCharacter) {
        // Defaults: look for a break after 150 characters, scanning at most 200 more for
        // whitespace.
        return enableMultiline(source, lineBreakCharacter, 150, 200);
    }

    /**
     * <p>
     * This method enables line breaks in a source string after a length limit is reached and a whitespace is reached.
     * </p>
     * 
     * @param source
     *            the source string to enable break points
     * @param lineBreakCharacter
     *            the string to insert as a line break, i.e. "\n"
     * @param MAX_WIDTH
     *            the maximum allowed string length before any line breaks are added
     * @param HARD_MAX_WIDTH
     *            the most amount of space to search for a whitespace in the new string to add a line break.
     * @return the modified string
     */
    public static String enableMultiline(String source, String lineBreakCharacter, int MAX_WIDTH, int HARD_MAX_WIDTH) {
        StringBuffer target;
        int marker;
        int sourceLength;
        int divides;

        if (source == null) {
            source = EMPTY_VALUE;
        }

        sourceLength = source.length(); // length of source string
        // A string shorter than MAX_WIDTH, including null turned into empty, comes back unchanged.
        if (sourceLength < MAX_WIDTH) { // easy one, nothing to do
            return source;
        }

        // wrap the source string into a Stringbuffer
        target = new StringBuffer(source);
        // One break is attempted per full MAX_WIDTH segment; 400 characters at 150 gives 2.
        // MAX_WIDTH must be positive.
        divides = sourceLength / MAX_WIDTH; // how many segments are there in the
        // source string ?
        marker = MAX_WIDTH; // start at first MAX_WIDTH charaters

        for (int i = 0; i < divides; i++) { // for all MAX_WIDTH char segments
            // from the source

            try {
                boolean isWhitespace = false;
                int currentSpaceCount = 0;

                while (!isWhitespace) {
                    char currentChar;
                    // Reading past the end throws StringIndexOutOfBoundsException, which the catch
                    // below swallows, so a tail with no whitespace gets no break.
                    currentChar = target.charAt(marker);

                    // After HARD_MAX_WIDTH non-whitespace characters the break goes in mid-word.
                    if (currentSpaceCount >= HARD_MAX_WIDTH) { // no whitespace found within HARD_MAX_WIDTH
                        // characters, break here anyway
                        isWhitespace = true;
                    } else if (Character.isWhitespace(currentChar)) { // whitespace, insert string then
                        isWhitespace = true;
                    } else { // non-whitespace, step into the string
                        marker++;
                        currentSpaceCount++;
                    }
                }
                // The break goes before the whitespace character, which is kept.
                target.insert(marker, lineBreakCharacter); // we can now safely insert the string
                marker += MAX_WIDTH; // increase marker to next segment

            } catch (Exception ex) {

            }
        }

        return target.toString();
    }

}
