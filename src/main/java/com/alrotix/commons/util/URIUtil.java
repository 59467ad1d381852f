package com.alrotix.commons.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of whole URIs: delimiters and existing escapes are kept.
 */
public class URIUtil {

    private static final String ALLOWED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=";

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Percent-escapes, as UTF-8, the characters that may not stand in a URI.
     * 
     * @param uri the uri
     * @return the encoded uri
     */
    public static String encode(String uri) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uri.length(); i++) {
            char c = uri.charAt(i);
            if (ALLOWED.indexOf(c) >= 0 || isEscape(uri, i)) {
                sb.append(c);
            } else {
                for (byte b : codePointBytes(uri, i)) {
                    sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
                }
                i += Character.charCount(uri.codePointAt(i)) - 1;
            }
        }
        return sb.toString();
    }

    /**
     * Turns %XX escapes back into characters, read as UTF-8; a + stays as it is.
     * 
     * @param uri the uri
     * @return the decoded uri
     */
    public static String decode(String uri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < uri.length(); i++) {
            if (isEscape(uri, i)) {
                out.write(Integer.parseInt(uri.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(codePointBytes(uri, i));
                i += Character.charCount(uri.codePointAt(i)) - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] codePointBytes(String uri, int i) {
        return new String(Character.toChars(uri.codePointAt(i))).getBytes(StandardCharsets.UTF_8);
    }

    private static boolean isEscape(String uri, int i) {
        return uri.charAt(i) == '%' && i + 2 < uri.length()
                && Character.digit(uri.charAt(i + 1), 16) >= 0 && Character.digit(uri.charAt(i + 2), 16) >= 0;
    }
}
