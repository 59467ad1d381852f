package com.alrotix.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtilTest {

    @Test
    public void typedChildGettersParseTextAndDefaultOnEmpty() throws Exception {
        Element root = XMLUtil.parse(new StringReader("<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><d>2.5</d><i xsi:type='xsd:int'>42</i>"
                + "<b>yes</b><t>2021-03-15T10:20:30Z</t><e/></r>"), false, true, false, false).getDocumentElement();
        assertEquals(2.5, XMLUtil.getChildDoubleElementValueByTagName(root, "d"), 0.0);
        assertEquals(Integer.valueOf(42), XMLUtil.getChildIntegerElementValueByTagName(root, "i"));
        assertEquals(Boolean.TRUE, XMLUtil.getChildBooleanElementValueByTagName(root, "b"));
        Calendar t = XMLUtil.getChildDateTimeElementValueByTagName(root, "t");
        t.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(2021, t.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, t.get(Calendar.MONTH));
        assertEquals(10, t.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, XMLUtil.getChildIntegerElementValueByTagName(root, "e").intValue());
        Calendar empty = XMLUtil.getChildDateTimeElementValueByTagName(root, "e");
        assertEquals(Calendar.JANUARY, empty.get(Calendar.MONTH));
        assertEquals(Calendar.JANUARY, XMLUtil.getChildDateTimeElementValueByTagName(root, "missing").get(Calendar.MONTH));
        assertEquals("Integer", XMLUtil.getSchemaDataType(XMLUtil.getChildElementByTagName(root, "i")));
    }

    @Test
    public void parseOfMalformedTextThrowsAndAggregatorMerges() throws Exception {
        try {
            XMLUtil.createDocument("<r><unclosed></r>");
            fail();
        } catch (XMLUtilException expected) {
            assertNotNull(expected.getMessage());
        }
        DocumentAggregator aggregator = new DocumentAggregator();
        aggregator.addDocument(XMLUtil.createDocument("<a><list><x>1</x></list></a>"));
        aggregator.addDocument(XMLUtil.createDocument("<b><list><y>2</y></list></b>"));
        Document merged = aggregator.mergeDocuments("list");
        Element list = merged.getDocumentElement();
        assertEquals("list", list.getNodeName());
        assertEquals("1", XMLUtil.getElementValueByTagName(list, "x"));
        assertEquals("2", XMLUtil.getElementValueByTagName(list, "y"));
        assertNull(XMLUtil.getChildElementByTagName(list, "list"));
    }
}
