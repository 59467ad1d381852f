/*
 * Exercises the Utils helpers for searching object arrays, naming classes, reshaping maps,
 * flattening and de-duplicating arrays, Java serialization and stack-trace text. Each test feeds
 * small literal data and checks exact results, including null inputs and negative start indexes.
 */
package com.alrotix.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class UtilsTest {

    private static class Inner {
    }

    @Test
    public void containsAndIndexOf() {
        // The array holds a null element and a repeated a, so null matching and start positions
        // can both be tested.
        Object[] items = {"a", null, "b", "a"};
        assertTrue(Utils.contains("b", items));
        assertTrue(Utils.contains(null, items));
        assertFalse(Utils.contains("c", items));
        assertFalse(Utils.contains("a", null));
        // Searching from index 1 skips the first a and finds the second one at 3; a start of -5
        // still finds null at 1, so a negative start behaves like 0.
        assertEquals(3, Utils.indexOf(items, "a", 1));
        assertEquals(1, Utils.indexOf(items, null, -5));
        assertEquals(-1, Utils.indexOf(items, "c", 0));
    }

    @Test
    public void classNames() {
        assertEquals("HashMap", Utils.getFinalClassName(new HashMap<String, String>()));
        // For a nested class only the name after the last separator is kept, so the result is
        // Inner, not a name qualified by the outer class.
        assertEquals("Inner", Utils.getFinalClassName(Inner.class));
        assertEquals(null, Utils.getFinalClassName((Object) null));
    }

    @Test
    public void mapsAndArrays() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        data.put("fname", "Jane");
        data.put("age", "30");
        Map<String, String> translate = new HashMap<String, String>();
        translate.put("fname", "firstName");
        // Keys listed in the translation map are renamed and the others are kept; the result is an
        // instance of the class passed in, and a TreeMap fixes the toString order.
        Map translated = Utils.translateMap(data, translate, TreeMap.class);
        assertTrue(translated instanceof TreeMap);
        assertEquals("{age=30, firstName=Jane}", translated.toString());

        Map<String, String> props = new HashMap<String, String>();
        props.put("db.url", "jdbc:x");
        props.put("db.user", "sa");
        props.put("db.pool.size", "5");
        props.put("db.", "empty");
        props.put("other", "x");
        // A key is kept only when the prefix is followed by a non-empty part with no further dots,
        // and the prefix is stripped, so db.pool.size, db. and other are left out.
        Map params = Utils.buildParamMapFromKey(props, "db.");
        assertEquals(2, params.size());
        assertEquals("jdbc:x", params.get("url"));
        assertEquals("sa", params.get("user"));

        assertArrayEquals(new Object[] {1, 2, 3}, Utils.combineArrays(new Object[] {new Object[] {1}, new Object[] {2, 3}}));
        // The output order is not fixed, so the array is sorted before comparing.
        String[] unique = (String[]) Utils.removeDuplicates(new String[] {"a", "b", "a"}, String.class);
        Arrays.sort(unique);
        assertArrayEquals(new String[] {"a", "b"}, unique);
    }

    @Test
    public void serializationAndStackTrace() throws Exception {
        Map<String, Integer> original = new HashMap<String, Integer>();
        original.put("one", 1);
        assertEquals(original, Utils.getSerializedObject(Utils.serializeObject(original)));
        String trace = Utils.getStackTraceAsString(new IllegalStateException("boom"));
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
        // The text must include the frame of this test method, where the exception was created.
        assertTrue(trace, trace.contains("at com.alrotix.commons.util.UtilsTest.serializationAndStackTrace"));
        assertEquals("No stack information given", Utils.getStackTraceAsString(null));
    }
}
