package com.alrotix.commons.localization;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Description: To use it:<pre>
 *      LocalizationManager manager = LocalizationManager.getInstance();
 *      // get a localizer for the current locale
 *      Localizer localizer = manager.getLocalizer(Locale.getDefault());
 *
 *      // this assumes there is a resource named Labels_en_US.properties
 *      String label = localizer.getLabel("title");
 * </pre>
 *
 * @see Localizer
 */
public class LocalizationManager {
    /** Localizers cached per locale. */
    private static Map<Locale, Localizer> localizers = new HashMap<Locale, Localizer>();
    private static LocalizationManager instance = new LocalizationManager();

    private LocalizationManager() {
    }

    /**
     * Gets singleton instance.
     * @return instance
     */
    public static LocalizationManager getInstance() {
        return instance;
    }

    /**
     * Gets the localizer for given locale.
     *
     * @param locale Locale
     *
     * @return Localizer
     */
    public synchronized Localizer getLocalizer(Locale locale) {
        // Rejected here so that a null key is never cached and does not fail only later, when a
        // catalog loads its bundle.
        if (locale == null) {
            throw new IllegalArgumentException("Locale cannot be null");
        }
        Localizer loc = localizers.get(locale);
        // Equal locales share one cached Localizer, so settings made on it, such as single-quote
        // escaping, reach every caller of this manager.
        if (loc == null) {
            loc = new Localizer(locale);
            localizers.put(locale, loc);
        }
        return loc;
    }

    public synchronized void clear() {
        // After clearing, the next lookup builds fresh Localizers whose catalogs load their
        // bundles again.
        localizers.clear();
    }

    public synchronized int size() {
        return localizers.size();
    }
}
