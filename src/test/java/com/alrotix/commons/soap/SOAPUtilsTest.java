/*
 * Exercises SOAPUtils: wrapping a payload string in a SOAP 1.2 envelope, building a SOAP fault
 * with code, subcode and detail entries, and handling gzip-compressed messages. Messages are built
 * from MIME headers plus a byte stream, so the headers helper decides whether unzipIfNeeded sees a
 * compressed body. Results are read back through the standard javax.xml.soap and DOM interfaces
 * rather than through SOAPUtils itself.
 */
package com.alrotix.commons.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.xml.namespace.QName;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;
import org.w3c.dom.Element;

import com.alrotix.commons.xml.XMLUtil;

public class SOAPUtilsTest {

    /**
     * A minimal SOAP 1.2 envelope whose body holds one element with the text done, reused as both
     * plain and gzip input.
     */
    private static final String ENVELOPE = "<env:Envelope xmlns:env='http://www.w3.org/2003/05/soap-envelope'><env:Body>"
            + "<r:reply xmlns:r='urn:r'>done</r:reply></env:Body></env:Envelope>";

    /**
     * Builds SOAP 1.2 content headers; with zipped true it adds Content-Encoding gzip, the header
     * the unzip step is tested against.
     */
    private static MimeHeaders headers(boolean zipped) {
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "application/soap+xml; charset=utf-8");
        if (zipped) {
            headers.addHeader("Content-Encoding", "gzip");
        }
        return headers;
    }

    @Test
    public void wrapWithSoapPutsPayloadInBody() throws Exception {
        String wrapped = SOAPUtils.wrapWithSoap("<p:order xmlns:p='urn:o'><p:id>1</p:id></p:order>");
        Element envelope = XMLUtil.parse(new StringReader(wrapped), false, true, false, false).getDocumentElement();
        assertEquals(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE, envelope.getNamespaceURI());
        // The payload must be the Body's very first child, so the wrapper may not put whitespace
        // text before it.
        Element order = (Element) envelope.getElementsByTagNameNS(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE, "Body").item(0).getFirstChild();
        assertEquals("urn:o", order.getNamespaceURI());
        assertEquals("order", order.getLocalName());
        assertEquals("1", order.getTextContent());
    }

    @Test
    public void createFaultWithCodeSubcodeAndTwoDetails() throws Exception {
        Map<QName, Object> details = new LinkedHashMap<QName, Object>();
        details.put(new QName("urn:d", "field", "d"), "name");
        details.put(new QName("urn:d", "reason", "d"), "missing");
        QName subcode = new QName("urn:s", "Invalid", "s");
        // The subcode is passed as an array and the details as a map from element name to text;
        // Sender is the SOAP 1.2 fault code.
        SOAPFault fault = SOAPUtils.createFault("Bad request", new QName[] {subcode}, details, SOAPConstants.SOAP_SENDER_FAULT);
        assertEquals(SOAPConstants.SOAP_SENDER_FAULT, fault.getFaultCodeAsQName());
        assertEquals("Bad request", fault.getFaultString());
        assertEquals(subcode, fault.getFaultSubcodes().next());
        // A LinkedHashMap was used so the entries can be checked in insertion order, field first,
        // then reason.
        Iterator<?> entries = fault.getDetail().getDetailEntries();
        assertEquals("name", ((DetailEntry) entries.next()).getValue());
        assertEquals("missing", ((DetailEntry) entries.next()).getValue());
    }

    @Test
    public void zipHeadersAndUnzip() throws Exception {
        SOAPMessage message = SOAPUtils.createMessage();
        SOAPUtils.addZipHeaders(message);
        assertArrayEquals(new String[] {"gzip, deflate"}, message.getMimeHeaders().getHeader("Accept-Encoding"));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, which writes its trailer; reading the bytes
        // before that would give an incomplete archive.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(ENVELOPE.getBytes(StandardCharsets.UTF_8));
        }
        SOAPMessage unzipped = SOAPUtils.unzipIfNeeded(SOAPUtils.createMessage(headers(true), new ByteArrayInputStream(zipped.toByteArray())));
        assertEquals("done", unzipped.getSOAPBody().getFirstChild().getTextContent());

        SOAPMessage plain = SOAPUtils.createMessage(headers(false), new ByteArrayInputStream(ENVELOPE.getBytes(StandardCharsets.UTF_8)));
        // Without Content-Encoding gzip, the same message instance comes back untouched.
        assertSame(plain, SOAPUtils.unzipIfNeeded(plain));
        assertEquals("done", plain.getSOAPBody().getFirstChild().getTextContent());
    }
}
