package com.alrotix.commons.localization;

import java.text.CollationKey;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:
 *
 * <p>This class manages a single ResourceBundle for a locale, together
 * with locale-specific number, date and time formatters and a collator.
 * The ResourceBundle is loaded on first use with the default
 * application class loader.</p>
 *
 * @see Localizer
 */

public class MessageCatalog {
    public static final Logger LOG = LoggerFactory.getLogger(MessageCatalog.class);

    /**
     * The current locale...used in all formatters.
     */
    private Locale currentLocale;

    /**
     * This is the name of the ResourceBundle.
     */
    private String bundleName;

    /**
     * The style of the output of formateDate() and formatDateTime().
     * Choices are S(DateFormat.SHORT), M(DateFormat.MEDIUM),
     * L(DateFormat.LONG), and F(DateFormat.FULL).
     * The default is S.
     */
    private int dateStyle = DateFormat.SHORT;

    /**
     * The style of the output of formatTime() and formatDateTime().
     * Choices are S(DateFormat.SHORT), M(DateFormat.MEDIUM),
     * L(DateFormat.LONG), and F(DateFormat.FULL).
     * The default is S.
     */
    private int timeStyle = DateFormat.SHORT;

    /**
     * The current collator strength.
     * The default is TERTIARY
     */
    private int collatorStrength = Collator.TERTIARY;

    /**
     * These are the various formatters used for all of the work.
     */
    private ResourceBundle resourceBundle;

    /**
     * One MessageFormat is reused for every pattern. Each getMessageFormatter call replaces its
     * pattern, so a returned formatter holds its pattern only until the next call on this catalog.
     */
    private MessageFormat messageFormatter;

    private Collator collator;


    /**
     * Whether single quotes in resources are escaped before formatting.
     */
    private boolean allowSingleQuotes = false;


    /**
     * Setting this to true will automatically quote single quotes in localized strings
     * (ie., "it's" becomes "it''s").
     * @param allowSingleQuotes if true, will automatically quote single quotes in localized strings
     */
    public void setAllowSingleQuotes(boolean allowSingleQuotes) {
        this.allowSingleQuotes = allowSingleQuotes;
    }


    /**
     * Create an MessageCatalog object.
     *
     * @param locale_ The local to use.
     * @param bundleName_ The name of the bundle files.
     */
    public MessageCatalog(Locale locale_, String bundleName_) {
        currentLocale = locale_;
        bundleName = bundleName_;
    }

    /**
     * Create an MessageCatalog object.
     *
     * @param language  The string for the language to use.
     * @param bundleName_  The name of the bundle files.
     */
    public MessageCatalog(String language, String bundleName_) {
        this(new Locale(language), bundleName_);
    }

    /**
     * Create an MessageCatalog object.
     *
     * @param language  The string for the language to use.
     * @param country The string for the country to use
     * @param bundleName_  The name of the bundle files.
     */
    public MessageCatalog(String language, String country, String bundleName_) {
        this(new Locale(language, country), bundleName_);
    }

    /**
     * Create an MessageCatalog object.
     *
     * @param language  The string for the language to use.
     * @param country The string for the country to use
     * @param variant What variant to use?
     * @param bundleName_  The name of the bundle files.
     */
    public MessageCatalog(String language, String country, String variant, String bundleName_) {
        this(new Locale(language, country, variant), bundleName_);
    }

    /**
     * If the key is present, return the raw resource string (with single quotes
     * escaped if enabled). If it is not present, throw a MissingResourceException.
     *
     * @return the localized string
     *
     * @throws MissingResourceException
     */
    private String getResource(String key)
            throws MissingResourceException {
        // getString throws MissingResourceException for an absent key, and getResourceBundle
        // throws it when the bundle could not be loaded.
        String resource = getResourceBundle().getString(key);
        // Doubling makes MessageFormat print a literal apostrophe: "it's {0}" becomes "it''s {0}"
        // and formats as "it's x". Without it, the lone quote opens a quoted section and the
        // output is "its {0}". Doubling also turns any intended quoting in the resource into
        // literal quotes.
        if ((resource != null) && (allowSingleQuotes == true)) {
            resource = resource.replaceAll("'", "''");
        }

        return resource;
    }

    /**
     * Retrieve an entry from the ResourceBundle.
     * This uses, the stored MessageFormatter.
     * The arguments are substituted into the string.
     * If the key is present, return it, but if not, throws an exception.
     *
     * @param key The name of the entry in the ResourceBundle.
     * @param args additional parameters.
     *
     * @return The translated string or throws an exception
     * @throws MissingResourceException throws
     */
    public String getRequiredMessage(String key, Object... args)
            throws MissingResourceException {
        // With no extra arguments, args is an empty array, so placeholders print as {0}, {1} and
        // so on.
        return getMessageFormatter(getResource(key)).format(args);
    }

    /**
     * Retrieve an entry from the ResourceBundle.
     * This uses, the stored MessageFormatter.
     * No substitutions are performed on the string.
     * If the key is not present, return the key string (i.e. this IS NOT a missing key catalog).
     *
     * @param key The name of the entry in the ResourceBundle.
     *
     * @return The result of looking up the key in a ResourceBundle.
     */
    public String format(String key) {
        // A missing key returns the key unformatted. A missing bundle makes this call throw
        // MissingResourceException rather than fall back.
        if (!getResourceBundle().containsKey(key)) {
            return key;
        }

        // With null args, any placeholder stays as literal text, so "Hello {0}" formats as "Hello
        // {0}".
        return formatMessage(key, null);
    }

    /**
     * Retrieve an entry from the ResourceBundle.
     * Perform subtitutions on the string.
     * This uses, the stored MessageFormatter.
     *
     * @param pattern The String containing the simple pattern.
     * @param args This array of arguments.
     *
     * @return The result of looking up the key in a ResourceBundle.
     *
     * @see #getResource
     */
    public String formatMessage(String pattern, Object[] args) {
        // The pattern argument is used as a bundle key; the resource text found under it is what
        // MessageFormat parses. An absent key throws MissingResourceException.
        return getMessageFormatter(getResource(pattern)).format(args);
    }

    /**
     * Format an number.
     *
     * @param num The number to be formatted.
     *
     * @return The result as a String.
     */
    public String formatNumber(long num) {
        return getNumberFormatter().format(num);
    }

    /**
     * Format an number.
     *
     * @param num The number to be formatted.
     *
     * @return The result as a String.
     */
    public String formatNumber(double num) {
        return getNumberFormatter().format(num);
    }

    /**
     * Format a percent (e.g., 48%).
     *
     * @param num The number to be formatted.
     *
     * @return The result as a String.
     */
    public String formatPercent(double num) {
        return getPercentFormatter().format(num);
    }

    /**
     * Format an currency.
     *
     * @param num The number to be formatted.
     *
     * @return The result as a String.
     */
    public String formatCurrency(long num) {
        return getCurrencyFormatter().format(num);
    }

    /**
     * Format an currency.
     *
     * @param num The number to be formatted.
     *
     * @return The result as a String.
     */
    public String formatCurrency(double num) {
        return getCurrencyFormatter().format(num);
    }

    /**
     * Format an Date/Time.
     *
     * @param date The Date to be formatted.
     *
     * @return The result as a String.
     */
    public String formatDateTime(Date date) {
        return getDateTimeFormatter().format(date);
    }

    /**
     * Format a date (only).
     *
     * @param date The date to be formatted.
     *
     * @return The result as a String.
     */
    public String formateDate(Date date) {
        return getDateFormatter().format(date);
    }

    /**
     * Format a time (only).
     *
     * @param date The date (really the time) to be formatted.
     *
     * @return The result as a String.
     */
    public String formatTime(Date date) {
        return getTimeFormatter().format(date);
    }

    /**
     * Parse a date (only).
     *
     * @param s The string to be parsed.
     *
     * @return The result as a Date.
     */
    public Date parseDate(String s)
            throws ParseException {
        // Parsing follows the current date style and locale; text that cannot be parsed throws
        // ParseException.
        return getDateFormatter().parse(s);
    }

    /**
     * Parse a time (only).
     *
     * @param s The string (a time) to be parsed.
     *
     * @return The result as a Date.
     */
    public Date parseTime(String s)
            throws ParseException {
        return getTimeFormatter().parse(s);
    }

    /**
     * Parse a number.
     *
     * @param s The string to be parsed.
     *
     * @return The result as a Number.
     */
    public Number parseNumber(String s)
            throws ParseException {
        return getNumberFormatter().parse(s);
    }

    /**
     * Set the style for date strings.
     * The value of 's' should be SHORT, MEDIUM, LONG, or FULL (
     * defaults to SHORT).
     *
     * @param s  Is the style.
     */
    public void setDateStyle(int s) {
        // Only the four DateFormat constants are accepted; any other value throws and leaves the
        // style unchanged. Formatters are built per call, so a new style applies to the next
        // format or parse.
        if ((s == DateFormat.SHORT) ||
                (s == DateFormat.MEDIUM) ||
                (s == DateFormat.LONG) ||
                (s == DateFormat.FULL)) {
            dateStyle = s;
        } else {
            throw new IllegalArgumentException("Invalid date style");
        }
    }

    /**
     * Set the style for time strings.
     * The value of 's' should be SHORT, MEDIUM, LONG, or FULL (
     * defaults to SHORT).
     *
     * @param s  Is the style.
     */
    public void setTimeStyle(int s) {
        // Same rule as setDateStyle, for the time style.
        if ((s == DateFormat.SHORT) ||
                (s == DateFormat.MEDIUM) ||
                (s == DateFormat.LONG) ||
                (s == DateFormat.FULL)) {
            timeStyle = s;
        } else {
            throw new IllegalArgumentException("Invalid time style");
        }
    }

    /**
     * Set the strength for the Collator.
     * The collator strengths are:
     * <ul>
     * <li>PRIMARY   base letters
     * <li>SECONDARY accents
     * <li>TERTIARY  case
     * <li>IDENTICAL  (e.g., all will be "different")
     * </ul>
     *
     * @param strength  The desired collator strength.
     */
    public void setCollatorStrength(int strength) {
        if ((strength != Collator.PRIMARY) &&
                (strength != Collator.SECONDARY) &&
                (strength != Collator.TERTIARY) &&
                (strength != Collator.IDENTICAL)) {
            throw new IllegalArgumentException("Invalid strength supplied");
        }

        collatorStrength = strength;
        // Dropping the cached collator makes the next getCollator call build a new instance.
        collator = null;
    }

    /**
     * Get the locale.
     *
     * @return the locale used for this localizer
     */
    public Locale getLocale() {
        return currentLocale;
    }


    /**
     * Fetch the ResourceBundle.
     *
     * If one has already been found, return it.  If not,
     * try to locate the resources (searching from the most-local files
     * back to the most-general files.
     *
     * @return The resource bundle.
     * @throws MissingResourceException if none could be found.
     */
    public ResourceBundle getResourceBundle() {
        try {
            // Once loaded, the bundle is kept for the life of the catalog. If loading fails, the
            // field stays null, so every later call retries the load and logs the error again.
            if (resourceBundle == null) {
                resourceBundle = ResourceBundle.getBundle(bundleName, currentLocale);
            }
        } catch (MissingResourceException e) {
            // we aren't guaranteed that they will have resource bundles for all the different sections, so...
            LOG.error("*** MISSING RESOURCE BUNDLE: Unable to find message file " + bundleName + " for locale " + currentLocale);
            throw e;
        }

        return resourceBundle;
    }


    /**
     * Get the MessageFormatter and initialize it if necessary.
     * The argument is applied as the formatter's pattern.
     *
     * @param pattern  A message formatting pattern.  The formatter is applied to this.
     *
     * @return The MessageFormat object.
     */
    public MessageFormat getMessageFormatter(String pattern) {
        if (messageFormatter == null) {
            messageFormatter = new MessageFormat(pattern, currentLocale);
        } else {
            messageFormatter.applyPattern(pattern);
        }

        return messageFormatter;
    }


    /**
     * Create a NumberFormat for the current locale.
     *
     * @return The NumberFormat object.
     */
    public NumberFormat getNumberFormatter() {
        // Built per call, so changes a caller makes to the returned formatter never reach later
        // calls.
        return NumberFormat.getNumberInstance(currentLocale);
    }

    /**
     * Create a currency NumberFormat for the current locale.
     *
     * @return The NumberFormat object.
     */
    public NumberFormat getCurrencyFormatter() {
        return NumberFormat.getCurrencyInstance(currentLocale);
    }

    /**
     * Create a percent NumberFormat for the current locale.
     *
     * @return The NumberFormat object.
     */
    public NumberFormat getPercentFormatter() {
        return NumberFormat.getPercentInstance(currentLocale);
    }


    /**
     * Create a date/time DateFormat using the current date and time styles.
     *
     * @return The DateTimeFormat object.
     */
    public DateFormat getDateTimeFormatter() {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, currentLocale);
    }

    /**
     * Create a date DateFormat using the current date style.
     *
     * @return The DateFormat object.
     */
    public DateFormat getDateFormatter() {
        return DateFormat.getDateInstance(dateStyle, currentLocale);
    }

    /**
     * Create a time DateFormat using the current time style.
     *
     * @return The TimeFormat object.
     */
    public DateFormat getTimeFormatter() {
        return DateFormat.getTimeInstance(timeStyle, currentLocale);
    }


    /**
     * Get the Collator and initialize it if necessary.
     *
     * @return The Collator object.
     */
    public Collator getCollator() {
        if (collator == null) {
            collator = Collator.getInstance(currentLocale);
        }

        // Strength is reapplied on every call, so the cached collator always matches
        // collatorStrength.
        collator.setStrength(collatorStrength);

        return collator;
    }

    /**
     * Compare the strings.  The results are according to the rules set for
     * the Catalog (i.e., accent and other rules).
     *
     * @param s1 The first string for the Collator.
     * @param s2 The second first string for the Collator.
     *
     * @return Negative number if s1<s2, 0 if s1==s2, and positive if s1>s2.
     */
    public int compare(String s1, String s2) {
        // Zero means equal at the current strength; at PRIMARY, for example, "a" and "A" compare
        // equal.
        return getCollator().compare(s1, s2);
    }


    /**
     * Create a comparision key for the string.  The results are according to the rules set for
     * the Catalog (i.e., accent and other rules).  The advantage to making a comparison ket is
     * it is much faster if only several keys will be used in a lot of comparisons
     *
     * @param s The string for the Collator.
     *
     * @return The collator key.  If one has many strings used in many comparisons, it is better to
     * convert the strings to CollatorKeys
     */
    public CollationKey getCollationKey(String s) {
        // Called for its side effect, because the field below is still null before the first
        // getCollator call.
        getCollator();  //make sure the collator has been initialized

        return collator.getCollationKey(s);
    }


    /**
     * Overrides java.lang.Object.toString()
     *
     * @return String representation of this MessageCatalog
     */
    @Override
    public String toString() {
        return "MESSAGECATALOG [locale=" + currentLocale + ",msgfile=" + bundleName + "]";
    }
}
