package com.alrotix.commons.xml;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.alrotix.commons.util.DateUtils;
import com.alrotix.commons.util.StringUtil;

/**
 * Converts element text to typed values and XML Schema types to data-type names. Empty or
 * unparsable text gives the default that XMLUtil's typed getters return for a missing element.
 */
public class DataTypes {

    /**
     * Parse text as a Double.
     * 
     * @param s the text
     * @return the value, or 0.0
     */
    public static Double parseDouble(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (Exception e) {
            return Double.valueOf(0.0);
        }
    }

    /**
     * Parse text as an Integer.
     * 
     * @param s the text
     * @return the value, or 0
     */
    public static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return Integer.valueOf(0);
        }
    }

    /**
     * Parse text as a Boolean, true for the words of StringUtil.isMatchTrue.
     * 
     * @param s the text
     * @return the value
     */
    public static Boolean parseBoolean(String s) {
        return Boolean.valueOf(StringUtil.isMatchTrue(s));
    }

    /**
     * Parse xsd:dateTime text as a Calendar.
     * 
     * @param s the text
     * @return the value, or 1970-01-01
     */
    public static Calendar parseDateTime(String s) {
        try {
            return DateUtils.createCalendarFromXMLDateTime(s.trim());
        } catch (Exception e) {
            return new GregorianCalendar(1970, Calendar.JANUARY, 1);
        }
    }

    /**
     * Map an XML Schema type local name to a data-type name.
     * 
     * @param schemaType the type's local name, e.g. int
     * @return Double, Integer, Boolean, DateTime or String
     */
    public static String schemaTypeToDataType(String schemaType) {
        switch (schemaType) {
            case "double":
            case "float":
            case "decimal":
                return "Double";
            case "integer":
            case "int":
            case "long":
            case "short":
            case "byte":
            case "nonNegativeInteger":
            case "nonPositiveInteger":
            case "positiveInteger":
            case "negativeInteger":
            case "unsignedLong":
            case "unsignedInt":
            case "unsignedShort":
            case "unsignedByte":
                return "Integer";
            case "boolean":
                return "Boolean";
            case "dateTime":
            case "date":
            case "time":
                return "DateTime";
            default:
                return "String";
        }
    }
}
