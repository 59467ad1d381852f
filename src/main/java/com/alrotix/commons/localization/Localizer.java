package com.alrotix.commons.localization;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the primary class used to lookup localized strings. Labels, messages
 * and errors are read from the Labels, Messages and Errors resource bundles
 * for the locale.
 * <p>
 * Keys are case sensitive. It's advisable to name labels in camel case.
 * <p>
 *
 * @see MessageCatalog
 */
public class Localizer implements CommonLocalizer {
    private static Logger LOG = LoggerFactory.getLogger(Localizer.class);
    public static final String MESSAGE_BUNDLE_NAME = "Messages";
    public static final String ERROR_BUNDLE_NAME = "Errors";
    public static final String LABEL_BUNDLE_NAME = "Labels";
    private MessageCatalog labels = null;
    private MessageCatalog messages = null;
    private MessageCatalog errors = null;
    private Locale locale;
    /**
     * Default false: resource text goes to MessageFormat as written, so a lone apostrophe starts a
     * quoted section.
     */
    private boolean allowSingleQuotes = false;

    /**
     * Static, so one map serves every Localizer, every locale and all three catalogs. A value
     * produced by two keys maps to whichever key was looked up last.
     */
    private static Map reverseLookupMap = null;

    static {
        reverseLookupMap = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Setting this to true will automatically quote single quotes in localized strings
     * (ie., "it's" becomes "it''s").
     * @param allowSingleQuotes if true, will automatically quote single quotes in localized strings
     */
    public void setAllowSingleQuotes(boolean allowSingleQuotes) {
        // The flag is copied into each catalog only when that catalog is first built, so call this
        // before the first lookup; catalogs already created keep their old setting.
        this.allowSingleQuotes = allowSingleQuotes;
    }

    /**
     * Creates a new Localizer with the specified locale.
     *
     * @param locale the current locale.
     */
    public Localizer(Locale locale) {
        this.locale = locale;
    }

    /**
     * Create a new Localizer for the locale on the HttpServletRequest.
     *
     * @param request the servlet request that give me the locale
     */
    public Localizer(HttpServletRequest request) {
        // Uses the preferred locale that the servlet container reports for the request.
        this(request.getLocale());
    }

    /**
     * Returns the current locale.
     * @return Returns the locale for this localizer.
     */
    @Override
    public Locale getLocale() {
        return locale;
    }

    /**
     *  "en" for ex.
     * @return language
     */
    public String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * Get the label for the specified key. If it's not found, a
     * MissingResourceException is thrown.
     *
     * @param key the lookup key
     * @param extra stuff to pass in
     * @return the value as a String.
     * @throws MissingResourceException
     */
    public String getRequiredLabel(String key, Object... extra)
        throws MissingResourceException {
        String label = getLabelCatalog().getRequiredMessage(key, extra);
        // Only successful lookups reach this line; a missing key throws before the map is touched.
        reverseLookupMap.put(label, key);
        return label;
    }


    /**
     * Lookup the localized label for the specified id. If it's not found,
     * return the original key.
     *
     * @param key the lookup key
     * @return the value as a String.
     */
    @Override
    public String getLabel(String key) {
        try {
            String label = getLabelCatalog().format(key);
            // When the key is missing, format returns the key itself, so the map then records the
            // key against itself.
            reverseLookupMap.put(label, key);
            return label;
        } catch (Throwable t) {
            // Throwable is caught so that a missing bundle or a malformed pattern never reaches
            // the caller; the key is returned as fallback text.
            LOG.warn("Unable to localize label '{}' reason: {}", key, t.getMessage());
            return key;
        }
    }

    /**
     * Lookup the value for the given key and format it with the parameters.
     *
     * @param key the key being formatted.
     * @param args the array of parameters to plug into the string.
     *
     * @return the String to use for this key.
     */
    public String getLabel(String key, Object[] args) {
        try {
            // Unlike getLabel(String), this overload throws for a missing key, which is caught
            // below. It records nothing in the reverse map, so getKey cannot resolve its output.
            return getLabelCatalog().formatMessage(key, args);
        } catch (Throwable t) {
            LOG.warn("Unable to localize label '{}' reason: {}", key , t.getMessage());
            return key;
        }
    }

    /**
     * Returns an instance of MessageCatalog for looking up labels.
     *
     * @return a MessageCatalog
     *
     * @see MessageCatalog
     */
    public MessageCatalog getLabelCatalog() {
        if (labels == null) {
            labels = new MessageCatalog(locale, LABEL_BUNDLE_NAME);
            labels.setAllowSingleQuotes(allowSingleQuotes);
        }

        return labels;
    }

    /**
     * Lookup the localized string for the specified key. If it's not found,
     * return the original key.
     *
     * @param key the lookup key
     * @return the value as a String.
     */
    @Override
    public String getMessage(String key) {
        try {
            // Same fallback and reverse-map rules as getLabel(String).
            String value = getMessageCatalog().format(key);
            reverseLookupMap.put(value, key);
            return value;
        } catch (Throwable t) {
            LOG.warn("Unable to localize message '{}' reason: {}", key , t.getMessage());
            return key;
        }
    }

    /**
     * Lookup the value for the given key and format it with the parameters.
     *
     * @param key the key being formatted.
     * @param args the array of parameters to plug into the string.
     *
     * @return the String to use for this key.
     */
    public String getMessage(String key, Object[] args) {
        try {
            return getMessageCatalog().formatMessage(key, args);
        } catch (Throwable t) {
            LOG.warn("Unable to localize message '{}' reason: {}'", key , t.getMessage());
            return key;
        }
    }

    /**
     * Returns an instance of MessageCatalog for looking up strings for the
     * current locale.
     *
     * @return a MessageCatalog
     *
     * @see MessageCatalog
     */
    public MessageCatalog getMessageCatalog() {
        if (messages == null) {
            messages = new MessageCatalog(locale, MESSAGE_BUNDLE_NAME);
            messages.setAllowSingleQuotes(allowSingleQuotes);
        }

        return messages;
    }

    /**
     * Lookup the localized error for the specified key. If it's not found, return
     * the original key.
     *
     * @param key the lookup key
     * @return the value as a String.
     */
    @Override
    public String getError(String key) {
        try {
            String error = getErrorCatalog().format(key);
            reverseLookupMap.put(error, key);
            return error;
        } catch (Throwable t) {
            LOG.warn("Unable to localize error '{}' reason: {}", key , t.getMessage());
            return key;
        }
    }

    /**
     * Lookup the value for the given key and format it with the parameters.
     *
     * @param key the key being formatted.
     * @param args the array of parameters to plug into the string.
     *
     * @return the String to use for this key.
     */
    public String getError(String key, Object[] args) {
        try {
            return getErrorCatalog().formatMessage(key, args);
        } catch (Throwable t) {
            LOG.warn("Unable to localize error '{}' reason: {}", key , t.getMessage());
            return key;
        }
    }

    /**
     * Returns an instance of MessageCatalog for looking up strings. Error catalogs
     * read from the Errors_[language]_[country] files.
     *
     * @return a MessageCatalog
     *
     * @see MessageCatalog
     */
    public MessageCatalog getErrorCatalog() {
        if (errors == null) {
            errors = new MessageCatalog(locale, ERROR_BUNDLE_NAME);
            errors.setAllowSingleQuotes(allowSingleQuotes);
        }

        return errors;
    }

    /**
     * Overrides java.lang.Object.toString()
     *
     * @return String representation of this Localizer
     */
    @Override
    public String toString() {
        return "LOCALIZER [" + locale + "]";
    }

    /**
     * Returns the resource bundle key associated with a translated value.
     * 
     * @param val Translated value
     * @return Resource bundle key associated with the translated value
     */
    public String getKey(String val) {
        // Null for any value never produced by getLabel, getMessage, getError or getRequiredLabel
        // on any Localizer.
        return (String) reverseLookupMap.get(val);
    }
}
