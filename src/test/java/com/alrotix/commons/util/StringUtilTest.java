/*
 * Pins down the behaviour of the StringUtil helpers: number and fraction recognition, null and
 * blank checks, comparison and replacement, splitting and joining lists and name-value maps,
 * quoting and escaping, truncation and padding, boolean words, array conversion and hex output.
 * Each test groups related helpers and mixes normal inputs with edge cases such as null, blanks,
 * repeated delimiters and out-of-range numbers. Where a test expects an exception, it is
 * IllegalArgumentException.
 */
package com.alrotix.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void numberAndFractionChecks() {
        assertTrue(StringUtil.isInteger("-42"));
        // Surrounding whitespace makes a string non-numeric, because the input is not trimmed.
        assertFalse(StringUtil.isInteger(" 5"));
        assertFalse(StringUtil.isInteger(null));
        // Exponent notation counts as a float, while a comma used as the decimal separator is
        // rejected.
        assertTrue(StringUtil.isFloat("1e3"));
        assertTrue(StringUtil.isDouble("2.5"));
        assertFalse(StringUtil.isDouble("2,5"));
        // 9999999999 exceeds the int range but fits in a long, and 40000 exceeds the short maximum
        // of 32767.
        assertTrue(StringUtil.isLong("9999999999"));
        assertFalse(StringUtil.isShort("40000"));
        // A simple fraction is an optionally signed numerator and denominator joined by exactly
        // one slash; a mixed number also needs an integer whole part before it.
        assertTrue(StringUtil.isSimpleFraction("-3/4"));
        assertFalse(StringUtil.isSimpleFraction("3/4/5"));
        assertTrue(StringUtil.isMixedNumber("2 3/4"));
        assertFalse(StringUtil.isMixedNumber("2.5 1/2"));
        assertTrue(StringUtil.isFractionalNumber("1/2"));
        assertTrue(StringUtil.isFractionalNumber("1 1/2"));
        assertFalse(StringUtil.isFractionalNumber("1.5"));
    }

    @Test
    public void nullEmptyAndEmailChecks() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        // isEmpty treats whitespace-only text as empty, yet text with real content is not empty
        // even when it is padded.
        assertTrue(StringUtil.isEmpty("  "));
        assertFalse(StringUtil.isNullOrEmpty(" a "));
        assertTrue(StringUtil.isValidEmailAddress("jane@example.com"));
        assertFalse(StringUtil.isValidEmailAddress("jane.example.com"));
        assertFalse(StringUtil.isValidEmailAddress(" "));
        try {
            StringUtil.checkRequiredField("", "name is required");
            fail("an empty required field must throw");
        } catch (IllegalArgumentException e) {
            assertEquals("name is required", e.getMessage());
        }
    }

    @Test
    public void equalsAndReplace() {
        assertTrue(StringUtil.equals(null, null));
        assertFalse(StringUtil.equals(null, "a"));
        assertFalse(StringUtil.equals("a", "A"));
        assertTrue(StringUtil.equals("a", "A", true));
        assertEquals("cOlOr", StringUtil.replace("color", "o", "O", true));
        assertEquals("cOlor", StringUtil.replace("color", "o", "O", false));
        // The replacement is inserted literally, so each single backslash becomes two and no regex
        // replacement escaping is applied.
        assertEquals("a\\\\b\\\\c", StringUtil.replace("a\\b\\c", "\\", "\\\\", true));
        assertEquals("color", StringUtil.replace("color", "x", "y", true));
        // The extra argument 3 is a start index; the r at index 4 lies after it and is still
        // replaced.
        assertEquals("coloR", StringUtil.replace("color", "r", "R", true, 3));
        // The prefix check ignores case.
        assertTrue(StringUtil.startsWith("Hello", "he"));
        assertEquals("cba", StringUtil.reverse("abc"));
        assertEquals("abc", StringUtil.removeSpaces(" a b c "));
    }

    @Test
    public void listsAndNameValueMaps() {
        assertEquals("a, b, c", StringUtil.expandList(new Object[] {"a", "b", "c"}, ", "));
        assertEquals("abcd", StringUtil.expandList(new Object[] {"ab", "cd"}, ""));
        // A null separator falls back to a comma.
        assertEquals("a,b", StringUtil.expandList(Arrays.asList("a", "b"), null));
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("a", "1");
        values.put("b", "2");
        assertEquals("a=1, b=2", StringUtil.makeNVList(values, ", "));
        values.put("c", null);
        // A null value produces the bare key with no equals sign.
        assertEquals("a=1,b=2,c", StringUtil.makeNVList(values, null));
        assertEquals("a,b,c", StringUtil.mapKeysToCSV(values));
        // Empty pieces between delimiters are kept as empty strings, but the trailing empty piece
        // is dropped; the count argument caps the list at 2 items.
        assertEquals(Arrays.asList("a", "", "b"), StringUtil.makeList("a,,b,", ","));
        assertEquals(Arrays.asList("a", ""), StringUtil.makeList("a,,b,", ",", 2));
        assertArrayEquals(new String[] {"x", "y"}, StringUtil.parsetoArray("x;y", ";"));
        assertTrue(StringUtil.isValueInDelimitedList("b", "a,b", ","));
        // Items are not trimmed, so " b" does not match b.
        assertFalse(StringUtil.isValueInDelimitedList("b", "a, b", ","));
        // The position is 1-based, so element 2 of a,b,c is b.
        assertEquals("b", StringUtil.getElementAt("a,b,c", ",", 2));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("a", "b=c");
        map.put("d", "");
        // Only the first equals sign splits a pair, so a=b=c gives key a with value b=c, and a
        // bare key maps to the empty string.
        assertEquals(map, StringUtil.createNVMap("a=b=c&d", "&"));
        assertEquals(map, StringUtil.createNVMap(new String[] {"a=b=c", "d"}));
        try {
            StringUtil.createNVMap("a=1", "");
            fail("a missing delimiter must be rejected");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void quotingEscapingAndXmlNormalizing() {
        // Single quotes are doubled and the whole value is wrapped in single quotes, the form SQL
        // string literals use.
        assertEquals("'O''Brien''s'", StringUtil.requote("O'Brien's"));
        assertEquals("say &#34;hi&#34;", StringUtil.escapeDoubleQuotes("say \"hi\""));
        // The result is double-quoted, with a backslash before each double quote, dollar sign,
        // backtick and backslash, the characters that are special inside a shell double-quoted
        // string.
        assertEquals("\"a\\\"b\\$c\\`d\\\\\"", StringUtil.methodRequote("a\"b$c`d\\"));
        // All five XML special characters become entities and a newline becomes &#10;.
        assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&apos;s &amp; co&#10;&lt;/a&gt;",
                StringUtil.normalizeForXML("<a href=\"x\">Tom's & co\n</a>"));
        assertEquals("", StringUtil.normalizeForXML(null));
        assertEquals("a b", StringUtil.decodeURL("a%20b"));
        // A percent sign with no valid escape after it is left as it is instead of causing an
        // error.
        assertEquals("100%", StringUtil.decodeURL("100%"));
    }

    @Test
    public void truncatingPaddingAndMultiline() {
        // The limit includes the three dots: 12 keeps the nine characters hello big, 10 keeps
        // seven letters, and a limit of 2 leaves only two dots.
        assertEquals("hello big...", StringUtil.truncateNicely("hello big world", 12));
        assertEquals("abcdefg...", StringUtil.truncateNicely("abcdefghijklmnop", 10));
        assertEquals("..", StringUtil.truncateNicely("anything", 2));
        // The count is the number of pad strings added, not the final width, so two zeros go
        // before 7; a negative count adds none.
        assertEquals("007", StringUtil.leftPad("7", "0", 2));
        assertEquals("7", StringUtil.leftPad("7", "0", -1));
        // The last flag decides null handling: when it is true, null passes only with a minimum of
        // 0; when it is false, null passes even with a minimum of 1.
        assertTrue(StringUtil.validateStringLengthRange("ab", 0, 3, true));
        assertTrue(StringUtil.validateStringLengthRange(null, 0, 3, true));
        assertFalse(StringUtil.validateStringLengthRange("abcd", 0, 3, true));
        assertFalse(StringUtil.validateStringLengthRange(null, 1, 3, true));
        assertTrue(StringUtil.validateStringLengthRange(null, 1, 3, false));
        // The expected output puts the break at the space at index 14, the first space at or after
        // position 10 and before 20.
        assertEquals("aaaa bbbb cccc<br> dddd eeee", StringUtil.enableMultiline("aaaa bbbb cccc dddd eeee", "<br>", 10, 20));
        assertEquals("short", StringUtil.enableMultiline("short", "<br>"));
    }

    @Test
    public void booleanWords() {
        // Input is trimmed before matching; off is a recognised boolean word, but not a true one.
        assertTrue(StringUtil.isMatchTrue(" yes "));
        assertFalse(StringUtil.isMatchTrue("off"));
        assertFalse(StringUtil.isMatchTrue(null));
        assertTrue(StringUtil.isBooleanEquivalant("Off"));
        assertFalse(StringUtil.isBooleanEquivalant("maybe"));
    }

    @Test
    public void arrays() throws Exception {
        // The wrapper class chooses the primitive element type of the returned array, which the
        // caller must cast; passing a primitive class itself is rejected.
        assertArrayEquals(new int[] {1, 2}, (int[]) StringUtil.toPrimitiveNumberArray(new String[] {"1", "2"}, Integer.class));
        assertArrayEquals(new double[] {1.5}, (double[]) StringUtil.toPrimitiveNumberArray(new String[] {"1.5"}, Double.class), 0);
        try {
            StringUtil.toPrimitiveNumberArray(new String[] {"1"}, int.class);
            fail("a primitive class must be rejected");
        } catch (IllegalArgumentException expected) {
        }
        // A null element becomes an empty string, and the list and Enumeration overloads keep
        // element order.
        assertArrayEquals(new String[] {"1", "", "x"}, StringUtil.convertToStringArray(new Object[] {1, null, "x"}));
        assertArrayEquals(new String[] {"a", "b"}, StringUtil.convertToStringArray(Arrays.asList("a", "b")));
        assertArrayEquals(new Object[] {"a", "b"}, StringUtil.convertToStringArray(Collections.enumeration(Arrays.asList("a", "b"))));
        // isMatch ignores element order but not length.
        assertTrue(StringUtil.isMatch(new String[] {"a", "b"}, new String[] {"b", "a"}));
        assertFalse(StringUtil.isMatch(new String[] {"a"}, new String[] {"a", "b"}));
        // The array-first contains ignores case, the value-first form takes a case flag, and a
        // null value matches a null element.
        assertTrue(StringUtil.contains(new String[] {"Alpha", "Beta"}, "beta"));
        assertTrue(StringUtil.contains("beta", new String[] {"Alpha", "Beta"}, true));
        assertFalse(StringUtil.contains("beta", new String[] {"Alpha", "Beta"}, false));
        assertTrue(StringUtil.contains(null, new String[] {"a", null}, false));
    }

    @Test
    public void hex() {
        // Each byte is read as unsigned and printed without zero padding, so 10 gives a and (byte)
        // 255 gives ff; a null separator joins the parts with nothing.
        assertEquals("a, ff", StringUtil.hex(new byte[] {10, (byte) 255}, ", "));
        assertEquals("a:ff", StringUtil.hex(new byte[] {10, (byte) 255}, ":"));
        assertEquals("aff", StringUtil.hex(new byte[] {10, (byte) 255}, null));
        assertNull(StringUtil.decodeURL(null));
    }
}
