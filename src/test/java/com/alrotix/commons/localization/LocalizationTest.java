/*
 * Checks the localization classes against resource bundles on the test classpath. Localizer
 * lookups of labels, messages and errors are tested, with placeholder filling and fallback to the
 * key. Further tests cover the single-quote switch, MessageCatalog formatting and parsing of
 * numbers, percentages, currency and dates in German, and collation strength. LocalizationManager
 * returns the same Localizer for equal locales, so settings made on one instance are seen by every
 * later caller for that locale.
 */
package com.alrotix.commons.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.text.Collator;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Test;

public class LocalizationTest {

    /**
     * Built in the JVM default time zone, which the catalog's formatters must use as well for
     * formatTime to give 14:30.
     */
    private static final Date MARCH_15 = new GregorianCalendar(2021, Calendar.MARCH, 15, 14, 30).getTime();

    /**
     * JDK locale data may put a no-break space or a narrow no-break space before % or the euro
     * sign; turning both into plain spaces lets one expected string match either.
     */
    private static String spaces(String s) {
        return s.replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    @Test
    public void localizerLooksUpLabelsMessagesAndErrors() {
        Localizer de = LocalizationManager.getInstance().getLocalizer(Locale.GERMAN);
        // new Locale("de") equals Locale.GERMAN, so the manager must hand back the instance it
        // already holds instead of building another.
        assertSame(de, LocalizationManager.getInstance().getLocalizer(new Locale("de")));
        assertEquals("Hallo", de.getLabel("greeting"));
        // getKey is the reverse lookup, from a label back to its key.
        assertEquals("greeting", de.getKey("Hallo"));
        assertEquals("Willkommen, Jo!", de.getLabel("welcome", new Object[] {"Jo"}));
        assertEquals("Willkommen, Jo!", de.getRequiredLabel("welcome", "Jo"));
        assertEquals("3 Eintr\u00e4ge gespeichert", de.getMessage("saved", new Object[] {3}));
        assertEquals("Pflichtfeld", de.getError("required"));
        // A key missing from the bundle comes back as the key itself for labels, messages and
        // errors alike, while getRequiredLabel below throws instead.
        assertEquals("missing", de.getLabel("missing"));
        assertEquals("missing", de.getMessage("missing", new Object[] {1}));
        assertEquals("missing", de.getError("missing"));
        try {
            de.getRequiredLabel("missing");
            fail("a missing required label must throw");
        } catch (MissingResourceException expected) {
        }
    }

    @Test
    public void singleQuotesAreEscapedOnlyWhenAllowed() {
        Localizer quoting = LocalizationManager.getInstance().getLocalizer(Locale.UK);
        // Only the UK localizer has the flag set, so its apostrophe survives formatting. The
        // Canada localizer keeps the default, where the apostrophe is read as a MessageFormat
        // quote: it vanishes and the {0} after it stays as literal text.
        quoting.setAllowSingleQuotes(true);
        assertEquals("it's x", quoting.getMessage("quote", new Object[] {"x"}));
        assertEquals("its {0}", LocalizationManager.getInstance().getLocalizer(Locale.CANADA).getMessage("quote", new Object[] {"x"}));
    }

    @Test
    public void messageCatalogFormatsAndParsesInItsLocale() throws Exception {
        MessageCatalog catalog = LocalizationManager.getInstance().getLocalizer(Locale.GERMANY).getMessageCatalog();
        // The dot grouping, the decimal comma and the German month name come from the catalog's
        // locale, not from the JVM default.
        assertEquals("Summe 1.234,50 am 15. M\u00e4rz 2021", catalog.formatMessage("total", new Object[] {1234.5, MARCH_15}));
        assertEquals("1.234,5", catalog.formatNumber(1234.5));
        assertEquals(1234.5, catalog.parseNumber("1.234,5").doubleValue(), 0);
        assertEquals("25 %", spaces(catalog.formatPercent(0.25)));
        assertEquals("1.234,50 \u20ac", spaces(catalog.formatCurrency(1234.5)));
        assertEquals("14:30", catalog.formatTime(MARCH_15));
        assertEquals("15.03.21, 14:30", catalog.formatDateTime(MARCH_15));
        // Switching to DateFormat.LONG makes formateDate and parseDate use the written-out month
        // form instead of the numeric one.
        catalog.setDateStyle(DateFormat.LONG);
        assertEquals("15. M\u00e4rz 2021", catalog.formateDate(MARCH_15));
        // Parsing a date-only text gives midnight of that day.
        assertEquals(new GregorianCalendar(2021, Calendar.MARCH, 15).getTime(), catalog.parseDate("15. M\u00e4rz 2021"));
        try {
            // 99 is none of the DateFormat style constants, so it must be refused.
            catalog.setDateStyle(99);
            fail("a bad date style must be rejected");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void missingBundleThrowsMissingResourceException() {
        // Construction with an unknown bundle name is expected to succeed, since it sits outside
        // the try; the failure must come from the first format call.
        MessageCatalog catalog = new MessageCatalog(Locale.GERMANY, "NoSuchBundle");
        try {
            catalog.format("greeting");
            fail("a missing bundle must throw");
        } catch (MissingResourceException expected) {
        }
    }

    @Test
    public void compareFollowsCollatorStrength() {
        MessageCatalog catalog = new MessageCatalog(Locale.GERMANY, Localizer.MESSAGE_BUNDLE_NAME);
        // The default strength tells case apart; PRIMARY ignores case and, as the collation keys
        // show, the umlaut as well.
        assertNotEquals(0, catalog.compare("a", "A"));
        catalog.setCollatorStrength(Collator.PRIMARY);
        assertEquals(0, catalog.compare("a", "A"));
        assertEquals(0, catalog.getCollationKey("\u00e4").compareTo(catalog.getCollationKey("a")));
        try {
            // 42 is no Collator strength constant, so it must be refused.
            catalog.setCollatorStrength(42);
            fail("a bad strength must be rejected");
        } catch (IllegalArgumentException expected) {
        }
    }
}
