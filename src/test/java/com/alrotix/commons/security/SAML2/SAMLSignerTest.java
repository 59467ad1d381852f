/*
 * Checks that SAMLSigner signs an assertion with a KeyStore object given to it directly, by
 * verifying the signature with the certificate stored under the same alias. It also checks that
 * signing without an alias fails with SAMLSignerException. Assertions come from SAMLWriter with
 * only an ID, issue instant, issuer and version set.
 */
package com.alrotix.commons.security.SAML2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.joda.time.DateTime;
import org.junit.Test;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.SignatureValidator;

public class SAMLSignerTest {

    /**
     * Each call builds a new assertion, so the failing case below works on an unsigned object
     * rather than the one already signed.
     */
    private static Assertion assertion() throws Exception {
        SAMLWriter writer = new SAMLWriter();
        DateTime now = new DateTime();
        writer.setAssertionID("id-1");
        writer.setAssertionIssueInstant(now);
        writer.setAssertionIssuer("http://issuer.example");
        writer.setAssertionVersion("2.0");
        return writer.buildAssertion();
    }

    @Test
    public void signsWithKeyStoreInstanceAndNeedsAlias() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        // The JKS keystore is read from the test classpath with the same password that is given to
        // the signer below.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("keystore.jks")) {
            ks.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        SAMLSigner signer = new SAMLSigner();
        signer.setKeyStore(ks);
        signer.setKeyStorePassword("KEYSTORE_PASSWORD");
        signer.setSigningCertificateAlias("test");
        Assertion assertion = assertion();
        signer.signAssertion(assertion);

        BasicX509Credential credential = new BasicX509Credential();
        credential.setEntityCertificate((X509Certificate) ks.getCertificate("test"));
        // SignatureValidator throws if the signature does not verify against the certificate's
        // public key, so reaching the next line shows the signature matches.
        new SignatureValidator(credential).validate(assertion.getSignature());

        SAMLSigner unnamed = new SAMLSigner();
        unnamed.setKeyStore(ks);
        unnamed.setKeyStorePassword("KEYSTORE_PASSWORD");
        try {
            unnamed.signAssertion(assertion());
            fail("expected SAMLSignerException");
        } catch (SAMLSignerException e) {
            // The setters accepted a signer with no alias; the missing alias is reported only when
            // signAssertion runs.
            assertEquals("Must set signing alias", e.getMessage());
        }
    }
}
