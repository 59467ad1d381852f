package com.alrotix.commons.security.SAML2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.opensaml.Configuration;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.security.SecurityConfiguration;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.signature.impl.SignatureBuilder;

/**
 * Signer for an Assertion
 */
public class SAMLSigner
{
    // The signing certificate alias
    private String signingAlias;
    // The password of the keystore
    private String password;
    // The signing certificate credential
    private Credential signingCredential;
    // The keystore instance
    private KeyStore ks;
    // The keystore location
    private InputStream keyStoreLocation;

    // Bootstrap OpenSAML
    static
    {
        // OpenSAML builders, marshallers and the global security configuration are only usable
        // after bootstrap. It runs once per class load; a failure surfaces as
        // ExceptionInInitializerError on first use of SAMLSigner.
        try
        {
            DefaultBootstrap.bootstrap();
        }
        catch (ConfigurationException e)
        {
            throw new IllegalStateException("Couldn't create class", e);
        }
    }

    /**
     * Set the signing certificate's keystore instance
     * 
     * @param ks keystore instance (not null)
     */
    public void setKeyStore(KeyStore ks)
    {
        // When set, this keystore is used and any location stream is ignored. A password is still
        // needed to unlock the key entry.
        this.ks = ks;
    }

    /**
     * Set the signing certificate's keystore location instance
     * 
     * @param keystoreLoc keystore location (not null)
     */
    public void setKeystoreLocation(String keystoreLoc)
    {
        if (keystoreLoc == null)
        {
            throw new IllegalArgumentException("Keystore location can not be null");
        }
        try
        {
            // The file is opened here, so a missing path fails at set time rather than at signing.
            keyStoreLocation = new FileInputStream(keystoreLoc);
        }
        catch (FileNotFoundException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Set the keystore stream instance
     * 
     * @param keystoreLoc keystore location (not null)
     */
    public void setKeystoreLocation(InputStream keystoreLoc)
    {
        if (keystoreLoc == null)
        {
            throw new IllegalArgumentException("Keystore location can not be null");
        }
        keyStoreLocation = keystoreLoc;
    }

    /**
     * Set the password for the signing certificates keystore
     * 
     * @param password keystore password
     */
    public void setKeyStorePassword(String password)
    {
        if (password == null)
        {
            throw new IllegalArgumentException("Password can not be null");
        }
        this.password = password;
    }

    /**
     * Set the signing certificate's alias
     * 
     * @param alias the signing alias
     */
    public void setSigningCertificateAlias(String alias)
    {
        if (alias == null)
        {
            throw new IllegalArgumentException("Signing alias can not be null");
        }
        signingAlias = alias;
    }

    /**
     * Initializes the credentials
     * 
     * @throws SAMLSignerException thrown if any errors occur with credentials
     */
    private void intializeCredentials()
            throws SAMLSignerException
    {
        if (signingAlias == null)
        {
            throw new SAMLSignerException("Must set signing alias");
        }
        if (ks == null && keyStoreLocation == null)
        {
            throw new SAMLSignerException("Keystore instance or location must be set");
        }
        if (password == null)
        {
            throw new SAMLSignerException("Must set keystore password");
        }

        // The same password loads the keystore and unlocks the key entry, so the key's password
        // must equal the keystore's.
        char[] pwd = password.toCharArray();

        try
        {
            if (ks == null)
            {
                // The type comes from the keystore.type security property; a stream in another
                // format fails to load.
                ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(keyStoreLocation, pwd);
            }

            // An unknown alias returns null and a certificate-only entry fails the cast. Both end
            // up as SAMLSignerException through the catch below.
            KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(signingAlias, new KeyStore.PasswordProtection(pwd));
            PrivateKey pk = pkEntry.getPrivateKey();
            X509Certificate certificate = (X509Certificate) pkEntry.getCertificate();
    
            BasicX509Credential credential = new BasicX509Credential();
            credential.setEntityCertificate(certificate);
            credential.setPrivateKey(pk);

            signingCredential = credential;
        }
        catch (Exception e)
        {
            throw new SAMLSignerException(e.getMessage(), e);
        }

    }

    /**
     * Signs the given assertion
     * 
     * @param assertion the assertion to sign
     * @throws SAMLSignerException if any errors occur during the signature of the assertion
     */
    public void signAssertion(Assertion assertion)
            throws SAMLSignerException
    {
        // Credentials are built once and reused by later calls on this instance. Setters called
        // after the first signing have no effect.
        if (signingCredential == null)
        {
            intializeCredentials();
        }

        SignatureBuilder sigBuilder = new SignatureBuilder();
        Signature signature = sigBuilder.buildObject();
        signature.setSigningCredential(signingCredential);

        SecurityConfiguration secConfig = Configuration.getGlobalSecurityConfiguration();

        try
        {
            // The signature must be attached before marshalling so the DOM contains the Signature
            // element it will fill in.
            assertion.setSignature(signature);
            // Fills in signature, digest and canonicalization algorithms and KeyInfo from the
            // global configuration; null selects the default KeyInfo generator.
            SecurityHelper.prepareSignatureParams(signature, signingCredential, secConfig, null);

            // Signer works on the DOM, so the assertion is marshalled before signObject computes
            // the value.
            Configuration.getMarshallerFactory().getMarshaller(assertion).marshall(assertion);

            Signer.signObject(signature);
        }
        catch (Exception e)
        {
            throw new SAMLSignerException(e.getMessage(), e);
        }
    }
}
