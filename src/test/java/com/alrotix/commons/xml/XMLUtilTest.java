/*
 * Exercises the static helpers of XMLUtil together with DocumentAggregator and FactoryManager,
 * using documents built from string literals, temporary files and a local HTTP server. Documents
 * are mostly made with createDocument or with parse and a fixed flag set. The results are then
 * read back through the same class's getters, XPath and serializers, so each test checks one
 * helper against others. The only shared mutable state is the static factory class fields of
 * FactoryManager, which one test changes and restores in a finally block.
 */
package com.alrotix.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpServer;

public class XMLUtilTest {

    /**
     * Gives each test a fresh temporary directory that JUnit deletes afterwards, so file names
     * like doc.xml can be reused across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parses with the same flag combination that the namespace tests across these files rely on;
     * the prefixed XPath and name checks below use documents made this way.
     */
    private static Document nsDocument(String xml) throws Exception {
        return XMLUtil.parse(new StringReader(xml), false, true, false, false);
    }

    @Test
    public void typedChildGettersParseTextAndDefaultOnEmpty() throws Exception {
        // The xsi and xsd declarations let the xsi:type on <i> be read as a schema type, and the
        // empty <e/> is there to check the defaults the getters return for empty text.
        Element root = XMLUtil.parse(new StringReader("<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><d>2.5</d><i xsi:type='xsd:int'>42</i>"
                + "<b>yes</b><t>2021-03-15T10:20:30Z</t><e/></r>"), false, true, false, false).getDocumentElement();
        // A delta of 0.0 demands exact equality, which holds because 2.5 is exactly representable
        // as a double.
        assertEquals(2.5, XMLUtil.getChildDoubleElementValueByTagName(root, "d"), 0.0);
        assertEquals(Integer.valueOf(42), XMLUtil.getChildIntegerElementValueByTagName(root, "i"));
        assertEquals(Boolean.TRUE, XMLUtil.getChildBooleanElementValueByTagName(root, "b"));
        Calendar t = XMLUtil.getChildDateTimeElementValueByTagName(root, "t");
        // The zone is set to UTC before reading fields because Calendar reports fields in its own
        // zone; the text ends in Z, so the hour reads 10 only in UTC.
        t.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(2021, t.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, t.get(Calendar.MONTH));
        assertEquals(10, t.get(Calendar.HOUR_OF_DAY));
        // An empty element yields 0 rather than null, so intValue() is safe here.
        assertEquals(0, XMLUtil.getChildIntegerElementValueByTagName(root, "e").intValue());
        // An empty element yields a default Calendar instead of null; only the month is checked,
        // January.
        Calendar empty = XMLUtil.getChildDateTimeElementValueByTagName(root, "e");
        assertEquals(Calendar.JANUARY, empty.get(Calendar.MONTH));
        // A child that does not exist at all yields the same default Calendar as an empty one.
        assertEquals(Calendar.JANUARY, XMLUtil.getChildDateTimeElementValueByTagName(root, "missing").get(Calendar.MONTH));
        // The xsi:type value xsd:int maps to "Integer", while <d>, which has no xsi:type, falls
        // back to "String".
        assertEquals("Integer", XMLUtil.getSchemaDataType(XMLUtil.getChildElementByTagName(root, "i")));
        assertEquals("String", XMLUtil.getSchemaDataType(XMLUtil.getChildElementByTagName(root, "d")));
    }

    @Test
    public void parseOfMalformedTextThrowsAndAggregatorMerges() throws Exception {
        try {
            // The end tag </r> does not match the open <unclosed>, so createDocument must throw
            // XMLUtilException with a message.
            XMLUtil.createDocument("<r><unclosed></r>");
            fail();
        } catch (XMLUtilException expected) {
            assertNotNull(expected.getMessage());
        }
        // Three documents are added: two contain a <list> element and one does not, to cover both
        // ways a document is merged.
        DocumentAggregator aggregator = new DocumentAggregator();
        aggregator.addDocument(XMLUtil.createDocument("<a><list><x>1</x></list></a>"));
        aggregator.addDocument(XMLUtil.createDocument("<b><list><y>2</y></list></b>"));
        aggregator.addDocument(XMLUtil.createDocument("<c><z>3</z></c>"));
        // Merging on "list" gives a document whose root is a single <list> holding the children of
        // every source <list>.
        Document merged = aggregator.mergeDocuments("list");
        Element list = merged.getDocumentElement();
        assertEquals("list", list.getNodeName());
        assertEquals("1", XMLUtil.getElementValueByTagName(list, "x"));
        assertEquals("2", XMLUtil.getElementValueByTagName(list, "y"));
        // The source lists' contents are merged into the new root, not nested inside it as further
        // <list> elements.
        assertNull(XMLUtil.getChildElementByTagName(list, "list"));
        // The document with no <list> is added as its whole root element, so <c> appears as a
        // child holding <z>3</z>.
        assertEquals("3", XMLUtil.getElementValueByTagName(XMLUtil.getChildElementByTagName(list, "c"), "z"));
    }

    @Test
    public void factoriesAreBuiltWhenTheRememberedClassCannotBeInstantiated() throws Exception {
        // Both factories are created once first so that FactoryManager has filled its
        // remembered-class fields before they are read.
        FactoryManager.createXMLDocumentBuilderFactory();
        FactoryManager.createTransformerFactory();
        // The field names are used exactly as declared, since reflection fails with
        // NoSuchFieldException on any other spelling.
        Field documentBuilders = FactoryManager.class.getDeclaredField("xmlDocFactoryBuilder");
        Field transformers = FactoryManager.class.getDeclaredField("xmlTransformetFactoryBuilder");
        documentBuilders.setAccessible(true);
        transformers.setAccessible(true);
        Object documentBuilderClass = documentBuilders.get(null);
        Object transformerClass = transformers.get(null);
        // The remembered classes are replaced with JDK-internal implementation classes, which the
        // test expects FactoryManager cannot instantiate; each create call must still return a
        // factory.
        documentBuilders.set(null, Class.forName("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl"));
        transformers.set(null, Class.forName("com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl"));
        try {
            assertNotNull(FactoryManager.createXMLDocumentBuilderFactory());
            assertNotNull(FactoryManager.createTransformerFactory());
        } finally {
            documentBuilders.set(null, documentBuilderClass);
            transformers.set(null, transformerClass);
        }
    }

    @Test
    public void createParseSerializeAndFormat() throws Exception {
        Document doc = XMLUtil.createDocument("<a><b>1</b></a>");
        StringWriter writer = new StringWriter();
        // With false as the last argument the output has no XML declaration, which the exact
        // string match proves.
        XMLUtil.serialize(doc, writer, false);
        assertEquals("<a><b>1</b></a>", writer.toString());
        writer = new StringWriter();
        // The two-argument overload writes an XML declaration first.
        XMLUtil.serialize(doc, writer);
        assertTrue(writer.toString(), writer.toString().startsWith("<?xml"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtil.serialize(doc, out, false);
        // Serializing to bytes and parsing them back must give the same <b> value, so the stream
        // overloads agree with each other.
        Document fromStream = XMLUtil.parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("1", XMLUtil.getElementValueByTagName(fromStream.getDocumentElement(), "b"));
        File file = folder.newFile("doc.xml");
        XMLUtil.serialize(doc, file, false);
        // The file holds exactly the serialized text, read back as UTF-8, with no declaration.
        assertEquals("<a><b>1</b></a>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The byte array includes a declaration that is followed directly by the root, with no
        // line break after "?>".
        assertTrue(new String(XMLUtil.outputXMLDocAsByteArray(doc), StandardCharsets.UTF_8).endsWith("?><a><b>1</b></a>"));
        String formatted = XMLUtil.format(doc, false);
        // format indents each nesting level by four spaces and breaks lines with the platform
        // separator, so on Windows it expects \r\n.
        assertTrue(formatted, formatted.contains("<a>" + System.lineSeparator() + "    <b>1</b>"));
        assertTrue(XMLUtil.format(doc).startsWith("<?xml"));
        // An empty string gives a document with no root element rather than an exception.
        assertNull(XMLUtil.createDocument("").getDocumentElement());
    }

    @Test
    public void documentsFromFilesAndHttp() throws Exception {
        File file = folder.newFile("doc.xml");
        Files.write(file.toPath(), "<a><b>file</b></a>".getBytes(StandardCharsets.UTF_8));
        assertEquals("file", XMLUtil.getElementValueByTagName(XMLUtil.getDocument(file.getPath()).getDocumentElement(), "b"));

        // The handler records one line per request: the method, the Content-Type header and the
        // body, which the checks at the end read.
        List<String> seen = new ArrayList<String>();
        // Port 0 lets the OS pick a free port, which is read back through getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "<a><b>web</b></a>".getBytes(StandardCharsets.UTF_8);
            // /missing gets status 404 but the same body, so any failure must come from the status
            // and not from unparseable content.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("web", XMLUtil.getElementValueByTagName(XMLUtil.getDocument(url + "/doc").getDocumentElement(), "b"));
            // With a timeout of 0 and null for the remaining arguments, the fetched body is
            // returned unchanged as text.
            assertEquals("<a><b>web</b></a>", XMLUtil.getDocumentAsString(url + "/doc", 0, null, null, null));
            try {
                XMLUtil.getDocument(url + "/missing");
                fail("a 404 must throw");
            } catch (XMLUtilException e) {
                // A non-success status is turned into an XMLUtilException whose message starts
                // with the status code in parentheses.
                assertTrue(e.getMessage(), e.getMessage().startsWith("Status (404)"));
            }
            // Posts the XML text with a Content-Type of text/xml; the handler's record below
            // confirms the method, header and body that were sent.
            Document posted = XMLUtil.getDocumentWithPost(url + "/post", "<q/>", 0, "", "", null, "text/xml", null);
            assertEquals("web", XMLUtil.getElementValueByTagName(posted.getDocumentElement(), "b"));
            assertEquals("<a><b>web</b></a>", XMLUtil.getDocumentWithPostAsString(url + "/post", "x=1", 0, null, null, null, "application/xml"));
        } finally {
            // The server is stopped in finally so its port and threads do not outlive the test.
            server.stop(0);
        }
        // The two POSTs are the last two requests, after the GETs above, so they are read from the
        // end of the list.
        assertEquals("POST text/xml <q/>", seen.get(seen.size() - 2));
        assertEquals("POST application/xml x=1", seen.get(seen.size() - 1));
    }

    @Test
    public void transformsWithParameters() throws Exception {
        File xsl = folder.newFile("greet.xsl");
        // The stylesheet declares a parameter greeting that defaults to 'Hello', a media type and
        // no XML declaration, so each transform below can be told apart by its text.
        Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='xml' media-type='text/x-greeting' omit-xml-declaration='yes'/>"
                + "<xsl:param name='greeting' select=\"'Hello'\"/>"
                + "<xsl:template match='/'><out><xsl:value-of select='$greeting'/>, <xsl:value-of select='/who'/></out></xsl:template>"
                + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        Document doc = XMLUtil.createDocument("<who>Jo</who>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("greeting", "Hi");
        // A value passed in the Map replaces the stylesheet default, giving "Hi, Jo".
        Document result = XMLUtil.getTransformedDocument(doc, XMLUtil.getDocument(xsl.getPath()), params);
        assertEquals("Hi, Jo", result.getDocumentElement().getTextContent());
        Properties props = new Properties();
        props.setProperty("greeting", "Hey");
        // The overload that takes a stylesheet path accepts Properties as parameters, giving "Hey,
        // Jo".
        assertEquals("Hey, Jo", XMLUtil.getTransformedDocument(doc, xsl.getPath(), props).getDocumentElement().getTextContent());
        StringWriter writer = new StringWriter();
        XMLUtil.outputXMLTransform(writer, doc, xsl.getPath());
        // No parameters are passed here, so the default 'Hello' is used, and the declaration is
        // left out as the xsl:output asks.
        assertEquals("<out>Hello, Jo</out>", writer.toString());
        // The MIME type is read from the media-type attribute of the stylesheet's xsl:output.
        assertEquals("text/x-greeting", XMLUtil.getMimeType(xsl.getPath()));
    }

    @Test
    public void xpathSelectsWithAndWithoutNamespaces() throws Exception {
        Document doc = XMLUtil.createDocument("<r><a>1</a><a>2</a></r>");
        assertEquals("1", XMLUtil.selectSingleNode(doc, "/r/a").getTextContent());
        assertEquals(2, XMLUtil.selectNodes(doc, "//a").getLength());
        // The third argument of eval is the node used to resolve prefixes; count() gives a number,
        // read through num() and cast to int.
        assertEquals(2, (int) XMLUtil.eval(doc, "count(//a)", doc.getDocumentElement()).num());
        // The malformed expression "/r/[" gives null from the NoError variant instead of an
        // exception.
        assertNull(XMLUtil.selectSingleNodeNoError(doc, "/r/["));
        Document ns = nsDocument("<p:r xmlns:p='urn:p'><p:a>x</p:a><p:a>y</p:a></p:r>");
        // The root element declares p, so it serves as the namespace node that resolves p: in the
        // expressions below.
        Element resolver = ns.getDocumentElement();
        // The positional predicate [2] picks the second p:a, whose text is "y".
        assertEquals("y", XMLUtil.selectSingleNode(ns, "/p:r/p:a[2]", resolver).getTextContent());
        assertEquals(2, XMLUtil.selectNodes(ns, "/p:r/p:a", resolver).getLength());
        // string() of a node-set takes the first node only, so the result is "x", not "xy".
        assertEquals("x", XMLUtil.eval(ns, "string(/p:r/p:a)", resolver).str());
    }

    @Test
    public void elementAndChildGetters() throws Exception {
        // One item carries the p prefix and one does not, their kind values differ only in case,
        // and <other> holds a comment between two text nodes.
        Element root = nsDocument("<r xmlns:p='urn:p'>\n  <p:item name='one' kind='A'>1</p:item>\n"
                + "  <item name='two' kind='a'> 2 </item>\n  <other>x<!--c-->y</other>\n</r>").getDocumentElement();
        // getElementValueByTagName matches the qualified name, prefix included.
        assertEquals("1", XMLUtil.getElementValueByTagName(root, "p:item"));
        // With true, the name is matched on the local name, so the prefixed p:item, which comes
        // first, is found.
        assertEquals("1", XMLUtil.getChildElementByTagName(root, "item", true).getTextContent());
        // Without the flag only the unprefixed <item> matches, and its text keeps its surrounding
        // spaces.
        assertEquals(" 2 ", XMLUtil.getChildElementValueByTagName(root, "item"));
        // "ITEM" matches both items, so this lookup ignores case and the prefix.
        assertEquals(2, XMLUtil.getChildElementsByName(root, "ITEM").size());
        // The attribute value "TWO" finds name='two', so this value comparison ignores case.
        assertEquals(" 2 ", XMLUtil.getChildElementByAttribute(root, "name", "TWO").getTextContent());
        // kind='a' matches both 'A' and 'a', so both elements are returned.
        assertEquals(2, XMLUtil.getChildElementsByAttribute(root, "kind", "a").getLength());
        try {
            // A missing required child throws java.text.ParseException, which the empty catch
            // accepts as the expected outcome.
            XMLUtil.getRequiredChildElement(root, "missing");
            fail("a missing required child must throw");
        } catch (ParseException expected) {
        }
        Element other = XMLUtil.getRequiredChildElement(root, "other");
        // The text of <other> joins "x" and "y" and leaves out the comment between them.
        assertEquals("xy", XMLUtil.extractText(other));
        assertEquals("xy", XMLUtil.getNodeValue(other));
        XMLUtil.setNodeValue(other, "z");
        assertEquals("z", XMLUtil.getNodeValue(other));
        XMLUtil.setText(other, "w");
        // After setText the new text is the element's first child.
        assertEquals("w", other.getFirstChild().getNodeValue());
        Node name = XMLUtil.getChildElementByAttribute(root, "name", "two").getAttributeNode("name");
        // setNodeValue and getNodeValue also work on attribute nodes, not only on elements.
        XMLUtil.setNodeValue(name, "deux");
        assertEquals("deux", XMLUtil.getNodeValue(name));
    }

    @Test
    public void cloneMergeAndAttributes() throws Exception {
        Document target = XMLUtil.createDocument("<home><g name='a'><v>1</v></g></home>");
        Element home = target.getDocumentElement();
        Element source = XMLUtil.createDocument("<src><g name='a'><w/></g><g name='b'/></src>").getDocumentElement();
        // deepMerge matches children by their "name" attribute: the source's g a is merged into
        // the existing g a, and g b is added as new.
        XMLUtil.deepMerge(target, home, "name", source);
        assertEquals(2, XMLUtil.getChildElements(home, "g").size());
        Element a = XMLUtil.getChildElementByNameAttribute(home, "a");
        assertNotNull(XMLUtil.getChildElement(a, "v"));
        // The merged g a holds both its original <v> and the <w> from the source.
        assertNotNull(XMLUtil.getChildElement(a, "w"));

        Element copy = XMLUtil.addChildNode(target, home, "copy");
        // deepClone copies the children of the source root, not the <s> element itself, into copy.
        XMLUtil.deepClone(target, copy, XMLUtil.createDocument("<s><t k='1'>text</t></s>").getDocumentElement());
        // The whitespace around line breaks is stripped, so the check does not depend on format's
        // indentation.
        assertEquals("<copy><t k=\"1\">text</t></copy>", XMLUtil.format(copy, false).replaceAll("\\s*\n\\s*", ""));

        // removeParentElement replaces copy with its own children, which leaves <t> as home's last
        // child.
        assertTrue(XMLUtil.removeParentElement(target, copy));
        assertEquals("t", home.getLastChild().getNodeName());

        Element r = XMLUtil.createDocument("<r a='1' b='2' c='3' d='4'/>").getDocumentElement();
        // All four attributes become properties keyed by attribute name.
        Properties props = XMLUtil.attributesToProperties(r.getAttributes());
        assertEquals(4, props.size());
        assertEquals("3", props.getProperty("c"));
        XMLUtil.clearAllAttributes(r);
        assertEquals(0, r.getAttributes().getLength());
    }

    @Test
    public void validatesAgainstSchemaIncludingClasspathFile() throws Exception {
        // The schema leaves the quantity type to the included types.xsd, so validation works only
        // if that include is resolved.
        String schema = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:include schemaLocation='types.xsd'/>"
                + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='qty' type='quantity'/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
        // The folders are tried in turn to resolve the include; "missing" is there so that one
        // folder that does not resolve it is skipped.
        String[] folders = {"missing", "xsd"};
        XMLUtil.validateAgainstSchema(new StringReader("<order><qty>3</qty></order>"), new StringReader(schema), folders);
        try {
            // qty 0 must violate the quantity type, so validation throws SAXException.
            XMLUtil.validateAgainstSchema(new StringReader("<order><qty>0</qty></order>"), new StringReader(schema), folders);
            fail("an invalid document must be rejected");
        } catch (SAXException expected) {
        }
    }
}
