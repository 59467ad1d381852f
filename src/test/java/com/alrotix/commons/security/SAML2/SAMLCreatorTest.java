/*
 * Runs SAMLCreator.main with command-line options and checks the signed assertion it writes to a
 * file in a temporary folder. It then checks that a keystore given with the classpath: prefix but
 * absent from the classpath stops main with an explanatory message.
 */
package com.alrotix.commons.security.SAML2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.alrotix.commons.xml.XMLUtil;

public class SAMLCreatorTest {

    private static final String SAML_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainWritesSignedAssertionToFile() throws Exception {
        File out = new File(folder.getRoot(), "out.xml");
        // -roles gives two roles joined by |, which must come out as two values of one role
        // attribute; the subject given with -s must become the NameID.
        SAMLCreator.main(new String[] {"-k", "classpath:keystore.jks", "-kpwd", "KEYSTORE_PASSWORD", "-a", "test", "-uid", "jdoe",
                "-uidAttr", "uid", "-roles", "Author|Approver", "-rolesAttr", "role", "-i", "http://issuer.example", "-s",
                "CN=Jane Doe", "-file", out.getPath()});

        // The lookups below go by namespace URI, so the parsed document must keep namespace
        // information.
        Document doc = XMLUtil.parse(new FileReader(out), false, true, false, false);
        // Exactly one XML Signature element is expected in the output.
        assertEquals(1, doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").getLength());
        assertEquals("CN=Jane Doe", doc.getElementsByTagNameNS(SAML_NS, "NameID").item(0).getTextContent());
        NodeList attributes = doc.getElementsByTagNameNS(SAML_NS, "Attribute");
        // Counting the role attributes shows that both roles gathered under a single Attribute, as
        // equal SAMLAttributeName instances collect their values, rather than forming two
        // attributes of one value each.
        int roles = 0;
        for (int i = 0; i < attributes.getLength(); i++) {
            Element attribute = (Element) attributes.item(i);
            if ("role".equals(attribute.getAttribute("Name"))) {
                roles++;
                assertEquals(2, attribute.getElementsByTagNameNS(SAML_NS, "AttributeValue").getLength());
            }
        }
        assertEquals(1, roles);
    }

    @Test
    public void mainRejectsKeystoreMissingFromClasspath() {
        try {
            // Only the message is checked, so any exception type that carries it passes.
            SAMLCreator.main(new String[] {"-k", "classpath:missing.jks", "-kpwd", "KEYSTORE_PASSWORD", "-a", "test"});
            fail("expected an exception");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("was not found on classpath"));
        }
    }
}
