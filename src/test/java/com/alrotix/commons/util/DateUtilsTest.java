/*
 * Pins down the behaviour of the DateUtils helpers: conversions between Date, Calendar, SQL types,
 * XMLGregorianCalendar and strings; calendar facts such as the last day of a month or the week of
 * the year; offsets written as a number plus a unit letter; and the distance between two instants.
 * Most fixed dates come from the date helper and so are in the JVM's default time zone, while the
 * XML and epoch-millisecond cases are in UTC. Many parse failures are reported as -1, as the
 * current time or as the unchanged input instead of as exceptions, and the tests check those
 * fallbacks.
 */
package com.alrotix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

    /**
     * GregorianCalendar months are zero-based, so callers pass Calendar constants; the constructor
     * leaves milliseconds at zero, hence the explicit set.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, millis);
        return cal.getTime();
    }

    private static final Date MARCH_15 = date(2021, Calendar.MARCH, 15, 14, 30, 0, 0);

    @Test
    public void xmlDateTimeConversions() throws Exception {
        XMLGregorianCalendar xgc = DateUtils.createXMLGregorianCalendarFromXMLDateTime("2021-03-15T14:30:00Z");
        assertEquals(2021, xgc.getYear());
        assertEquals(3, xgc.getMonth());
        // 1615818600000 ms is 2021-03-15T14:30:00Z: 18701 days reach midnight at 1615766400000,
        // and 14.5 hours add 52200000 ms.
        long utc = 1615818600000L;
        assertEquals(utc, DateUtils.createCalendarFromXMLDateTime("2021-03-15T14:30:00Z").getTimeInMillis());
        assertEquals(utc, DateUtils.convertXMLGregorianCalendarToDate(xgc).getTime());
        assertEquals(utc, DateUtils.convertXMLGregorianCalendarToSQLDate(xgc).getTime());
        XMLGregorianCalendar fromDate = DateUtils.convertDateToXMLGregorianCalendar(MARCH_15);
        // MARCH_15 is in local time, so this round trip only shows that converting to
        // XMLGregorianCalendar and back keeps the same instant.
        assertEquals(MARCH_15, DateUtils.convertXMLGregorianCalendarToDate(fromDate));
        Calendar cal = new GregorianCalendar();
        cal.setTime(MARCH_15);
        assertEquals(fromDate, DateUtils.convertCalendarToXMLGregorianCalendar(cal));
        assertNull(DateUtils.createXMLGregorianCalendarFromXMLDateTime(null));
        assertNull(DateUtils.convertDateToXMLGregorianCalendar(null));
        assertNull(DateUtils.convertXMLGregorianCalendarToSQLDate(null));
    }

    @Test
    public void sqlTimestampAndStringConversions() {
        // The calendar is derived from MARCH_15, so every comparison in this block concerns the
        // same local instant.
        Calendar cal = DateUtils.convertUtilDateToCalendar(MARCH_15);
        java.sql.Date sqlDate = DateUtils.convertCalendarToSqlDate(cal);
        assertEquals(MARCH_15.getTime(), sqlDate.getTime());
        assertEquals(cal, DateUtils.convertSqlDateToCalendar(sqlDate));
        Timestamp timestamp = new Timestamp(MARCH_15.getTime() + 123);
        assertEquals(MARCH_15.getTime() + 123, DateUtils.convertTimestampToCalendar(timestamp).getTimeInMillis());
        assertEquals(MARCH_15.getTime() + 123, DateUtils.convertTimeStampToUtilDate(timestamp).getTime());

        // The Locale variant also applies that locale's week rules; for France the week starts on
        // Monday.
        Calendar french = DateUtils.convertStringToCalendar("15/03/2021 14:30", "dd/MM/yyyy HH:mm", Locale.FRANCE);
        assertEquals(MARCH_15, french.getTime());
        assertEquals(Calendar.MONDAY, french.getFirstDayOfWeek());
        long before = System.currentTimeMillis();
        // An unparsable string does not throw; the result is a calendar at the current time, hence
        // the check against a time taken just before.
        assertTrue(DateUtils.convertStringToCalendar("not a date", "dd/MM/yyyy").getTimeInMillis() >= before);

        assertEquals("2020-12-31", DateUtils.convertDateStringFormat("12/31/2020", "MM/dd/yyyy", "yyyy-MM-dd"));
        // Source and target locales are separate: the US locale parses Dec, and the French one
        // prints the abbreviated month as déc.
        assertEquals("31 d\u00e9c. 2020", DateUtils.convertDateStringFormat("Dec/31/2020", DateUtils.sDATE_FORMAT_MMM_DD_YYYY,
                Locale.US, "dd MMM yyyy", Locale.FRANCE));
        // When the input does not match the source pattern, the original string is returned as it
        // was.
        assertEquals("31-12-2020", DateUtils.convertDateStringFormat("31-12-2020", "MM/dd/yyyy", "yyyy-MM-dd"));
        assertEquals(String.valueOf(new GregorianCalendar().get(Calendar.YEAR)), DateUtils.getSystemDate("yyyy"));
    }

    @Test
    public void monthWeekAndDayFacts() {
        // 2020 is a leap year, so February ends on the 29th.
        assertEquals(29, DateUtils.getLastDayOfMonth("15/02/2020", "dd/MM/yyyy"));
        assertEquals(31, DateUtils.getLastDayOfMonth(date(2021, Calendar.JANUARY, 31, 0, 0, 0, 0)));
        assertEquals(-1, DateUtils.getLastDayOfMonth("bad", "dd/MM/yyyy"));
        assertEquals(-1, DateUtils.getLastDayOfMonth((Date) null));
        assertEquals(1, DateUtils.getFirstDayOfMonth(MARCH_15));
        assertEquals(-1, DateUtils.getFirstDayOfMonth("bad", "dd/MM/yyyy"));
        // 1 March 2021 is day 31 + 28 + 1 = 60, since 2021 is not a leap year.
        assertEquals(60, DateUtils.getDayOfYear("01/03/2021", "dd/MM/yyyy"));
        assertEquals(-1, DateUtils.getDayOfYear("bad", "dd/MM/yyyy"));
        assertEquals(Calendar.MONDAY, DateUtils.getDayOfWeek(MARCH_15));
        assertEquals(Calendar.MONDAY, DateUtils.getDayOfWeek("15/03/2021", "dd/MM/yyyy"));
        // Week numbers depend on the locale. Germany uses Monday-first weeks with at least four
        // days in week one, so 15 March 2021 is week 11. The US counts the Sunday-first week
        // holding 1 January as week one, which gives 12.
        assertEquals(11, DateUtils.getWeekInYear(MARCH_15, Locale.GERMANY));
        assertEquals(12, DateUtils.getWeekInYear(MARCH_15, Locale.US));
        // March 2021 begins on a Monday, so with Monday-first weeks the 15th opens week 3.
        assertEquals(3, DateUtils.getWeekInMonth("15/03/2021", "dd/MM/yyyy", Locale.GERMANY));
        assertEquals(-1, DateUtils.getWeekInMonth("bad", "dd/MM/yyyy"));
    }

    @Test
    public void dateOffsetBySuffix() {
        Date start = date(2021, Calendar.MARCH, 15, 14, 30, 0, 0);
        // Unit letters are case-sensitive where it matters: m is minutes and M months, lower-case
        // s moves only the millisecond field (500s gives 500 ms) and upper-case S is seconds. d/D,
        // y/Y and h/H mean the same in either case, and a minus sign goes backwards.
        assertEquals(date(2021, Calendar.MARCH, 15, 14, 32, 0, 0), DateUtils.dateOffset(start, "2m"));
        assertEquals(date(2021, Calendar.APRIL, 15, 14, 30, 0, 0), DateUtils.dateOffset(start, "1M"));
        assertEquals(date(2021, Calendar.MARCH, 18, 14, 30, 0, 0), DateUtils.dateOffset(start, "3d"));
        assertEquals(date(2021, Calendar.MARCH, 12, 14, 30, 0, 0), DateUtils.dateOffset(start, "-3D"));
        assertEquals(date(2022, Calendar.MARCH, 15, 14, 30, 0, 0), DateUtils.dateOffset(start, "1y"));
        assertEquals(date(2020, Calendar.MARCH, 15, 14, 30, 0, 0), DateUtils.dateOffset(start, "-1Y"));
        assertEquals(date(2021, Calendar.MARCH, 15, 14, 30, 0, 500), DateUtils.dateOffset(start, "500s"));
        assertEquals(date(2021, Calendar.MARCH, 15, 14, 29, 52, 0), DateUtils.dateOffset(start, "-8S"));
        assertEquals(date(2021, Calendar.MARCH, 15, 16, 30, 0, 0), DateUtils.dateOffset(start, "2h"));
        assertEquals(date(2021, Calendar.MARCH, 15, 11, 30, 0, 0), DateUtils.dateOffset(start, "-3H"));
        // An unknown unit leaves an equal date, while a missing number or a null offset returns
        // the very same instance.
        assertEquals(start, DateUtils.dateOffset(start, "5x"));
        assertSame(start, DateUtils.dateOffset(start, "d"));
        assertSame(start, DateUtils.dateOffset(start, null));
    }

    @Test
    public void betweenFamily() {
        Date start = date(2021, Calendar.MARCH, 15, 0, 0, 0, 0);
        // end is start plus 2 days, 3 hours, 4 minutes, 5 seconds and 6 ms, that is 51 hours, 3064
        // minutes or 183845 seconds.
        Date end = new Date(start.getTime() + ((((2 * 24 + 3) * 60 + 4) * 60 + 5) * 1000L) + 6);
        assertEquals(2, DateUtils.getDaysBetween(start, end));
        // The day count ignores argument order, and each unit count drops the remainder below that
        // unit.
        assertEquals(2, DateUtils.getDaysBetween(end, start));
        assertEquals(51, DateUtils.getHoursBetween(start, end));
        assertEquals(51 * 60 + 4, DateUtils.getMinutesBetween(start, end));
        assertEquals((51 * 60 + 4) * 60 + 5, DateUtils.getSecondsBetween(start, end));
        assertEquals(((51 * 60 + 4) * 60 + 5) * 1000L + 6, DateUtils.getMilliSecondsBetween(start, end));
        String format = "dd/MM/yyyy HH:mm";
        // The string overloads parse both ends with the given format; the minute-precision format
        // has no seconds, so the minute count is exactly 3064.
        assertEquals(2, DateUtils.getDaysBetween("15/03/2021 00:00", "17/03/2021 03:04", format));
        assertEquals(51, DateUtils.getHoursBetween("15/03/2021 00:00", "17/03/2021 03:04", format));
        assertEquals(3064, DateUtils.getMinutesBetween("15/03/2021 00:00", "17/03/2021 03:04", format));
        assertEquals(3064 * 60, DateUtils.getSecondsBetween("15/03/2021 00:00", "17/03/2021 03:04", format));
        assertEquals(3064 * 60000L, DateUtils.getMilliSecondsBetween("15/03/2021 00:00", "17/03/2021 03:04", format));
        assertEquals(-1, DateUtils.getDaysBetween("bad", "17/03/2021 03:04", format));
        // Years between compares calendar years, not elapsed time: one minute across New Year
        // counts as 1, the reverse order gives -1, and two dates inside 2021 give 0.
        assertEquals(1, DateUtils.getYearsBetween("31/12/2020 23:59", "01/01/2021 00:00", format));
        assertEquals(-1, DateUtils.getYearsBetween(date(2021, 0, 1, 0, 0, 0, 0), date(2020, 11, 31, 0, 0, 0, 0)));
        assertEquals(0, DateUtils.getYearsBetween(date(2021, 0, 1, 0, 0, 0, 0), date(2021, 11, 31, 0, 0, 0, 0)));
        // The result is only bounded above because the exact count depends on when the calls run.
        assertTrue(DateUtils.getDaysBetween(DateUtils.dateOffset("5d")) <= 5);
    }

    @Test
    public void leapYearsClearTimeAndEndOfDay() {
        // Century years are leap years only when divisible by 400: 2000 is one, 1900 is not.
        assertTrue(DateUtils.isLeapYear(2000));
        assertTrue(DateUtils.isLeapYear(2024));
        assertFalse(DateUtils.isLeapYear(1900));
        assertFalse(DateUtils.isLeapYear(2023));
        Date afternoon = date(2021, Calendar.MARCH, 15, 15, 45, 10, 250);
        assertEquals(date(2021, Calendar.MARCH, 15, 0, 0, 0, 0), DateUtils.clearTime(afternoon));
        // forceEndOfDay sets the time to 23:59:59 but keeps the 250 ms, unlike clearTime, which
        // zeroes the milliseconds too.
        assertEquals(date(2021, Calendar.MARCH, 15, 23, 59, 59, 250), DateUtils.forceEndOfDay(afternoon));
        assertNull(DateUtils.clearTime(null));
        assertNull(DateUtils.forceEndOfDay((Date) null));
    }

    @Test
    public void formatDateObjectAcceptsDateTypes() throws Exception {
        String format = "yyyy-MM-dd HH:mm";
        assertEquals("2021-03-15 14:30", DateUtils.formatDateObject(MARCH_15, format));
        assertEquals("2021-03-15 14:30", DateUtils.formatDateObject(DateUtils.convertUtilDateToCalendar(MARCH_15), format));
        assertEquals("2021-03-15 14:30", DateUtils.formatDateObject(DateUtils.convertDateToXMLGregorianCalendar(MARCH_15), format));
        Date utc = new Date(1615818600000L);
        // The same instant printed in UTC and in Paris differs by one hour, because on 15 March
        // 2021 Paris is still at UTC+1.
        assertEquals("2021-03-15 14:30", DateUtils.formatDateObject(utc, Locale.US, TimeZone.getTimeZone("UTC"), format));
        assertEquals("2021-03-15 15:30", DateUtils.formatDateObject(utc, Locale.US, TimeZone.getTimeZone("Europe/Paris"), format));
        assertEquals("15 mars 2021", DateUtils.formatDateObject(MARCH_15, Locale.FRANCE, "d MMMM yyyy"));
        assertNull(DateUtils.formatDateObject(null));
        // Only date-like objects are accepted; a String throws IllegalArgumentException even when
        // it holds a well-formed date.
        try {
            DateUtils.formatDateObject("2021-03-15", format);
            fail("a string is not a date object");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void secondsAndCalendar() {
        // 3000000 seconds is 3000000000 ms, beyond the int range, hence the long literal.
        Calendar cal = DateUtils.secondsToCalendar(3000000);
        assertEquals(3000000000L, cal.getTimeInMillis());
        assertEquals(3000000, DateUtils.calendarToSeconds(cal));
        // -1500 ms gives -1 second, which shows the conversion truncates towards zero instead of
        // flooring to -2.
        cal.setTimeInMillis(-1500);
        assertEquals(-1, DateUtils.calendarToSeconds(cal));
    }
}
