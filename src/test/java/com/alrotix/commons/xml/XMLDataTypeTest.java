/*
 * Checks XMLDataType, a wrapper around a DOM document. The first test covers how a default
 * namespace gets a generated prefix that its XPath methods must then use. The second covers
 * loading text, recording parse errors without throwing, and equality, hash and ordering between
 * wrappers. The third covers copying an element taken from another document into an empty wrapper.
 */
package com.alrotix.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;

public class XMLDataTypeTest {

    @Test
    public void defaultNamespaceGetsGeneratedPrefix() throws Exception {
        // The root declares urn:d as its default namespace, so every element is in urn:d but none
        // of them carries a prefix in the source text.
        Document doc = XMLUtil.parse(new StringReader("<root xmlns='urn:d'><item>1</item><item>2</item></root>"), false, true, false, false);
        XMLDataType data = new XMLDataType(doc);
        assertTrue(data.hasNamespaces());
        // The test expects the first default namespace to be given the prefix "ns1", and the
        // mapping to work in both directions.
        assertEquals("ns1", data.GetPrefixForNamespace("urn:d"));
        assertEquals("urn:d", data.GetNamespaceForPrefix("ns1"));
        assertEquals("1", data.selectSingleNode("/ns1:root/ns1:item").getTextContent());
        // An unprefixed path matches only elements in no namespace, so it finds nothing here and
        // gives null rather than throwing.
        assertNull(data.selectSingleNode("/root/item"));
        assertEquals(2, data.selectNodes("//ns1:item").getLength());
        assertEquals(2, (int) data.eval("count(/ns1:root/ns1:item)").num());
    }

    @Test
    public void assignXmlRecordsErrorsAndEqualDocumentsCompareEqual() {
        XMLDataType data = new XMLDataType();
        data.assignXml("<a><b>1</b></a>");
        // An empty string, not null, means the last assignment recorded no error.
        assertEquals("", data.getLastError());
        assertEquals("1", data.selectSingleNode("/a/b").getTextContent());
        // endsWith is used so that any text placed before the root element, such as an XML
        // declaration, does not break the check.
        assertTrue(data.getXmlDocumentContent().endsWith("<a><b>1</b></a>"));

        XMLDataType same = new XMLDataType();
        same.setXmlDocumentContent("<a><b>1</b></a>");
        assertTrue(data.equals(same));
        assertEquals(data.hashCode(), same.hashCode());
        // equals also accepts a plain Document and compares it by content with the wrapped one.
        assertTrue(data.equals(same.getDocument()));
        same.assignXml("<a><b>2</b></a>");
        assertFalse(data.equals(same));
        // Only the signs are compared: whichever way the two differing documents order, swapping
        // the operands must flip the sign.
        assertEquals(-Integer.signum(data.compareTo(same)), Integer.signum(same.compareTo(data)));

        // Malformed text does not throw; the error is stored in getLastError and the wrapper is
        // left empty.
        data.assignXml("<a><b>");
        assertFalse(data.getLastError().isEmpty());
        assertTrue(data.isEmpty());
    }

    @Test
    public void assignNodeOnAnEmptyDocument() throws Exception {
        XMLDataType one = new XMLDataType();
        one.assignNode(XMLUtil.createDocument("<n><m>5</m></n>").getDocumentElement());
        assertEquals("", one.getLastError());
        assertEquals("5", one.selectSingleNode("/n/m").getTextContent());
        XMLDataType six = new XMLDataType();
        six.assignNode(XMLUtil.createDocument("<n><m>6</m></n>").getDocumentElement());
        // Wrappers built from elements with different text (5 and 6) must not be equal.
        assertFalse(one.equals(six));
    }
}
