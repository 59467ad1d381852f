/*
 * Builds a SAML 2.0 response holding a signed assertion, places it in the WS-Security header of
 * SOAP 1.2 messages, and sends three requests to local web-service endpoints, printing each
 * request and reply. buildObjects must run first, because the request methods read the static
 * factories, assertion and response it sets. Each request method re-signs the shared assertion,
 * puts it in the shared response's assertion list, converts that response to a DOM element and
 * copies it into a wsse:Security header, then adds its own body. Replies marked as gzip are
 * decompressed before the body is checked for a SOAP fault, whose code and reason are printed
 * instead of the result.
 */
package com.alrotix.commons.security.SAML2;

import com.alrotix.commons.collection.MultiValueHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Response;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Element;

public class HTTPTest {

    /**
     * Built once by buildObjects and then changed in place by every request method, which re-signs
     * the assertion and re-adds it to the response.
     */
    private static Assertion assertion;
    private static Response response;
    private static SOAPConnectionFactory sfc;
    private static SOAPFactory sf;
    private static MessageFactory mf;

    /**
     * The calls run in this order; an exception from any step skips the steps after it and only
     * its stack trace is printed.
     */
    public static void main(String[] args) {
        try {
            buildObjects();

            getSchedule();

            getContainerList();

            getScheduleDefForStudy();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Both factories use SOAP 1.2 so the envelopes they build match each other. The validity
     * window runs from now to eight hours later; an assertion built at 09:00 is valid until, but
     * not at, 17:00.
     */
    public static void buildObjects() throws ConfigurationException, SOAPException {
        sf = SOAPFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
        sfc = SOAPConnectionFactory.newInstance();
        mf = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);

        DateTime now = new DateTime();
        SAMLWriter writer = new SAMLWriter();
        writer.setResponseID(UUID.randomUUID().toString());
        writer.setResponseIssueInstant(now);
        writer.setResponseDestination("http://www.vendor.example/stratasl/idp");
        writer.setResponseIssuer("http://www.vendor.example");
        writer.setResponseStatus("urn:oasis:names:tc:SAML:2.0:status:Success");

        writer.setAssertionID(UUID.randomUUID().toString());
        writer.setAssertionConditionNotBefore(now);
        writer.setAssertionConditionNotOnOrAfter(now.plusHours(8));
        writer.setAssertionIssueInstant(now);
        writer.setAssertionIssuer("http://www.vendor.example");
        writer.setAssertionVersion("2.0");

        MultiValueHashMap customAttributes = new MultiValueHashMap();
        SAMLAttributeName name = new SAMLAttributeName("uid", "LogonID");
        customAttributes.put(name, "jdoe");
        name = new SAMLAttributeName("cn", "Common Name");
        customAttributes.put(name, "Jane Doe");

        // The same name object is passed to six puts, so all six role values are stored under one
        // attribute name rather than as six separate attributes.
        name = new SAMLAttributeName("strataSLRole");
        customAttributes.put(name, "Independent Statistician");
        customAttributes.put(name, "Author");
        customAttributes.put(name, "Statistician");
        customAttributes.put(name, "Approver");
        customAttributes.put(name, "Administrator");
        customAttributes.put(name, "Randomization Coordinator");

        writer.setAssertionAttributes(customAttributes);

        // The assertion is built apart from the response container; each request method adds it to
        // the response only after signing it.
        assertion = writer.buildAssertion();

        response = writer.buildResponseContainer();

    }

    /**
     * With supportsZip true, the Accept-Encoding header asks the server for a gzip or deflate
     * reply; unzipIfNeeded undoes gzip. All three callers pass true.
     */
    private static SOAPMessage createMessage(boolean supportsZip) throws SOAPException {
        SOAPMessage sm = mf.createMessage();

        if (supportsZip) {
            sm.getMimeHeaders().addHeader("Accept-Encoding", "gzip, deflate");
        }

        return sm;
    }

    public static void getSchedule() throws Exception {
        SOAPMessage sm = createMessage(true);
        SOAPEnvelope envelope = sm.getSOAPPart().getEnvelope();

        SOAPHeader header = envelope.getHeader();

        SOAPElement security = header.addChildElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

        // Signing comes before the response is converted to a DOM element, so the copy in the
        // header carries the signature.
        signAssertion(assertion);

        // The list is not cleared here. Because this is the first request after buildObjects, it
        // holds just this assertion. The later methods clear it first.
        response.getAssertions().add(assertion);

        Element samlElem = SAMLWriter.convertResponseToElement(response);
        // createElement copies the DOM element into a SOAPElement that can be attached to this
        // message's header.
        SOAPElement elem = sf.createElement(samlElem);
        security.addChildElement(elem);

        SOAPBody body = sm.getSOAPBody();
        Name bodyName = envelope.createName("schedule-request", "s", "http://www.vendor.example/stratasl/schemas/v1.0/schedule");

        SOAPBodyElement bodyElement = body.addBodyElement(bodyName);
        bodyElement.setTextContent("1"); // id value

        // saveChanges makes the MIME headers and content reflect the edits above before the
        // message is printed and sent.
        sm.saveChanges();

        sm.writeTo(System.out);

        URL endpoint = new URL("http://localhost:8080/stratasl/api/ws/getSchedule");
        SOAPConnection connection = sfc.createConnection();
        // This local response shadows the static SAML response, which stays unchanged for the next
        // request.
        SOAPMessage response = connection.call(sm, endpoint);
        // The connection can be closed at once because call returns the whole reply as a message.
        connection.close();

        response = unzipIfNeeded(response);

        if (response.getSOAPBody().hasFault()) {
            System.out.println("**** START FAULT *****");
            SOAPFault fault = response.getSOAPBody().getFault();
            System.out.println("Fault Code: " + fault.getFaultCode());
            // The reason text is looked up in the locale the fault itself reports.
            System.out.println("Fault Reason: " + fault.getFaultReasonText(fault.getFaultStringLocale()));
            System.out.println("**** END FAULT *****");

        } else {

            System.out.println();
            System.out.println("RESULTS");
            response.writeTo(System.out);
        }

    }

    /**
     * Only the first Content-Encoding value is checked, ignoring case. A gzip message is written
     * out to bytes, read back through GZIPInputStream, and rebuilt with the original MIME headers.
     * Any other message is returned as it is.
     */
    private static SOAPMessage unzipIfNeeded(SOAPMessage zipped) throws Exception {
        SOAPMessage message = zipped;
        String[] hVals = zipped.getMimeHeaders().getHeader("Content-Encoding");
        if (hVals != null && hVals.length > 0 && hVals[0].equalsIgnoreCase("gzip")) {
            System.out.println("MESSAGES WAS ZIPPED");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            zipped.writeTo(out);
            byte[] barr = out.toByteArray();
            InputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(barr));
            message = mf.createMessage(zipped.getMimeHeaders(), gzipStream);

        }
        return message;
    }

    public static void getContainerList() throws Exception {
        SOAPMessage sm = createMessage(true);
        SOAPEnvelope envelope = sm.getSOAPPart().getEnvelope();

        SOAPHeader header = envelope.getHeader();

        SOAPElement security = header.addChildElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

        signAssertion(assertion);

        // Clearing first leaves the newly signed assertion as the only one, not a second copy next
        // to the one added by the earlier request.
        response.getAssertions().clear();
        response.getAssertions().add(assertion);

        Element samlElem = SAMLWriter.convertResponseToElement(response);
        SOAPElement elem = SOAPFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createElement(samlElem);
        security.addChildElement(elem);

        SOAPBody body = sm.getSOAPBody();
        Name bodyName = envelope.createName("container-list-request", "cl", "http://www.vendor.example/stratasl/schemas/v1.0/container-list");

        SOAPBodyElement bodyElement = body.addBodyElement(bodyName);
        // The body's text is the id sent with this request.
        bodyElement.setTextContent("100"); // id value

        sm.saveChanges();

        sm.writeTo(System.out);

        URL endpoint = new URL("http://localhost:8080/stratasl/api/ws/getContainerList");
        SOAPConnection connection = sfc.createConnection();
        SOAPMessage response = connection.call(sm, endpoint);
        connection.close();

        response = unzipIfNeeded(response);

        if (response.getSOAPBody().hasFault()) {
            System.out.println("**** START FAULT *****");
            SOAPFault fault = response.getSOAPBody().getFault();
            System.out.println("Fault Code: " + fault.getFaultCode());
            System.out.println("Fault Reason: " + fault.getFaultReasonText(fault.getFaultStringLocale()));
            System.out.println("**** END FAULT *****");

        } else {

            System.out.println();
            System.out.println("RESULTS");
            response.writeTo(System.out);
        }

    }

    /**
     * A new signer is made on each call, and it reads keystore.jks from the context class loader
     * again each time. It signs with the key under alias "test" and changes the assertion passed
     * in.
     */
    private static void signAssertion(Assertion assertion) throws SAMLSignerException {
        SAMLSigner signer = new SAMLSigner();
        signer.setKeyStorePassword("KEYSTORE_PASSWORD");
        signer.setSigningCertificateAlias("test");
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("keystore.jks");
        signer.setKeystoreLocation(is);
        signer.signAssertion(assertion);

    }

    public static void getScheduleDefForStudy() throws Exception {
        SOAPMessage sm = createMessage(true);
        SOAPEnvelope envelope = sm.getSOAPPart().getEnvelope();

        SOAPHeader header = envelope.getHeader();

        SOAPElement security = header.addChildElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

        signAssertion(assertion);

        response.getAssertions().clear();
        response.getAssertions().add(assertion);

        Element samlElem = SAMLWriter.convertResponseToElement(response);
        SOAPElement elem = sf.createElement(samlElem);
        security.addChildElement(elem);

        SOAPBody body = sm.getSOAPBody();

        // The request element sits in the schedule namespace under prefix s. The xsi and study
        // declarations on it let its children use those prefixes.
        SOAPElement requestElement = body.addChildElement("generated-schedule-definitions-for-study-request", "s", "http://www.vendor.example/stratasl/schemas/v1.0/schedule");
        requestElement.addNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        requestElement.addNamespaceDeclaration("study", "http://www.vendor.example/stratasl/schemas/v1.0/study");

        // The study prefix here resolves through the declaration made on the request element just
        // above.
        SOAPElement e = requestElement.addChildElement("study-id", "study");
        e.setTextContent("ABC123456"); // id value

        requestElement.addChildElement(e);

        sm.saveChanges();

        sm.writeTo(System.out);

        // This request posts to a different endpoint path than the other two. It still uses the
        // same connection factory and the same reply handling.
        URL endpoint = new URL("http://localhost:8080/stratasl/api/ws/getSchedulesForStudy");
        SOAPConnection connection = sfc.createConnection();
        SOAPMessage response = connection.call(sm, endpoint);
        connection.close();

        response = unzipIfNeeded(response);

        if (response.getSOAPBody().hasFault()) {
            System.out.println("**** START FAULT *****");
            SOAPFault fault = response.getSOAPBody().getFault();
            System.out.println("Fault Code: " + fault.getFaultCode());
            System.out.println("Fault Reason: " + fault.getFaultReasonText(fault.getFaultStringLocale()));
            System.out.println("**** END FAULT *****");

        } else {

            System.out.println();
            System.out.println("RESULTS");
            response.writeTo(System.out);
        }

    }

}
