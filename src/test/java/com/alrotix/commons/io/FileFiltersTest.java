/*
 * Exercises FileDescriptor and the two filename filters on files made in a JUnit temporary folder.
 * Listed names are sorted before comparing, because File.list and listFiles give no fixed order.
 * The expected lists show that each filter lets the directory sub through whatever its pattern.
 */
package com.alrotix.commons.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFiltersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String[] names(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        // Sorting makes the comparison independent of the order in which the file system returns
        // entries.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void fileDescriptorRecordsPathNameAndTime() throws Exception {
        File file = folder.newFile("a.txt");
        // The modified time is set to a fixed value so that getModified can be compared exactly;
        // the boolean result of setLastModified is not checked.
        file.setLastModified(1600000000000L);
        FileDescriptor descriptor = new FileDescriptor(file);
        assertEquals(file.getAbsolutePath(), descriptor.getPath());
        assertEquals("a.txt", descriptor.getName());
        assertEquals(1600000000000L, descriptor.getModified());
    }

    @Test
    public void filtersSelectFiles() throws Exception {
        for (String name : new String[] {"a.txt", "b.xml", "Report1.CSV", "report22.csv", "c.java"}) {
            folder.newFile(name);
        }
        folder.newFolder("sub");
        File dir = folder.getRoot();

        assertArrayEquals(new String[] {"a.txt", "b.xml", "sub"},
                names(dir.listFiles(new MultiExtensionFileFilter(new String[] {".txt", ".xml"}))));
        // A null extension array accepts everything: five files plus the sub folder make six.
        assertEquals(6, dir.listFiles(new MultiExtensionFileFilter(null)).length);

        // With false, report?.csv matches Report1.CSV but not report22.csv, since ? stands for
        // exactly one character and case is ignored. With true below, *.csv matches only the
        // lower-case report22.csv.
        String[] listed = dir.list(new WildcardFileFilter("report?.csv", false));
        Arrays.sort(listed);
        assertArrayEquals(new String[] {"Report1.CSV", "sub"}, listed);
        listed = dir.list(new WildcardFileFilter("*.csv", true));
        Arrays.sort(listed);
        assertArrayEquals(new String[] {"report22.csv", "sub"}, listed);
        listed = dir.list(new WildcardFileFilter("*", true));
        assertEquals(6, listed.length);
    }
}
