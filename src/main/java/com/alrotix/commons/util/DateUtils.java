package com.alrotix.commons.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * All methods are static and build a new SimpleDateFormat or Calendar on each call, so no
 * formatter state is shared between calls. Overloads without a Locale use Locale.getDefault, and
 * every calendar here uses the default time zone unless a method sets one. Parse failures are
 * turned into -1, null, the input, or the current time, depending on the method.
 */
public class DateUtils {

    /** MM/dd/yyyy date format. */
    public static final String sDATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy";

    /** MM/dd/yy date format. */
    public static final String sDATE_FORMAT_MM_DD_YY = "MM/dd/yy";

    /** dd/MM/yyyy date format. */
    public static final String sDATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";

    /** dd/MM/yy date format. */
    public static final String sDATE_FORMAT_DD_MM_YY = "dd/MM/yy";

    /** MMM/dd/yyyy date format. */
    public static final String sDATE_FORMAT_MMM_DD_YYYY = "MMM/dd/yyyy";

    /** MMM/dd/yy date format. */
    public static final String sDATE_FORMAT_MMM_DD_YY = "MMM/dd/yy";

    /** MMddyyyy date format. */
    public static final String sDATE_FORMAT_MMDDYYYY = "MMddyyyy";

    /** yyyy/dd/MM date format. */
    public static final String sDATE_FORMAT_YYYY_DD_MM = "yyyy/dd/MM";

    /** yy/dd/MM date format. */
    public static final String sDATE_FORMAT_YY_DD_MM = "yy/dd/MM";

    /** MM/dd/yyyy HH:mm:ss date format. */
    public static final String sDATE_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /** HH:mm:ss time format. */
    public static final String sTIME_FORMAT_24HR = "HH:mm:ss";

    /** hh:mm:ss time format. */
    public static final String sTIME_FORMAT_12HR = "hh:mm:ss";

    /** yyyy-MM-dd'T'HH:mm:ss datetime format. */
    public static final String sISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** yyyy-MM-dd'T'HH:mm:ssZ datetime format. */
    public static final String sISO_DATETIME_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Converts xml datetime string to XMLGregorianCalendar object.
     * 
     * @param xmlDatetime
     *            string to convert
     * @return the XMLGregorianCalendar
     * @throws DatatypeConfigurationException
     *             if unable to create datatypes
     */
    public static XMLGregorianCalendar createXMLGregorianCalendarFromXMLDateTime(String xmlDatetime)
            throws DatatypeConfigurationException {
        if (xmlDatetime == null) {
            return null;
        }
        // A string that is not a valid XML Schema lexical value makes the factory throw
        // IllegalArgumentException. Only null is mapped to null.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlDatetime);
    }

    /**
     * Converts xml datetime string to Calendar.
     * 
     * @param xmlDatetime
     *            string to convert
     * @return the Calendar
     * @throws DatatypeConfigurationException
     *             if unable to create datatypes
     */
    public static Calendar createCalendarFromXMLDateTime(String xmlDatetime)
            throws DatatypeConfigurationException {
        if (xmlDatetime == null) {
            return null;
        }
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlDatetime).toGregorianCalendar();
    }

    /**
     * Convert Date to XMLGregorianCalendar.
     * 
     * @param date
     *            to convert
     * @return converted XMLGregorianCalendar
     * @throws DatatypeConfigurationException if unable to create datatypes
     */
    public static XMLGregorianCalendar convertDateToXMLGregorianCalendar(Date date)
            throws DatatypeConfigurationException {
        if (null == date) {
            return null;
        }
        // The new calendar uses the default time zone, so the result carries that zone's offset
        // for the given instant.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(date.getTime());
        return (DatatypeFactory.newInstance().newXMLGregorianCalendar(gc));
    }

    /**
     * Convert Calendar to XMLGregorianCalendar.
     * 
     * @param cal
     *            to convert
     * @return converted XMLGregorianCalendar
     * @throws DatatypeConfigurationException if unable to create datatypes
     */
    public static XMLGregorianCalendar convertCalendarToXMLGregorianCalendar(Calendar cal)
            throws DatatypeConfigurationException {
        if (null == cal) {
            return null;
        }
        // The cast needs a GregorianCalendar. Calendar.getInstance can return another calendar
        // type for some locales, and passing one throws ClassCastException.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) cal);
    }

    /**
     * Convert XMLGregorianCalendar to Date.
     * 
     * @param xgc
     *            to convert
     * @return converted Date
     */
    public static Date convertXMLGregorianCalendarToDate(XMLGregorianCalendar xgc) {
        if (null == xgc) {
            return null;
        }
        // An XMLGregorianCalendar without a time zone is read in the default time zone. Fields it
        // leaves undefined take default values.
        return xgc.toGregorianCalendar().getTime();
    }

    /**
     * Convert XMLGregorianCalendar to SqlDate.
     * 
     * @param xgc
     *            to convert
     * @return converted java.sql.Date
     */
    public static java.sql.Date convertXMLGregorianCalendarToSQLDate(XMLGregorianCalendar xgc) {
        if (null == xgc) {
            return null;
        }
        // convertXMLGregorianCalendarToDate returns null only for null input, and that case is
        // already handled above.
        Date utilDate = convertXMLGregorianCalendarToDate(xgc);
        if (utilDate == null) {
            return null;
        } else {
            // The java.sql.Date keeps the full millisecond value, including the time of day.
            return new java.sql.Date(utilDate.getTime());
        }
    }

    /**
     * Converts a Calendar object to a sql Date. Retains the same time as the given calendar.
     *
     * @param myCal Calendar object
     * @return the sqlDate
     */
    public static java.sql.Date convertCalendarToSqlDate(Calendar myCal) {
        // myCal must not be null. The time of day is kept in the sql Date.
        return new java.sql.Date(myCal.getTime().getTime());
    }

    /**
     * Converts a sql Date object to a calendar object. Presumes the default locale of the JVM.
     * Retains the same time as the given date.
     *
     * @param mySqlDate
     * @return the cal date
     */
    public static Calendar convertSqlDateToCalendar(java.sql.Date mySqlDate) {
        return convertSqlDateToCalendar(mySqlDate, Locale.getDefault());
    }

    /**
     * Converts a sql Date object to a calendar object. Retains the same time as the given date.
     *
     * @param mySqlDate
     * @param locale
     * @return the cal date
     */
    public static Calendar convertSqlDateToCalendar(java.sql.Date mySqlDate, Locale locale) {
        // mySqlDate must not be null. The result holds the same instant, including the time of
        // day, in the default time zone.
        Calendar myCal = Calendar.getInstance(locale);
        myCal.setTime(new Date(mySqlDate.getTime()));
        return myCal;
    }

    /**
     * Converts a timestamp to a calendar object. Presumes the default locale of the JVM.
     * Retains the same time as the given timestamp.
     *
     * @param timestamp
     * @return the cal date
     */
    public static Calendar convertTimestampToCalendar(Timestamp timestamp) {
        return convertTimestampToCalendar(timestamp, Locale.getDefault());
    }

    /**
     * Converts a timestamp object to a calendar object. Retains the same time as the given date.
     *
     * @param timestamp
     * @param locale
     * @return the cal date
     */
    public static Calendar convertTimestampToCalendar(Timestamp timestamp, Locale locale) {
        // timestamp must not be null. Nanoseconds beyond the millisecond are dropped, because
        // getTime returns only milliseconds.
        Calendar myCal = Calendar.getInstance(locale);
        myCal.setTime(new Date(timestamp.getTime()));
        return myCal;
    }

    /**
     * Converts a java.sql.Timestamp to a java.util.date object
     * 
     * @param tTimeStamp to convert
     * @return converted UtilDate
     */
    public static Date convertTimeStampToUtilDate(Timestamp tTimeStamp) {
        //   timestamp time already includes the nanos up to millisecond precision
        return (new Date(tTimeStamp.getTime()));
    }

    /**
     * Converts a string to a calendar object. Presumes the default locale of the JVM.
     * 
     * @param sDate
     * @param dateFormat
     * @return the cal date
     */
    public static Calendar convertStringToCalendar(String sDate, String dateFormat) {
        return convertStringToCalendar(sDate, dateFormat, Locale.getDefault());
    }

    /**
     * Converts a string to a calendar object.
     * 
     * @param sDate
     * @param dateFormat
     * @param locale
     * @return the cal date
     */
    public static Calendar convertStringToCalendar(String sDate, String dateFormat, Locale locale) {
        // Parsing uses SimpleDateFormat's default lenient mode, so out-of-range fields roll over.
        // For example, "13/01/2020" with MM/dd/yyyy becomes January of the next year.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar myCal = Calendar.getInstance(locale);
        try {
            // On any failure, including a null string, myCal keeps the current time.
            myCal = convertUtilDateToCalendar(formatter.parse(sDate), locale);
        } catch (Exception ex) {
            //Do nothing as cal will be the current date
        }
        return myCal;
    }

    /**
     * Converts a java.util.date object to a Calendar object. Presumes the default locale of the JVM.
     * 
     * @param myDate
     * @return the cal date
     */
    public static Calendar convertUtilDateToCalendar(Date myDate) {
        return convertUtilDateToCalendar(myDate, Locale.getDefault());
    }

    /**
     * Converts a java.util.date object to a Calendar object.
     * 
     * @param myDate
     * @param locale
     * @return the cal date
     */
    public static Calendar convertUtilDateToCalendar(Date myDate, Locale locale) {
        Calendar myCal = Calendar.getInstance(locale);
        // A null myDate makes setTime throw, so callers must pass a date.
        myCal.setTime(myDate);
        return myCal;
    }

    /**
     * Converts a string representing a date in inFormat to outFormat. Presumes the default locale of
     * the JVM.
     * 
     * @param dateString
     * @param inFormat
     * @param outFormat
     * @return the outFormat date string
     */
    public static String convertDateStringFormat(String dateString, String inFormat,
            String outFormat) {
        return convertDateStringFormat(dateString, inFormat, Locale.getDefault(), outFormat, Locale.getDefault());
    }

    /**
     * Converts a string representing a date in inFormat to outFormat.
     * 
     * @param dateString
     * @param inFormat
     * @param inLocale locale to parse from the inFormat date string
     * @param outFormat
     * @param outLocale locale to format for the outFormat date
     * @return the outFormat date string
     */
    public static String convertDateStringFormat(String dateString, String inFormat, Locale inLocale,
            String outFormat, Locale outLocale) {
        try {
            SimpleDateFormat dfin = new SimpleDateFormat(inFormat, inLocale);
            SimpleDateFormat dfout = new SimpleDateFormat(outFormat, outLocale);
            // Any failure returns dateString unchanged, so a caller cannot tell a failed
            // conversion from input that already matched. For example, "12/31/2020" from
            // MM/dd/yyyy to yyyy-MM-dd gives "2020-12-31".
            return (dfout.format(dfin.parse(dateString)));
        } catch (Exception ex) {
            return (dateString);
        }
    }

    /**
     * Gets the system date and time in milliseconds.
     * 
     * @return system date in milliseconds unformatted
     */
    public static long getSystemDateTimeInMilliseconds() {
        return System.currentTimeMillis();
    }
    
    /**
     * Gets the system date in the given format.
     * 
     * @param sDateFormat
     * @return system date as string
     */
    public static String getSystemDate(String sDateFormat) {
        return getSystemDate(sDateFormat, Locale.getDefault());
    }

    /**
     * Same as {@link #getSystemDate(String)} but allows a locale to set on the SimpleDateFormat obtained
     *
     * @param sDateFormat Format to use for the SimpleDateFormat that transform the date
     * @param locale the Locale to set the SimpleDateFormat
     * 
     * @return system date as string
     */
    public static String getSystemDate(String sDateFormat, Locale locale) {
        Date now = new Date();
        // A null or blank pattern falls back to Date.toString, whose fixed form is like "EEE MMM
        // dd HH:mm:ss zzz yyyy".
        if (sDateFormat == null || sDateFormat.trim().length() == 0) {
            return now.toString();
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormat, locale);
            return formatter.format(now);
        }
    }

    /**
     * Gets the last day of the current calendar month.
     * 
     * @return day
     */
    public static int getLastDayOfMonth() {
        return getLastDayOfMonth(new Date());
    }

    /**
     * Gets the last day of the current calendar month.
     *
     * @return day
     */
    public static int getLastDayOfMonth(Locale locale) {
        return getLastDayOfMonth(new Date(), locale);
    }

    /**
     * Gets the last day of the given calendar month, presuming the default local of the JVM.
     * 
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getLastDayOfMonth(String targetDate, String format) {
        return getLastDayOfMonth(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets the last day of the given calendar month.
     * 
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getLastDayOfMonth(String targetDate, String format, Locale locale) {

        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date date = formatter.parse(targetDate);
            return getLastDayOfMonth(date, locale);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Gets the last day of the calendar month for a given date, presuming the default locale of the JVM.
     * 
     * @param targetDate
     * @return day
     */
    public static int getLastDayOfMonth(Date targetDate) {
        return getLastDayOfMonth(targetDate, Locale.getDefault());
    }

    /**
     * Gets the last day of the calendar month for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getLastDayOfMonth(Date targetDate, Locale locale) {

        // A null date gives -1, which is never a valid day number.
        if (targetDate == null) {
            return -1;
        }

        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(targetDate);
        // The month is moved forward first and the day is then set to 1, so the next step lands on
        // the last day of the original month. For example, Jan 31 plus one month clamps to Feb 28
        // or 29, becomes Feb 1, and minus one day gives Jan 31, so the result is 31.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DATE, 1); // set date back to first of month
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Gets the first day of the current calendar month.
     * 
     * @return day
     */
    public static int getFirstDayOfMonth() {
        return getFirstDayOfMonth(new Date());
    }

    /**
     * Gets the first day of the current calendar month.
     *
     * @param locale
     * @return day
     */
    public static int getFirstDayOfMonth(Locale locale) {
        return getFirstDayOfMonth(new Date(), locale);
    }

    /**
     * Gets the first day of the given calendar month, presuming the default locale of the JVM.
     * 
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getFirstDayOfMonth(String targetDate, String format) {
        return getFirstDayOfMonth(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets the first day of the given calendar month.
     *
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getFirstDayOfMonth(String targetDate, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date date = formatter.parse(targetDate);
            return getFirstDayOfMonth(date, locale);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Gets the first day of the calendar month for a given date, presuming the default locale of the JVM.
     * 
     * @param targetDate
     * @return day
     */
    public static int getFirstDayOfMonth(Date targetDate) {
        return getFirstDayOfMonth(targetDate, Locale.getDefault());
    }

    /**
     * Gets the first day of the calendar month for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getFirstDayOfMonth(Date targetDate, Locale locale) {
        if (targetDate == null) {
            return -1;
        }
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(targetDate);
        // For any non-null date the result is always 1. -1 signals a null date here, or a parse
        // failure in the String overload.
        cal.set(Calendar.DATE, 1); // set date back to first of month
        return cal.get(Calendar.DATE);
    }

    /**
     * Gets day of calendar year for current date , presuming the default locale of the JVM.
     *
     * @return day
     */
    public static int getDayOfYear() {
        return getDayOfYear(new Date());
    }

    /**
     * Gets day of calendar year for current date
     *
     * @param locale
     * @return day
     */
    public static int getDayOfYear(Locale locale) {
        return getDayOfYear(new Date(), locale);
    }

    /**
     * Gets day of calendar year for a given date, presuming the default local of the JVM.
     *
     * @param targetDate
     * @return day
     */
    public static int getDayOfYear(Date targetDate) {
        return getDayOfYear(targetDate, Locale.getDefault());
    }

    /**
     * Gets day of calendar year for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getDayOfYear(Date targetDate, Locale locale) {
        Calendar d = Calendar.getInstance(locale);
        // targetDate must not be null, because setTime throws on null. The String overloads catch
        // every exception and return -1.
        d.setTime(targetDate);
        return d.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Gets day of calendar year for a given date, presuming the default local of the JVM.
     *
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getDayOfYear(String targetDate, String format) {
        return getDayOfYear(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets day of calendar year for a given date.
     *
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getDayOfYear(String targetDate, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date d = formatter.parse(targetDate);
            return getDayOfYear(d, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Gets day of calendar week for current date, presuming the default locale of the JVM.
     *
     * @return day
     */
    public static int getDayOfWeek() {
        return getDayOfWeek(new Date());
    }

    /**
     * Gets day of calendar week for current date.
     *
     * @param locale
     * @return day
     */
    public static int getDayOfWeek(Locale locale) {
        return getDayOfWeek(new Date(), locale);
    }

    /**
     * Gets day of calendar week for a given date, presuming the default locale of the JVM.
     *
     * @param targetDate
     * @return day
     */
    public static int getDayOfWeek(Date targetDate) {
        return getDayOfWeek(targetDate, Locale.getDefault());
    }

    /**
     * Gets day of calendar week for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getDayOfWeek(Date targetDate, Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(targetDate);
        // The value is the Calendar constant, from 1 (SUNDAY) to 7 (SATURDAY), whatever the
        // locale.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets day of calendar week for a given date, presuming the default locale of the JVM.
     *
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getDayOfWeek(String targetDate, String format) {
        return getDayOfWeek(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets day of calendar week for a given date.
     *
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getDayOfWeek(String targetDate, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date d = formatter.parse(targetDate);
            return getDayOfWeek(d, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Gets week of the calendar year for current date, presuming the default locale of the JVM.
     *
     * @return day
     */
    public static int getWeekInYear() {
        return getWeekInYear(new Date());
    }

    /**
     * Gets week of the calendar year for current date.
     *
     * @param locale
     * @return day
     */
    public static int getWeekInYear(Locale locale) {
        return getWeekInYear(new Date(), locale);
    }

    /**
     * Gets week of the calendar year for a given date, presuming the default locale of the JVM.
     *
     * @param targetDate
     * @return day
     */
    public static int getWeekInYear(Date targetDate) {
        return getWeekInYear(targetDate, Locale.getDefault());
    }

    /**
     * Gets week of the calendar year for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getWeekInYear(Date targetDate, Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(targetDate);
        // The week number depends on the locale's first day of week and minimal days in first
        // week. The same date can therefore get a different number under another locale, and
        // late-December dates can fall in week 1.
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Gets week of the calendar year for a given date, presuming the default locale of the JVM.
     *
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getWeekInYear(String targetDate, String format) {
        return getWeekInYear(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets week of the calendar year for a given date.
     *
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getWeekInYear(String targetDate, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date d = formatter.parse(targetDate);
            return getWeekInYear(d, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Gets week of the current calendar month for current date, presuming the default locale of the JVM
     *
     * @return day
     */
    public static int getWeekInMonth() {
        return getWeekInMonth(new Date());
    }

    /**
     * Gets week of the calendar month for current date.
     *
     * @param locale
     * @return day
     */
    public static int getWeekInMonth(Locale locale) {
        return getWeekInMonth(new Date(), locale);
    }

    /**
     * Gets week of the calendar month for a given date.
     *
     * @param targetDate
     * @return day
     */
    public static int getWeekInMonth(Date targetDate) {
        return getWeekInMonth(targetDate, Locale.getDefault());
    }

    /**
     * Gets week of the calendar month for a given date.
     *
     * @param targetDate
     * @param locale
     * @return day
     */
    public static int getWeekInMonth(Date targetDate, Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(targetDate);
        // As with week of year, the locale's first day of week decides where each week of the
        // month begins.
        return cal.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Gets week of the calendar month for a given date, presuming the default local of the JVM.
     *
     * @param targetDate
     * @param format
     * @return day
     */
    public static int getWeekInMonth(String targetDate, String format) {
        return getWeekInMonth(targetDate, format, Locale.getDefault());
    }

    /**
     * Gets week of the calendar month for a given date.
     *
     * @param targetDate
     * @param format
     * @param locale
     * @return day
     */
    public static int getWeekInMonth(String targetDate, String format, Locale locale) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        try {
            Date d = formatter.parse(targetDate);
            return getWeekInMonth(d, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Offsets the current date by an offset of a given format, presuming default locale of the JVM:
     * [INTEGER_VALUE][TIME_OFFSET_FORMAT]
     * <li>"4s" = 4 milliseconds
     * <li>"-8s" = minus 8 milliseconds
     * <li>"4S" = 4 seconds
     * <li>"-8S" = minus 8 seconds
     * <li>"4h" or "4H" = 4 hours
     * <li>"3m" = 3 minutes
     * <li>"-1M" = minus one month
     * <li>"3d" or "3D" = 3 days
     * <li>"-1y" or "-1Y" = minus one year
     * 
     * @param sOffset
     * @return the new date
     */
    public static Date dateOffset(String sOffset) {
        return dateOffset(new Date(), sOffset);
    }

    /**
     * Offsets the current date by an offset of a given format.
     *
     * @param sOffset
     * @param locale
     * @return the new date
     */
    public static Date dateOffset(String sOffset, Locale locale) {
        return dateOffset(new Date(), sOffset, locale);
    }

    /**
     * Offsets a given date by an offset of a given format, presuming the default locale of the JVM:
     * [INTEGER_VALUE][TIME_OFFSET_FORMAT]
     * <li>"4s" = 4 milliseconds
     * <li>"-8s" = minus 8 milliseconds
     * <li>"4S" = 4 seconds
     * <li>"-8S" = minus 8 seconds
     * <li>"4h" or "4H" = 4 hours
     * <li>"3m" = 3 minutes
     * <li>"-1M" = minus one month
     * <li>"3d" or "3D" = 3 days
     * <li>"-1y" or "-1Y" = minus one year
     * 
     * @param startDate
     * @param sOffset
     * @return the new date
     */
    public static Date dateOffset(Date startDate, String sOffset) {
        return dateOffset(startDate, sOffset, Locale.getDefault());
    }

    /**
     * Offsets a given date by an offset of a given format:
     * [INTEGER_VALUE][TIME_OFFSET_FORMAT]
     * <li>"4s" = 4 milliseconds
     * <li>"-8s" = minus 8 milliseconds
     * <li>"4S" = 4 seconds
     * <li>"-8S" = minus 8 seconds
     * <li>"4h" or "4H" = 4 hours
     * <li>"3m" = 3 minutes
     * <li>"-1M" = minus one month
     * <li>"3d" or "3D" = 3 days
     * <li>"-1y" or "-1Y" = minus one year
     *
     * @param startDate
     * @param sOffset
     * @param locale
     * @return the new date
     */
    public static Date dateOffset(Date startDate, String sOffset, Locale locale) {
        int iOffset = 0;
        try {
            // Everything except the last character must parse as an int. For example, "-8S" gives
            // -8 and "+3d" gives 3. A null, empty or one-character offset, or a non-numeric
            // prefix, fails here and startDate is returned unchanged.
            iOffset = Integer.parseInt(sOffset.substring(0, sOffset.length() - 1));
        } catch (Exception e) {
            return startDate;
        }
        Calendar cal = Calendar.getInstance(locale);
        try {
            cal.setTime(startDate);
            // Only the last character is tested, so at most one branch applies. The test is
            // case-sensitive for m/M and s/S. An unknown suffix such as "5x" adds nothing and
            // returns the same instant.
            if (sOffset.endsWith("m")) {
                cal.add(Calendar.MINUTE, iOffset);
            }
            if (sOffset.endsWith("M")) {
                cal.add(Calendar.MONTH, iOffset);
            }
            if (sOffset.endsWith("D") || sOffset.endsWith("d")) {
                cal.add(Calendar.DATE, iOffset);
            }
            if (sOffset.endsWith("Y") || sOffset.endsWith("y")) {
                cal.add(Calendar.YEAR, iOffset);
            }
            if (sOffset.endsWith("s")) {
                // Lowercase "s" means milliseconds and uppercase "S" means seconds, as the doc
                // comment lists.
                cal.add(Calendar.MILLISECOND, iOffset);
            }
            if (sOffset.endsWith("S")) {
                cal.add(Calendar.SECOND, iOffset);
            }
            if (sOffset.endsWith("H") || sOffset.endsWith("h")) {
                // For add, HOUR moves the time by whole hours just as HOUR_OF_DAY does.
                cal.add(Calendar.HOUR, iOffset);
            }
            return cal.getTime();
        } catch (Exception e) {
        }
        return startDate;
    }

    /**
     * Calculates the difference between the current and the given date to obtain the days.
     *
     * @param endDate
     * @return integer difference in days
     */
    public static long getDaysBetween(Date endDate) {
        return getDaysBetween(new Date(), endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the days.
     *
     * @param endDate
     * @return integer difference in days
     */
    public static long getDaysBetween(Date endDate, Locale locale) {
        return getDaysBetween(new Date(), endDate, locale);
    }

    /**
     * Calculates the difference between two dates to obtain the days.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in days
     */
    public static long getDaysBetween(Date startDate, Date endDate) {
        return getDaysBetween(startDate, endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the days.
     *
     * @param startDate
     * @param endDate
     * @param locale
     * @return integer difference in days
     */
    public static long getDaysBetween(Date startDate, Date endDate, Locale locale)
    {
        // The result counts whole 24-hour spans in either direction.
        return diff(startDate, endDate, Calendar.DATE, locale);
    }

    /**
     * Calculates the difference between two dates to obtain the days.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in days
     */
    public static long getDaysBetween(String startDate, String endDate, String sDateFormats) {
        return getDaysBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the days.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in days
     */
    public static long getDaysBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // Both strings must match the same pattern. Because diff uses an absolute value for
            // days, a successful result is never negative, so -1 can only mean a parse failure or
            // a null input.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.DATE, locale);
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Calculates the difference between the current and the given date to obtain the seconds.
     *
     * @param endDate
     * @return integer difference in seconds
     */

    public static long getSecondsBetween(Date endDate) {
        return getSecondsBetween(endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the seconds.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in seconds
     */
    public static long getSecondsBetween(Date startDate, Date endDate) {
        return getSecondsBetween(startDate, endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the seconds.
     *
     * @param endDate
     * @param locale
     * @return integer difference in seconds
     */
    public static long getSecondsBetween(Date endDate, Locale locale) {
        return getSecondsBetween(new Date(), endDate, locale);
    }

    /**
     * Calculates the difference between two dates to obtain the seconds.
     *
     * @param startDate
     * @param endDate
     * @param locale
     * @return integer difference in seconds
     */
    public static long getSecondsBetween(Date startDate, Date endDate, Locale locale)
    {
        // The difference is truncated to whole seconds, so 1,999 ms gives 1.
        return diff(startDate, endDate, Calendar.SECOND, locale);
    }

    /**
     * Calculates the different between two dates to obtain the seconds.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in seconds
     */
    public static long getSecondsBetween(String startDate, String endDate, String sDateFormats) {
        return getSecondsBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the seconds.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in seconds
     */
    public static long getSecondsBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // Both strings must match the same pattern. A successful seconds difference is never
            // negative, so -1 marks a failure.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.SECOND, locale);
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Calculates the difference between the current and the given date to obtain the milliseconds.
     *
     * @param endDate
     * @return integer difference in milliseconds
     */
    
    public static long getMilliSecondsBetween(Date endDate) {
        return getMilliSecondsBetween(new Date(), endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the milliseconds.
     *
     * @param endDate
     * @return integer difference in milliseconds
     */
    public static long getMilliSecondsBetween(Date endDate, Locale locale) {
        return getMilliSecondsBetween(new Date(), endDate, locale);
    }

    /**
     * Calculates the different between two dates to obtain the milliseconds.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in milliseconds
     */
    public static long getMilliSecondsBetween(Date startDate, Date endDate) {
        return getMilliSecondsBetween(startDate, endDate, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the milliseconds.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in milliseconds
     */
    public static long getMilliSecondsBetween(Date startDate, Date endDate, Locale locale)
    {
        // This is the raw absolute difference, with no rounding.
        return diff(startDate, endDate, Calendar.MILLISECOND, locale);
    }

    /**
     * Calculates the different between two dates to obtain the milliseconds.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in milliseconds
     */
    public static long getMilliSecondsBetween(String startDate, String endDate, String sDateFormats) {
        return getMilliSecondsBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the milliseconds.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in milliseconds
     */
    public static long getMilliSecondsBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // Both strings must match the same pattern. A successful milliseconds difference is
            // never negative, so -1 marks a failure.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.MILLISECOND, locale);
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Calculates the difference between the current and the given date to obtain the minutes.
     *
     * @param endDate
     * @return integer difference in minutes
     */
    
    public static long getMinutesBetween(Date endDate) {
        return diff(new Date(), endDate, Calendar.MINUTE, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the minutes.
     *
     * @param endDate
     * @return integer difference in minutes
     */
    public static long getMinutesBetween(Date endDate, Locale locale) {
        return getMinutesBetween(new Date(), endDate, locale);
    }

    /**
     * Calculates the different between two dates to obtain the minutes.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in minutes
     */
    public static long getMinutesBetween(Date startDate, Date endDate) {
        return getMinutesBetween(startDate, endDate, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the minutes.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in minutes
     */
    public static long getMinutesBetween(Date startDate, Date endDate, Locale locale)
    {
        // The difference is truncated to whole minutes, so 119 seconds gives 1.
        return diff(startDate, endDate, Calendar.MINUTE, locale);
    }

    /**
     * Calculates the different between two dates to obtain the minutes.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in minutes
     */
    public static long getMinutesBetween(String startDate, String endDate, String sDateFormats) {
        return getMinutesBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the minutes.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in minutes
     */
    public static long getMinutesBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // Both strings must match the same pattern. A successful minutes difference is never
            // negative, so -1 marks a failure.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.MINUTE, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Calculates the difference between the current and the given date to obtain the hours.
     *
     * @param endDate
     * @return integer difference in hours
     */
    public static long getHoursBetween(Date endDate) {
        return diff(new Date(), endDate, Calendar.HOUR, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the hours.
     *
     * @param endDate
     * @return integer difference in hours
     */
    public static long getHoursBetween(Date endDate, Locale locale) {
        return getHoursBetween(new Date(), endDate, locale);
    }

    /**
     * Calculates the difference between two dates to obtain the hours.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in hours
     */
    public static long getHoursBetween(Date startDate, Date endDate) {
        return getHoursBetween(startDate, endDate, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the hours.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in hours
     */
    public static long getHoursBetween(Date startDate, Date endDate, Locale locale)
    {
        // The difference is truncated to whole hours, so 119 minutes gives 1.
        return diff(startDate, endDate, Calendar.HOUR, locale);
    }

    /**
     * Calculates the different between two dates to obtain the hours.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in hours
     */
    public static long getHoursBetween(String startDate, String endDate, String sDateFormats) {
        return getHoursBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the different between two dates to obtain the hours.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in hours
     */
    public static long getHoursBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // Both strings must match the same pattern. A successful hours difference is never
            // negative, so -1 marks a failure.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.HOUR, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Calculates the difference between the current and the given date to obtain the years.
     *
     * @param endDate
     * @return integer difference in years
     */
    public static long getYearsBetween(Date endDate) {
        return diff(new Date(), endDate, Calendar.YEAR, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the years.
     *
     * @param endDate
     * @param locale
     * @return integer difference in years
     */
    public static long getYearsBetween(Date endDate, Locale locale) {
        return diff(new Date(), endDate, Calendar.YEAR, locale);
    }

    /**
     * Calculates the difference between two dates to obtain the years.
     *
     * @param startDate
     * @param endDate
     * @return integer difference in years
     */
    public static long getYearsBetween(Date startDate, Date endDate) {
        return diff(startDate, endDate, Calendar.YEAR, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the years.
     *
     * @param startDate
     * @param endDate
     * @param locale
     * @return integer difference in years
     */
    public static long getYearsBetween(Date startDate, Date endDate, Locale locale) {
        // The result is signed and compares only the year fields.
        return diff(startDate, endDate, Calendar.YEAR, locale);
    }

    /**
     * Calculates the difference between the current and the given date to obtain the years.
     *
     * @param endDate
     * @param sDateFormats
     * @return integer difference in years
     */
    public static long getYearsBetween(String endDate, String sDateFormats) {
        return getYearsBetween(endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the difference between the current and the given date to obtain the years.
     *
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in years
     */
    public static long getYearsBetween(String endDate, String sDateFormats, Locale locale) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // The current moment is the start, so an endDate in a past year gives a negative
            // count.
            return diff(new Date(), formatter.parse(endDate), Calendar.YEAR, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Calculates the difference between two dates to obtain the years.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @return integer difference in years
     */
    public static long getYearsBetween(String startDate, String endDate, String sDateFormats) {
        return getYearsBetween(startDate, endDate, sDateFormats, Locale.getDefault());
    }

    /**
     * Calculates the difference between two dates to obtain the years.
     * dateFormat e.g. "M/dd/yy"
     *
     * @param startDate
     * @param endDate
     * @param sDateFormats
     * @param locale
     * @return integer difference in years
     */
    public static long getYearsBetween(String startDate, String endDate, String sDateFormats, Locale locale)
    {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(sDateFormats, locale);
            // The year difference is signed, based on the calendar year fields of the two parsed
            // dates.
            return diff(formatter.parse(startDate), formatter.parse(endDate), Calendar.YEAR, locale);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the difference between two dates for a given calendar unit.
     *
     * @param startDate
     * @param endDate
     * @param iCalendarUnit
     * @return difference with specified time frame of calendar unit
     */
    private static long diff(Date startDate, Date endDate, int iCalendarUnit, Locale locale) {
        // Every unit except YEAR uses the absolute elapsed milliseconds, so argument order does
        // not matter and the result is never negative. YEAR subtracts the calendar year fields and
        // keeps the sign. An unsupported unit gives -1.
        long lReturnValue = 0;
        // Both dates must be non-null; a null argument throws here. The String overloads turn that
        // into -1.
        long lTime1 = startDate.getTime();
        long lTime2 = endDate.getTime();
        long diff = Math.abs(lTime2 - lTime1);
        // These calendars use the default time zone, and only the YEAR case reads them.
        Calendar start = new GregorianCalendar(locale);
        start.setTime(startDate);
        Calendar end = new GregorianCalendar(locale);
        end.setTime(endDate);
        switch (iCalendarUnit) {
        case Calendar.YEAR:
            // Only the year numbers are compared. For example, Dec 31 to Jan 1 of the next year
            // gives 1 year, while Jan 1 to Dec 31 of the same year gives 0.
            lReturnValue = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
            break;
        case Calendar.DATE:
            // This counts whole 86,400,000 ms spans, not calendar dates, and truncates. For
            // example, 47 hours gives 1 day, and 23h59m between two dates gives 0.
            lReturnValue = diff / (24 * 60 * 60 * 1000);
            break;
        case Calendar.HOUR:
            lReturnValue = diff / (60 * 60 * 1000);
            break;
        case Calendar.MINUTE:
            lReturnValue = diff / (60 * 1000);
            break;
        case Calendar.SECOND:
            lReturnValue = diff / 1000;
            break;
        case Calendar.MILLISECOND:
            lReturnValue = diff;
            break;
        default:
            lReturnValue = -1;
        }
        return lReturnValue;
    }

    /**
     * Checks if a year is a leap year, presuming the default locale of the JVM.
     * 
     * @param year
     * @return true if the year is a leap year
     */
    public static boolean isLeapYear(int year) {
        return isLeapYear(year, Locale.getDefault());
    }

    /**
     * Checks if a year is a leap year.
     *
     * @param year
     * @param locale
     * @return true if the year is a leap year
     */
    public static boolean isLeapYear(int year, Locale locale) {
        // The locale has no effect on the answer. GregorianCalendar applies Julian rules before
        // the Gregorian cutover, so 1500 counts as a leap year but 1900 does not.
        GregorianCalendar c = new GregorianCalendar(locale);
        return c.isLeapYear(year);
    }

    /**
     * Method: <code>clearCalendarTime</code>
     * This method will clear the time in the {@link Calendar} object, setting it to midnight
     * in the calendar's time zone.
     * 
     * @param cal -
     *            is the Calendar object of the date to clear time.
     */
    public static void clearCalendarTime(Calendar cal) {
        // HOUR is the 12-hour field. Because HOUR and AM_PM are both set, Calendar resolves the
        // time from them instead of HOUR_OF_DAY. Setting AM makes hour 0 mean midnight, so 3:45:10
        // PM becomes 00:00:00.000. The passed calendar is changed in place.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
    }

    /**
     * Method: <code>clearTime</code>
     * This method will clear the time in the {@link Date} object, presuming the default
     * locale of the JVM. Midnight is taken in the default time zone.
     * 
     * @param date -
     *            is the {@link Date} object of the date which we want to clear time
     * @return the {@link Date} modified date
     */
    public static Date clearTime(Date date) {
        return clearTime(date, Locale.getDefault());
    }

    /**
     * Method: <code>clearTime</code>
     * This method will clear the time in the {@link Date} object. Midnight is taken in the
     * default time zone.
     * 
     * @param date -
     *            is the {@link Date} object of the date which we want to clear time
     * @return the {@link Date} modified date
     */
    public static Date clearTime(Date date, Locale locale) {
        if (date == null) {
            return null;
        }

        // This calendar uses the default time zone, so midnight is computed there and not in UTC.
        Calendar cal = new GregorianCalendar(locale);
        cal.setTime(date);
        DateUtils.clearCalendarTime(cal);
        return cal.getTime();
    }

    /**
     * Forces a date to the end of day (23:59:59).
     * 
     * @param date
     * @return date
     */
    public static Date forceEndOfDay(Date date) {
        return forceEndOfDay(date, Locale.getDefault());
    }

    /**
     * Forces a date to the end of day (23:59:59).
     * 
     * @param date
     * @return date
     */
    public static Date forceEndOfDay(Date date, Locale locale) {
        if (date == null) {
            return null;
        }

        // Calendar.getInstance(locale) uses the default time zone, so "end of day" is taken in
        // that zone.
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        DateUtils.forceEndOfDay(cal);
        return cal.getTime();
    }

    /**
     * Forces a calendar to the end of day (23:59:59).
     * 
     * @param cal
     */
    public static void forceEndOfDay(Calendar cal) {
        // HOUR 11 with PM resolves to 23 on the 24-hour clock. Milliseconds are left as they are,
        // so 08:15:30.250 becomes 23:59:59.250. The calendar is changed in place.
        cal.set(Calendar.HOUR, 11);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.AM_PM, Calendar.PM);
    }

    /**
     * Format the date object using the medium date-time pattern of the default locale.
     * @access public
     * @param dateObject
     * @return String
     */
    public static String formatDateObject(Object dateObject) {
        // Null locale, time zone and format are all replaced by the defaults in the four-argument
        // overload.
        return formatDateObject(dateObject, null, null, null);
    }

    /**
     * Format the date object based on the given date format.
     * @access public
     * @param dateObject
     * @param format should be a valid {@link java.text.SimpleDateFormat} pattern.
     * The medium date-time pattern of the locale is used if null or empty.
     * @return String
     */
    public static String formatDateObject(Object dateObject, String format) {
        return formatDateObject(dateObject, Locale.getDefault(), format);
    }

    /**
     * Format the date object based on the given date format.
     * dateFormat e.g. "M/dd/yy"
     * @access public
     * @param dateObject
     * @param locale
     * @param format should be a valid {@link java.text.SimpleDateFormat} pattern.
     * The medium date-time pattern of the locale is used if null or empty.
     * @return String
     */
    public static String formatDateObject(Object dateObject, Locale locale, String format) {
        return formatDateObject(dateObject, locale, TimeZone.getDefault(), format);
    }

    /**
     * Format the date object based on the given date format.
     * dateFormat e.g. "M/dd/yy"
     * @access public
     * @param dateObject
     * @param locale
     * @param timeZone
     * @param format should be a valid {@link java.text.SimpleDateFormat} pattern.
     * The medium date-time pattern of the locale is used if null or empty.
     * @return String
     */
    public static String formatDateObject(Object dateObject, Locale locale, TimeZone timeZone, String format) {
        // A null dateObject returns null before any format is built, so an invalid pattern is only
        // detected for non-null dates.
        if (dateObject == null) {
            return null;
        }

        // A null locale or timeZone passed by a caller is replaced with the JVM default.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // The chosen pattern is always applied with the resolved locale and time zone.
        DateFormat f = null;
        String theFormat = format;
        if (format == null || format.length() == 0) {
            // The medium date-time pattern is copied into a new SimpleDateFormat, so this call can
            // set its own time zone without changing a shared instance. The cast relies on the JDK
            // returning a SimpleDateFormat for this factory.
            theFormat = ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)).toPattern();
        }
        f = new SimpleDateFormat(theFormat, locale);
        // Without this, the formatter would use the default zone even when another timeZone is
        // given.
        f.setTimeZone(timeZone);
        return formatDateObject(dateObject, f);
    }

    /**
     * Format the date object using the given DateFormat.
     * @access public
     * @param dateObject
     * @param formatter
     * @return String
     */
    public static String formatDateObject(Object dateObject, DateFormat formatter) {
        if (dateObject == null || formatter == null) {
            return null;
        }

        Date theDate = null;
        // A Timestamp is a Date subclass, and only its millisecond part reaches the formatter.
        if (dateObject instanceof java.util.Date
                || dateObject instanceof java.sql.Timestamp) {
            theDate = (Date) dateObject;
        } else if (dateObject instanceof Calendar) {
            theDate = ((Calendar) dateObject).getTime();
        } else if (dateObject instanceof XMLGregorianCalendar) {
            // An XMLGregorianCalendar with no time zone is read in the default zone before
            // formatting.
            theDate = ((XMLGregorianCalendar) dateObject).toGregorianCalendar().getTime();
        } else {
            // Any type other than Date, Calendar or XMLGregorianCalendar is rejected rather than
            // converted with toString.
            throw new IllegalArgumentException("DateObject is not a valid date");
        }

        // The formatter is used exactly as given, including its time zone. DateFormat instances
        // are not thread-safe, so a shared formatter needs outside synchronization.
        return formatter.format(theDate);
    }

    public static Calendar secondsToCalendar(int nSeconds) {
        // The 1000L literal makes the multiplication long, which keeps large inputs from wrapping.
        // For example, 3,000,000 seconds is 3,000,000,000 ms, which is larger than
        // Integer.MAX_VALUE (2,147,483,647). Negative inputs give instants before the epoch.
        Date date = new Date(1000L * nSeconds);
        // The calendar uses the default time zone, but the instant depends only on nSeconds.
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }
    /**
     * The calendar must not be null. Its time zone does not affect the result, because only the
     * instant is used.
     */
    public static int calendarToSeconds(Calendar cal) {
        // Division truncates toward zero, so -1,500 ms gives -1 and 1,999 ms gives 1. The int cast
        // wraps once the seconds exceed Integer.MAX_VALUE.
        return (int) (cal.getTime().getTime()/1000);
    }

}
