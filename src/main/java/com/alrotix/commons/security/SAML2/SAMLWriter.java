/*
 * Gathers SAML 2.0 response and assertion settings through setters into instance fields, then
 * turns them into OpenSAML objects on demand. buildAssertion assembles the issuer, an X.509
 * subject name ID, an authentication statement, validity conditions and one attribute statement
 * built from the attribute map. buildResponseContainer assembles the response ID, destination,
 * version, issuer and status code, but does not add the assertion to the response. The static
 * block bootstraps OpenSAML when the class loads, and the builder factory it stores is used to
 * create attribute values. Static helpers marshal either object to a DOM Element.
 */
package com.alrotix.commons.security.SAML2;

import com.alrotix.commons.collection.MultiValueHashMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.impl.AssertionBuilder;
import org.opensaml.saml2.core.impl.AssertionMarshaller;
import org.opensaml.saml2.core.impl.AttributeBuilder;
import org.opensaml.saml2.core.impl.AttributeStatementBuilder;
import org.opensaml.saml2.core.impl.AuthnContextBuilder;
import org.opensaml.saml2.core.impl.AuthnContextClassRefBuilder;
import org.opensaml.saml2.core.impl.AuthnStatementBuilder;
import org.opensaml.saml2.core.impl.ConditionsBuilder;
import org.opensaml.saml2.core.impl.IssuerBuilder;
import org.opensaml.saml2.core.impl.NameIDBuilder;
import org.opensaml.saml2.core.impl.ResponseBuilder;
import org.opensaml.saml2.core.impl.ResponseMarshaller;
import org.opensaml.saml2.core.impl.StatusBuilder;
import org.opensaml.saml2.core.impl.StatusCodeBuilder;
import org.opensaml.saml2.core.impl.SubjectBuilder;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

/**
 * Web Service Security SAML helper class.
 */
public class SAMLWriter {
	/**
	 * Fields left unset stay null and are passed unchanged to the matching OpenSAML setters when
	 * the objects are built.
	 */
	private String responseID;
	private String inResponseTo;
	private String responseDestination;
	private String responseIssuer;
	private String responseStatus;
	private DateTime responseIssueInstant;
	private SAMLVersion responseVersion;

	private String assertionID;
	private SAMLVersion assertionVersion;
	private DateTime assertionConditionNotBefore;
	private DateTime assertionConditionNotOnOrAfter;
	private DateTime assertionIssueInstant;
	private String assertionIssuer;
	private String assertionSubject;

	/**
	 * buildAssertion reads each entry's key as a SAMLAttributeName and its value as a List. Each
	 * entry becomes one Attribute with one value per list element.
	 */
	private MultiValueHashMap attributes = new MultiValueHashMap();

	/**
	 * This factory is filled by the static block and later supplies the xs:string builder used in
	 * buildAttributes.
	 */
	private static XMLObjectBuilderFactory builderFactory;

	static {
		try {
			// Bootstrap must finish before the factory is fetched, because the factory is
			// populated during bootstrap.
			DefaultBootstrap.bootstrap();
			builderFactory = Configuration.getBuilderFactory();
		} catch (ConfigurationException e) {
			// An exception thrown from a static initializer makes class initialization fail, so
			// the class cannot be used at all after a bootstrap error.
			throw new IllegalStateException("Couldn't create class", e);
		}
	}

	/**
	 * The void return type makes this an ordinary method, not a constructor. `new SAMLWriter()`
	 * uses the implicit default constructor.
	 */
	public void SAMLWriter() {
	}

	/**
	 * Sets the ResponseID of the constructed SAML
	 * 
	 * @param ID
	 *            The Response ID
	 */
	public void setResponseID(String ID) {
		responseID = ID;
	}

	/**
	 * Sets the InResponseTo value of the constructed SAML
	 * 
	 * @param ID
	 *            The In Response To ID
	 */
	public void setInResponseTo(String ID) {
		inResponseTo = ID;
	}

	/**
	 * Sets the response issue instant date
	 * 
	 * @param date
	 *            The issue instant.
	 */
	public void setResponseIssueInstant(DateTime date) {
		responseIssueInstant = date;
	}

	/**
	 * Sets the responseDestination
	 * 
	 * @param destination
	 *            responseDestination, designed to be the URL of the SOAP
	 *            service that listens for the assertion.
	 */
	public void setResponseDestination(String destination) {
		responseDestination = destination;
	}

	/**
	 * Sets the ResponseIssuer values for the constructed SAML Token
	 * 
	 * @param Value
	 *            The Issuer name - generally a URI
	 */
	public void setResponseIssuer(String Value) {
		responseIssuer = Value;
	}

	/**
	 * Sets the ResponseStatus field of the constructed SAML Token
	 * 
	 * @param status
	 *            A oasis status URL - normally
	 *            "urn:oasis:names:tc:SAML:2.0:status:Success."
	 */
	public void setResponseStatus(String status) {
		responseStatus = status;
	}

	/**
	 * Sets the SAMLVersion of the constructed response
	 * 
	 * @param version
	 *            Version string such as "2.0"
	 */
	public void setResponseVersion(String version) {
		// Parses the text into a SAMLVersion. For example, main passes "2.0".
		responseVersion = SAMLVersion.valueOf(version);
	}

	/**
	 * Sets the assertionID of the constructed SAML assertion
	 * 
	 * @param id
	 *            The id.
	 */
	public void setAssertionID(String id) {
		assertionID = id;
	}

	/**
	 * Sets the assertionIssueInstant date.
	 * 
	 * @param date
	 *            The assertionIssueInstant.
	 */
	public void setAssertionIssueInstant(DateTime date) {
		assertionIssueInstant = date;
	}

	/**
	 * Sets the SAMLVersion of the constructed assertion
	 * 
	 * @param version
	 *            A version such as "2.0"
	 */
	public void setAssertionVersion(String version) {
		assertionVersion = SAMLVersion.valueOf(version);
	}

	/**
	 * Set the assertion issuer name
	 * 
	 * @param issuer
	 *            The issuer name.
	 */
	public void setAssertionIssuer(String issuer) {
		assertionIssuer = issuer;
	}

	/**
	 * The assertionSubject, an X509 subject name
	 * 
	 * @param subject
	 *            The subject name.
	 */
	public void setAssertionSubject(String subject) {
		assertionSubject = subject;
	}

	/**
	 * The notBefore date of the assertion conditions.
	 * 
	 * @param date
	 *            The notBefore date.
	 */
	public void setAssertionConditionNotBefore(DateTime date) {
		assertionConditionNotBefore = date;
	}

	/**
	 * The notOnOrAfter date of the assertion conditions. see
	 * setAssertionConditionNotBefore
	 * 
	 * @param date
	 *            The notOnOrAfter date.
	 */
	public void setAssertionConditionNotOnOrAfter(DateTime date) {
		assertionConditionNotOnOrAfter = date;
	}

	/**
	 * Add Assertion Attribute to the SAML stream.
	 * 
	 * @param key
	 *            The SAMLAttributeName associated with the required value
	 * @param value
	 *            The value to assign to the SAMLAttributeName
	 */
	public void addAssertionAttribute(SAMLAttributeName key, String value) {
		attributes.put(key, value);
	}

	/**
	 * Stores the caller's map reference rather than copying it. Later changes the caller makes to
	 * that map show up in buildAssertion, and clearAssertionAttributes empties the caller's map.
	 */
	public void setAssertionAttributes(MultiValueHashMap attributes) {
		if (attributes == null) {
			// Rejecting null keeps the field non-null whenever it is set through this method.
			throw new IllegalArgumentException("Attributes can not be null");
		}
		this.attributes = attributes;
	}

	/**
	 * Clear Attributes so new ones can be configured
	 */
	public void clearAssertionAttributes() {
		// After setAssertionAttributes has run, this clears the map the caller passed in, not a
		// private copy.
		attributes.clear();
	}

	/**
	 * Demonstration run: it fills every response and assertion setting, builds both objects and
	 * prints each as XML. Any failure is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			DateTime now = new DateTime();
			SAMLWriter writer = new SAMLWriter();

			writer.setResponseID(UUID.randomUUID().toString());
			writer.setInResponseTo("http://www.somewhere.com");
			writer.setResponseIssueInstant(now);
			writer.setResponseDestination("http://issuer.example/service/idp");
			writer.setResponseIssuer("http://issuer.example");
			writer.setResponseStatus("urn:oasis:names:tc:SAML:2.0:status:Success");
			writer.setResponseVersion("2.0");

			writer.setAssertionID(UUID.randomUUID().toString());

			// Condition
			writer.setAssertionConditionNotBefore(now);
			// Gives an eight-hour validity window. NotOnOrAfter marks the first instant at which
			// the assertion is no longer valid.
			writer.setAssertionConditionNotOnOrAfter(now.plusHours(8));

			writer.setAssertionIssueInstant(now);
			writer.setAssertionIssuer("http://issuer.example");
			writer.setAssertionVersion("2.0");

			MultiValueHashMap customAttributes = new MultiValueHashMap();
			customAttributes.put(new SAMLAttributeName("uid"), "jdoe");
			customAttributes.put(new SAMLAttributeName("cn"), "Jane Doe");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Independent Statistician");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Author");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Statistician");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Approver");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Administrator");
			customAttributes.put(new SAMLAttributeName("strataSLRole"), "Randomization Coordinator");

			writer.setAssertionAttributes(customAttributes);

			// The assertion and the response are built separately, and the assertion is printed on
			// its own rather than inside the response.
			Assertion assertion = writer.buildAssertion();
			Response response = writer.buildResponseContainer();

			AssertionMarshaller marshaller = new AssertionMarshaller();

			Element plaintextElement = marshaller.marshall(assertion);
			// The marshaller turns the object tree into a DOM Element, and nodeToString serializes
			// that element to XML text.
			String originalAssertionString = XMLHelper.nodeToString(plaintextElement);
			System.out.println("Assertion String: " + originalAssertionString);

			ResponseMarshaller m = new ResponseMarshaller();

			plaintextElement = m.marshall(response);
			originalAssertionString = XMLHelper.nodeToString(plaintextElement);
			System.out.println("Response String: " + originalAssertionString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new marshaller on every call. The Element comes from OpenSAML marshalling of the
	 * given assertion.
	 */
	public static Element convertAssertionToElement(Assertion assertion) throws MarshallingException {
		AssertionMarshaller marshaller = new AssertionMarshaller();
		return marshaller.marshall(assertion);
	}

	public static Element convertResponseToElement(Response response) throws MarshallingException {
		ResponseMarshaller marshaller = new ResponseMarshaller();
		return marshaller.marshall(response);
	}

	/**
	 * Reads only the response fields. A missing value such as the status string is simply passed
	 * on as null.
	 */
	public Response buildResponseContainer() throws ConfigurationException {
		ResponseBuilder rb = new ResponseBuilder();
		Response response = rb.buildObject();

		response.setID(responseID);
		response.setInResponseTo(inResponseTo);
		response.setIssueInstant(responseIssueInstant);
		response.setDestination(responseDestination);
		response.setVersion(responseVersion);

		IssuerBuilder isb = new IssuerBuilder();
		Issuer issuer = isb.buildObject();
		issuer.setValue(responseIssuer);
		response.setIssuer(issuer);

		StatusBuilder stb = new StatusBuilder();
		Status status = stb.buildObject();
		StatusCodeBuilder scb = new StatusCodeBuilder();
		StatusCode statusCode = scb.buildObject();
		// The status code value is the raw string given to setResponseStatus, for example the
		// Success URN used in main.
		statusCode.setValue(responseStatus);

		status.setStatusCode(statusCode);

		response.setStatus(status);

		return response;
	}

	/**
	 * Reads only the assertion fields and the attribute map. The two dates set by the caller go
	 * into the Conditions, and the issue instant goes onto the assertion itself.
	 */
	public Assertion buildAssertion() throws ConfigurationException {
		AssertionBuilder ab = new AssertionBuilder();
		Assertion assertion = ab.buildObject();
		assertion.setVersion(assertionVersion);

		assertion.setID(assertionID);
		assertion.setIssueInstant(assertionIssueInstant);

		IssuerBuilder aib = new IssuerBuilder();
		Issuer myIssuer = aib.buildObject();
		myIssuer.setValue(assertionIssuer);
		assertion.setIssuer(myIssuer);

		SubjectBuilder sb = new SubjectBuilder();
		Subject mySubject = sb.buildObject();
		NameIDBuilder nb = new NameIDBuilder();
		NameID myNameID = nb.buildObject();
		myNameID.setValue(assertionSubject);
		// The name ID format is fixed to X509SubjectName, so the subject string is declared to be
		// an X.509 subject name.
		myNameID.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName");

		mySubject.setNameID(myNameID);

		assertion.setSubject(mySubject);

		// AuthnStatement
		AuthnStatementBuilder asb = new AuthnStatementBuilder();
		AuthnStatement myAuthnStatement = asb.buildObject();
		// AuthnInstant is taken from the clock at build time, not from assertionIssueInstant. Two
		// builds from the same settings therefore differ in this value.
		myAuthnStatement.setAuthnInstant(new DateTime());

		AuthnContextBuilder acb = new AuthnContextBuilder();
		AuthnContext myACI = acb.buildObject();

		AuthnContextClassRefBuilder accrb = new AuthnContextClassRefBuilder();
		AuthnContextClassRef accr = accrb.buildObject();

		// The authentication context class is always X509, whatever other settings are used.
		accr.setAuthnContextClassRef("urn:oasis:names:tc:SAML:2.0:ac:classes:X509");
		myACI.setAuthnContextClassRef(accr);

		myAuthnStatement.setAuthnContext(myACI);
		assertion.getAuthnStatements().add(myAuthnStatement);

		ConditionsBuilder condBuilder = new ConditionsBuilder();
		Conditions conditions = condBuilder.buildObject();

		conditions.setNotBefore(assertionConditionNotBefore);
		conditions.setNotOnOrAfter(assertionConditionNotOnOrAfter);

		assertion.setConditions(conditions);

		AttributeStatementBuilder attstmtb = new AttributeStatementBuilder();
		AttributeStatement attstmt = attstmtb.buildObject();

		// An empty map still produces an attribute statement with no attributes, because the
		// statement is added after the loop regardless.
		if (attributes != null) {
			Set<Map.Entry> entries = attributes.entrySet();
			for (Map.Entry entry : entries) {
				// The casts throw ClassCastException if a key is not a SAMLAttributeName or a
				// value is not a List.
				attstmt.getAttributes().add(buildAttributes((SAMLAttributeName) entry.getKey(), (List) entry.getValue()));
			}
		}

		assertion.getAttributeStatements().add(attstmt);

		return assertion;

	}

	/**
	 * Copies the name, friendly name and name format from the key. It then adds one xs:string
	 * AttributeValue per list element, using the element's toString. A null element therefore
	 * throws NullPointerException.
	 */
	private Attribute buildAttributes(SAMLAttributeName key, List values) throws ConfigurationException {
		AttributeBuilder ab = new AttributeBuilder();
		Attribute attrib = ab.buildObject();

		attrib.setName(key.getKey());
		attrib.setFriendlyName(key.getFriendlyName());
		attrib.setNameFormat(key.getNameFormat());

		for (Object value : values) {
			// The builder is looked up in the shared factory once per value. The factory is only
			// ready if the static bootstrap succeeded.
			XMLObjectBuilder stringBuilder = builderFactory.getBuilder(XSString.TYPE_NAME);
			XSString valElem = (XSString) stringBuilder.buildObject(AttributeValue.DEFAULT_ELEMENT_NAME, XSString.TYPE_NAME);
			valElem.setValue(value.toString());
			attrib.getAttributeValues().add(valElem);
		}

		return attrib;
	}
}
