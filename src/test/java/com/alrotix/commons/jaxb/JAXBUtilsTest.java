/*
 * Round-trips a small JAXB-annotated Item through JAXBUtils marshal and unmarshal over a Writer, a
 * byte stream and a file. It also checks that unmarshalling against a schema rejects a document
 * the schema does not allow.
 */
package com.alrotix.commons.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAXBUtilsTest {

    /**
     * Field access lets JAXB read and write the public fields name and qty directly as child
     * elements of item, in declaration order, which is the order the compact output below expects.
     */
    @XmlRootElement(name = "item")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Item {
        public String name;
        public int qty;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Item item() {
        Item item = new Item();
        item.name = "tea";
        item.qty = 2;
        return item;
    }

    @Test
    public void marshalAndUnmarshalRoundTrip() throws Exception {
        StringWriter writer = new StringWriter();
        JAXBUtils.marshal(item(), writer);
        String xml = writer.toString();
        // The plain marshal call is expected to start its output with an XML declaration.
        assertTrue(xml, xml.startsWith("<?xml"));
        assertEquals("tea", JAXBUtils.unmarshal(xml, Item.class).name);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXBUtils.marshal(item(), out);
        assertEquals(2, JAXBUtils.unmarshal(new ByteArrayInputStream(out.toByteArray()), Item.class).qty);

        File file = folder.newFile("item.xml");
        JAXBUtils.marshal(item(), file);
        assertEquals("tea", JAXBUtils.unmarshal(file, Item.class).name);

        writer = new StringWriter();
        // With both flags false the output has neither declaration nor line breaks and
        // indentation, so the whole document can be compared as one exact string.
        JAXBUtils.marshal(item(), writer, false, false);
        assertEquals("<item><name>tea</name><qty>2</qty></item>", writer.toString());
    }

    @Test
    public void unmarshalWithSchemaRejectsInvalidDocument() throws Exception {
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new StringReader(
                "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='item'><xs:complexType><xs:sequence>"
                        + "<xs:element name='name' type='xs:string'/><xs:element name='qty' type='xs:positiveInteger'/>"
                        + "</xs:sequence></xs:complexType></xs:element></xs:schema>")));
        // The schema types qty as xs:positiveInteger, so 3 passes while -1 below fails validation,
        // which unmarshal reports as a JAXBException.
        assertEquals(3, JAXBUtils.unmarshal("<item><name>a</name><qty>3</qty></item>", Item.class, schema).qty);
        try {
            JAXBUtils.unmarshal("<item><name>a</name><qty>-1</qty></item>", Item.class, schema);
            fail("an invalid document must be rejected");
        } catch (JAXBException expected) {
        }
    }
}
