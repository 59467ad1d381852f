/*
 * Checks that SAMLWriter turns its setter-supplied fields and a multi-valued attribute map into an
 * OpenSAML Assertion, and that its demo main prints both an assertion and a response. The first
 * test sets every assertion field before calling buildAssertion, then reads the attributes back
 * from the first attribute statement. The second test captures standard output through printedBy
 * and inspects the printed XML text rather than any object.
 */
package com.alrotix.commons.security.SAML2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.xml.schema.XSString;

import com.alrotix.commons.collection.MultiValueHashMap;

public class SAMLWriterTest {

    @Test
    public void buildAssertionGathersValuesPerAttributeName() throws Exception {
        SAMLWriter writer = new SAMLWriter();
        DateTime now = new DateTime();
        writer.setAssertionID("id-1");
        writer.setAssertionIssueInstant(now);
        writer.setAssertionConditionNotBefore(now);
        writer.setAssertionConditionNotOnOrAfter(now.plusHours(1));
        writer.setAssertionIssuer("http://issuer.example");
        writer.setAssertionSubject("jdoe");
        writer.setAssertionVersion("2.0");
        // Two separate SAMLAttributeName instances named role are put here, and the test expects
        // one attribute holding both values, so it relies on the key's equality going by name.
        MultiValueHashMap<SAMLAttributeName, String> attributes = new MultiValueHashMap<SAMLAttributeName, String>();
        attributes.put(new SAMLAttributeName("role"), "Author");
        attributes.put(new SAMLAttributeName("role"), "Approver");
        attributes.put(new SAMLAttributeName("uid", "LogonID"), "jdoe");
        writer.setAssertionAttributes(attributes);

        Assertion assertion = writer.buildAssertion();
        List<Attribute> built = assertion.getAttributeStatements().get(0).getAttributes();
        assertEquals(2, built.size());
        // No attribute order is assumed: whichever attribute is named role is picked, and the
        // other one is taken as uid.
        Attribute role = built.get(0).getName().equals("role") ? built.get(0) : built.get(1);
        Attribute uid = built.get(0) == role ? built.get(1) : built.get(0);
        assertEquals(2, role.getAttributeValues().size());
        // Values must keep their insertion order, Author before Approver.
        assertEquals("Author", ((XSString) role.getAttributeValues().get(0)).getValue());
        assertEquals("Approver", ((XSString) role.getAttributeValues().get(1)).getValue());
        // The one-argument name constructor leaves no friendly name, while the two-argument one
        // used for uid sets it.
        assertNull(role.getFriendlyName());
        assertEquals("uid", uid.getName());
        assertEquals("LogonID", uid.getFriendlyName());
        assertEquals("urn:oasis:names:tc:SAML:2.0:attrname-format:basic", uid.getNameFormat());
        assertEquals("jdoe", ((XSString) uid.getAttributeValues().get(0)).getValue());
    }

    /**
     * Runs the given code with System.out redirected to an in-memory UTF-8 stream and returns what
     * it printed; the finally block restores the real stream even if the code throws, so later
     * tests still print normally.
     */
    static String printedBy(Runnable program) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            program.run();
        } finally {
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void demoPrintsAssertionWithSixRolesAndResponse() throws Exception {
        String printed = printedBy(() -> SAMLWriter.main(new String[0]));
        assertTrue(printed, printed.contains("Response String: "));
        int start = printed.indexOf("Assertion String: ");
        assertTrue(printed, start >= 0);
        // Cuts the text from the role attribute that follows the assertion marker up to its
        // closing tag; split with limit -1 keeps a trailing empty piece, so the piece count minus
        // one is the number of closing value tags, expected to be 6.
        String roles = printed.substring(printed.indexOf("Name=\"strataSLRole\"", start));
        roles = roles.substring(0, roles.indexOf("</saml2:Attribute>"));
        assertEquals(6, roles.split("</saml2:AttributeValue>", -1).length - 1);
    }
}
