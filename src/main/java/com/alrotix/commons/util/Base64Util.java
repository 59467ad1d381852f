package com.alrotix.commons.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding.
 */
public class Base64Util {

    /**
     * Encodes the UTF-8 bytes of a string as Base64.
     * 
     * @param s the string
     * @return the Base64 text
     */
    public static String encodeString(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
