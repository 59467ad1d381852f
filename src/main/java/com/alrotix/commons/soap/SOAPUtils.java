package com.alrotix.commons.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.Detail;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;

/**
 * Utility for creating and manipulating SOAP envelopes
 */
public class SOAPUtils {
	private static final String UTF_8 = "UTF-8";

	private static final String CONTENT_ENCODING = "Content-Encoding";
	private static final String GZIP = "gzip";
	private static final String ACCEPT_ENCODING = "Accept-Encoding";

	// Set accepted encodings to gzip first
	private static final String GZIP_DEFLATE = GZIP + ", deflate";

	public enum FAULT_DIRECTION {
		SENDER, RECEIVER
	};

	/**
	 * Create a SOAPMessage from an input stream and HTTP headers.
	 * 
	 * @param headers
	 *            Header entries for the soap message
	 * @param inputStream
	 *            data for soap message contents
	 * @return Created SOAPMessage
	 * @throws SOAPUtilsException
	 *             On parsing error
	 */
	public static SOAPMessage createMessage(MimeHeaders headers, InputStream inputStream) throws SOAPUtilsException {
		if (headers == null) {
			throw new IllegalArgumentException("MimeHeaders cannot be null");
		}
		if (inputStream == null) {
			throw new IllegalArgumentException("InputStream cannot be null");
		}

		try {
			// Always SOAP 1.2. A fresh MessageFactory is made on each call, and both parse and I/O
			// failures are wrapped.
			return MessageFactory.newInstance(javax.xml.soap.SOAPConstants.SOAP_1_2_PROTOCOL).createMessage(headers, inputStream);
		} catch (SOAPException se) {
			throw new SOAPUtilsException(se.getMessage(), se);
		} catch (IOException ioe) {
			throw new SOAPUtilsException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Create a default SOAP message
	 * 
	 * @return Created SOAPMessage
	 * @throws SOAPUtilsException
	 *             Processing error
	 */
	public static SOAPMessage createMessage() throws SOAPUtilsException {
		try {
			return MessageFactory.newInstance(javax.xml.soap.SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		} catch (SOAPException se) {
			throw new SOAPUtilsException(se.getMessage(), se);
		}
	}

	/**
	 * Takes a XML document and places it within the outer node of the body of the
	 * soap message
	 * 
	 * @param payload
	 *            Document payload to be put in the outer body node
	 * @return The final soap message with body payload as a UTF-8 string
	 * @throws SOAPUtilsException
	 *             Processing error
	 */
	public static String wrapWithSoap(String payload) throws SOAPUtilsException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		wrapWithSoap(payload, bos);
		try {
			// The serialized envelope is decoded as UTF-8.
			return bos.toString(UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new SOAPUtilsException(e.getMessage(), e);
		}
	}

	/**
	 * Takes a XML document and places it within the outer node of the body of the
	 * soap message
	 * 
	 * @param out
	 *            Destination Where the final soap with body payload will be
	 *            streamed to
	 * @param payload
	 *            Document payload to be put in the outer body node
	 * @throws SOAPUtilsException
	 *             Processing error
	 */
	public static void wrapWithSoap(String payload, OutputStream out) throws SOAPUtilsException {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the payload's element namespaces once it is moved into the
			// SOAP body.
			builderFactory.setNamespaceAware(true);
			// Do not resolve external entities from the payload
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// XInclude and entity-reference expansion are turned off as well, so the parsed tree
			// holds only what the payload itself contains.
			builderFactory.setXIncludeAware(false);
			builderFactory.setExpandEntityReferences(false);

			// Encodes the payload as UTF-8 before parsing. A null payload throws
			// NullPointerException, which the catch below turns into a SOAPUtilsException.
			InputStream stream = new ByteArrayInputStream(payload.getBytes(UTF_8));

			Document doc = builderFactory.newDocumentBuilder().parse(stream);

			SOAPMessage soapMessage = createMessage();
			SOAPEnvelope envelope = soapMessage.getSOAPPart().getEnvelope();

			SOAPBody body = envelope.getBody();
			// The document's root element becomes the body content; doc should not be reused after
			// this call.
			body.addDocument(doc);

			soapMessage.writeTo(out);

		} catch (Exception e) {
			throw new SOAPUtilsException(e.getMessage(), e);
		}

	}

	/**
	 * Examines a soap messages header content-encoding field to determine if the
	 * message has been compressed in GZIP format.
	 * 
	 * If so, inflates the message into a new SoapMessage object and returns it.
	 * 
	 * @param zipped
	 *            SOAP Message that has been compressed
	 * @return SOAPMessage with the inflated (uncompressed) contents
	 * @throws SOAPUtilsException
	 *             On parsing error
	 */
	public static SOAPMessage unzipIfNeeded(SOAPMessage zipped) throws SOAPUtilsException {

		SOAPMessage message = zipped;

		String[] hVals = zipped.getMimeHeaders().getHeader(CONTENT_ENCODING);
		// Only the first Content-Encoding value is checked, ignoring case. "GZIP" matches; "gzip,
		// deflate" does not.
		if (hVals != null && hVals.length > 0 && hVals[0].equalsIgnoreCase(GZIP)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			try {
				// The whole message is serialized and then read back through a gunzip stream. The
				// new message keeps the original headers, Content-Encoding included.
				zipped.writeTo(out);
				byte[] barr = out.toByteArray();

				InputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(barr));
				message = createMessage(zipped.getMimeHeaders(), gzipStream);
			} catch (IOException ioe) {
				throw new SOAPUtilsException(ioe.getMessage(), ioe);
			} catch (SOAPException se) {
				throw new SOAPUtilsException(se.getMessage(), se);
			}
		}

		// Returns the same object when the message was not gzip-encoded.
		return message;
	}

	/**
	 * Adds the zip headers
	 * 
	 * @param message
	 *            The message
	 * @throws SOAPUtilsException
	 *             On error
	 */
	public static void addZipHeaders(SOAPMessage message) throws SOAPUtilsException {
		if (message == null) {
			throw new IllegalArgumentException("Message cannot be null");
		}
		// addHeader appends, so calling this twice leaves two Accept-Encoding values.
		message.getMimeHeaders().addHeader(ACCEPT_ENCODING, GZIP_DEFLATE);
	}

	/**
	 * Generates a Soap Fault from supplied message contents and code
	 * 
	 * @param message
	 *            Description of fault
	 * @param faultCode
	 *            QName code for the fault
	 * @return Generated SOAPFault object
	 * @throws SOAPUtilsException
	 *             An error occurred
	 */
	public static SOAPFault createFault(String message, QName faultCode) throws SOAPUtilsException {
		// No subcodes and no detail are added.
		return createFault(message, null, null, faultCode);
	}

	/**
	 * Generates a Soap Fault the incorporates subcode content expressed in human
	 * readable XML format
	 * 
	 * @param message
	 *            Description of fault
	 * @param subcode
	 *            QName code for the subfault
	 * @param faultCode
	 *            QName code for the fault
	 * @return Generated SOAPFault object
	 * @throws SOAPUtilsException
	 *             An error occurred
	 */
	public static SOAPFault createFault(String message, QName subcode, QName faultCode) throws SOAPUtilsException {
		return createFault(message, new QName[] { subcode }, null, faultCode);
	}

	/**
	 * Generates a Soap Fault the incorporates subcode content expressed in human
	 * readable XML format
	 * 
	 * @param message
	 *            Description of fault
	 * @param subcodes
	 *            QName code for the subfault
	 * @param faultCode
	 *            QName code for the fault
	 * @param details
	 *            Map of detail arguments, key is a detail code, value is a either
	 *            String or Node containing the expression
	 * @return Generated SOAPFault object
	 * @throws SOAPUtilsException
	 *             An error occurred
	 */
	public static SOAPFault createFault(String message, QName[] subcodes, Map<QName, Object> details, QName faultCode)
			throws SOAPUtilsException {
		try {
			// A SOAP 1.2 fault. A null faultCode leaves the factory's default code in place.
			SOAPFault fault = SOAPFactory.newInstance(javax.xml.soap.SOAPConstants.SOAP_1_2_PROTOCOL).createFault();
			fault.setFaultString(message);
			if (faultCode != null) {
				fault.setFaultCode(faultCode);
			}

			if (subcodes != null) {
				for (QName sc : subcodes) {
					// Subcodes are appended in array order.
					fault.appendFaultSubcode(sc);
				}
			}

			if (details != null && !details.isEmpty()) {
				Detail detail = fault.addDetail();
				for (Map.Entry<QName, Object> entry : details.entrySet()) {
					Object node = entry.getValue();
					QName qname = entry.getKey();
					// Detail values must be a Node or a String. Any other type throws
					// IllegalArgumentException, which is not wrapped in SOAPUtilsException.
					if (node instanceof Node) {
						detail.addDetailEntry(qname).appendChild((Node) node);
					} else if (node instanceof String) {
						detail.addDetailEntry(qname).addTextNode((String) node);
					} else {
						throw new IllegalArgumentException("Node type " + node.getClass() + " is not supported must be String or Node");
					}

				}
			}

			return fault;
		} catch (SOAPException se) {
			throw new SOAPUtilsException(se.getMessage(), se);
		}
	}
}
