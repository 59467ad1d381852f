/*
 * Checks that IteratorToEnumeration and EnumerationToIterator give back the same elements in the
 * same order when wrapped around each other either way. It also checks that EnumerationToIterator
 * refuses remove, and that GrowingArrayList.set past the end pads the gap with nulls.
 */
package com.alrotix.commons.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CollectionAdaptersTest {

    @Test
    public void adaptersWalkTheSameElements() {
        List<String> items = Arrays.asList("a", "b", "c");
        // Wrapping twice sends each element through both adapters, so an element dropped or
        // repeated by either one breaks the equality below.
        Iterator it = new EnumerationToIterator(new IteratorToEnumeration(items.iterator()));
        List<Object> walked = new ArrayList<Object>();
        while (it.hasNext()) {
            walked.add(it.next());
        }
        assertEquals(items, walked);
        Enumeration en = new IteratorToEnumeration(new EnumerationToIterator(Collections.enumeration(items)));
        assertEquals(items, Collections.list(en));
        // Collections.list has already drained the chained enumeration, so it must now report no
        // more elements rather than start over.
        assertFalse(en.hasMoreElements());
        try {
            new EnumerationToIterator(Collections.enumeration(items)).remove();
            fail("remove must be refused");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void growingArrayListPadsWithNulls() {
        GrowingArrayList<String> list = new GrowingArrayList<String>(Arrays.asList("a", "b", "c"));
        // Setting index 5 on a three-element list fills indexes 3 and 4 with null and returns null
        // as the previous value, since there was none.
        assertNull(list.set(5, "x"));
        assertEquals(Arrays.asList("a", "b", "c", null, null, "x"), list);
        assertEquals("b", list.set(1, "y"));
        assertEquals("y", list.get(1));
    }
}
