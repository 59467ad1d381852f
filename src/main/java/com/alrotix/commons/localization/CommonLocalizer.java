package com.alrotix.commons.localization;

import java.util.Locale;

/**
 *
 * CommonLocalizer interface.
 */
public interface CommonLocalizer {

    /**
     * Lookup the localized label for the specified key. Uses MessageFormat.
     * If key is not found in the given locale, returns the original key.
     *
     * @param key the key to search for
     * @return a localized string
     */
    String getLabel(String key);

    /**
     * Lookup the localized user message for the specified key. Uses MessageFormat.
     * If key is not found in the given locale, returns the original key.
     *
     * @param key the key to search for
     * @return a localized string
     */
    String getMessage(String key);

    /**
     * Lookup the localized error message for the specified key. Uses MessageFormat.
     * If key is not found in the given locale, returns the original key.
     *
     * @param key the key to search for
     * @return a localized string
     */
    String getError(String key);

    /**
     * Returns the current locale.
     * @return Returns the locale for this localizer.
     */
    Locale getLocale();

}
