/*
 * Builds a signed SAML assertion from command-line options and writes it as XML to a file or to
 * standard output. main parses the options and opens the keystore stream from the classpath or the
 * file system. It then fills a SAMLWriter through the static helpers, builds the assertion, signs
 * it with SAMLSigner, and marshals it to a DOM element for writeAssertion. The helpers keep no
 * state of their own and only set values on the writer, so they are called before buildAssertion
 * runs. Parse, keystore, signing and output failures are rethrown as SAMLCreatorException.
 */
package com.alrotix.commons.security.SAML2;

import com.alrotix.commons.collection.MultiValueHashMap;
import com.alrotix.commons.util.StringUtil;
import com.alrotix.commons.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.impl.AssertionMarshaller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Command line script for creating a signed SAML assertion using SAMLSigner and SAMLWriter classes. The following example in
 * java:
 * <pre>
 * SAMLWriter writer = new SAMLWriter();
 *  writer.setAssertionID(<"random string">);
 *  writer.setAssertionIssuer(<"fully qualified issuer name">);
 *  writer.setAssertionSubject(<"fully qualified subject name">);
 *  writer.setAssertionIssueInstant(<"date/time to register with">);
 *  writer.setAssertionVersion(<"version">);
 *  writer.setAssertionConditionNotBefore(<"date/time this is valid">);
 *  writer.setAssertionConditionNotOnOrAfter(<"date/time this is valid until">);
 * 
 * Map<SAMLAttributeName, String> customAttributes = new HashMap<SAMLAttributeName, String>();
 * 
 *  //add as many attributes as desired with multi value hash map or list
 *  customAttributes.put(new SAMLAttributeName("Name"), "theValue");
 *  writer.setAssertionAttributes(customAttributes);
 * 
 *  SAMLSigner signer = new SAMLSigner();
 *
 *  //you can also provide a keystore instance if desired
 * 
 *  signer.setKeystoreLocation(<"location of keystore to load">);
 *  signer.setKeyStorePassword(<"password of the keystore">);
 *  signer.setSigningCertificateAlias(<"alias of the signing certificate in keystore">);
 *
 *  //marshall the assertion to a element for transport
 *  org.opensaml.xml.io.Marshaller marshaller = new AssertionMarshaller();
 *  Element plaintextElement = marshaller.marshall(assertion);
 * </pre>
 */
public class SAMLCreator
{
    private static final Logger LOG = LoggerFactory.getLogger(SAMLCreator.class);
    /**
     * Syntax line that HelpFormatter prints above the option table; it is display text only and
     * plays no part in parsing.
     */
    private static final String USAGE = "[-h] [-k <keystore location>] [-a <signing alias>] [-uid <user id>] [-uidAttr <attribute>]"
            + " [-roles <roles>] [-rolesAttr <attribute>] [-kpwd <keystore pwd>] [-sd <yyyy-MM-ddHH:mm:ss>] [-ed <yyyy-MM-ddHH:mm:ss>"
            + " [-expires <expiration>] [-i <issuer name>] [-s <subject name>] -v <version> [-f < file>]";
    private static final String HEADER = "SAML Signed Assertion Creator - Copyright 2012 - Sample Works Inc";
    public static final String KEYSTORE_OPT = "k";
    public static final String VERSION_OPT = "v";
    public static final String KEY_ALIAS_OPT = "a";
    public static final String USERID_OPT = "uid";
    public static final String USERID_ATTR_OPT = "uidAttr";
    public static final String ROLES_OPT = "roles";
    public static final String ROLES_ATTR_OPT = "rolesAttr";
    public static final String FILE_OPT = "file";
    public static final String KEYSTORE_PWD_OPT = "kpwd";
    public static final String EXPIRATION_OPT = "expires";
    public static final String ISSUER_OPT = "i";
    public static final String SUBJECT_OPT = "s";
    public static final String HELP_OPT = "h";
    /**
     * Prefix that switches keystore loading from a file path to a resource lookup through the
     * context class loader.
     */
    public static final String CLASSPATH_PREFIX = "classpath:";
    public static final String START_DATE_OPT = "sd";
    public static final String END_DATE_OPT = "ed";
    /**
     * Joda pattern for the -sd and -ed values; the quoted T has to appear literally between the
     * date and the time, and any other layout fails to parse.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Main entry point into the script to generate a SAML assertion
     * 
     * @param args command line arguments
     * @throws SAMLCreatorException thrown if any exception occurs during the generation of the assertion
     */
    public static void main(String[] args)
            throws SAMLCreatorException
    {
        CommandLineParser parser = new BasicParser();
        Options options = new Options();

        // Build the commands required for the command line options
        options.addOption(HELP_OPT, "help", false, "Print this usage information");
        options.addOption(KEYSTORE_OPT, "keystore", true,
                "Location of the keystore, if prefixed with 'classpath:' will search classpath otherwise assumed to be a absolute location");
        options.addOption(KEYSTORE_PWD_OPT, "keystorePassword", true, "Password to access keystore");
        options.addOption(EXPIRATION_OPT, "expiration", true, "Number of days the assertion expires - if no EndDate specified");
        options.addOption(KEY_ALIAS_OPT, "alias", true, "Alias of signing key in keystore");
        options.addOption(ISSUER_OPT, "issuer", true, "Issuer of the assertion");
        options.addOption(SUBJECT_OPT, "subject", true, "Subject of the assertion");
        options.addOption(USERID_OPT, "userId", true, "Username to put into the attributes section");
        options.addOption(USERID_ATTR_OPT, "userIdAttribute", true, "Attribute to store userId in the attributes section");
        options.addOption(ROLES_ATTR_OPT, "rolesAttribute", true, "Attribute to store roles in the attributes section");
        options.addOption(ROLES_OPT, "roles", true, "Pipe separated list of values (i.e Role1|Role2)");
        options.addOption(FILE_OPT, "file", true, "If specified output file to write results, otherwise prints to System.out");
        options.addOption(START_DATE_OPT, "startDate", true, "Start date of request - if not specified will use current date");
        options.addOption(END_DATE_OPT, "endDate", true,
                "End date of request - if not specified will use current date +/- expiration value");
        options.addOption(VERSION_OPT, "version", true, "Version number to put in the version field. Default to 2.0");

        CommandLine commandLine = null;

        try
        {
            // Unknown options, or a value-taking option given without a value, raise
            // ParseException here; it is wrapped so main reports every parse failure as
            // SAMLCreatorException.
            commandLine = parser.parse(options, args);
        }
        catch (ParseException e)
        {
            throw new SAMLCreatorException(e.getMessage(), e);
        }

        InputStream keyStoreIn = null;
        String alias = null;
        String uid = null;
        String userIdAttr = null;
        String roles = null;
        String rolesAttr = null;
        String file = null;
        String keyPassword = null;
        // Used only when -ed is absent, in which case the assertion stays valid for 365 days from
        // now.
        int expiration = 365;

        String issuer = null;
        String subject = null;
        DateTime start = null;
        DateTime end = null;
        // Default version, also reused below when -v is given with an empty value.
        String version = "2.0";

        // With no options at all, or with -h, the usage text is printed and the JVM exits with
        // status 0 before any keystore is opened.
        if (commandLine.getOptions().length == 0 || commandLine.hasOption(HELP_OPT))
        {
            printUsage(options);
            System.exit(0);
        }

        if (commandLine.hasOption(KEYSTORE_OPT))
        {
            String keyStore = commandLine.getOptionValue(KEYSTORE_OPT);

            if (StringUtil.isNullOrEmpty(keyStore))
            {
                throw new SAMLCreatorException("Keystore is required");
            }

            // For example, "classpath:keys/signing.jks" is reduced to "keys/signing.jks" and
            // looked up as a resource; any other value is opened as a file path.
            if (keyStore.startsWith(CLASSPATH_PREFIX))
            {

                String newPath = keyStore.substring(CLASSPATH_PREFIX.length());
                LOG.debug("Loading keystore from classpath at " + newPath);
                keyStoreIn = Thread.currentThread().getContextClassLoader().getResourceAsStream(newPath);
                // getResourceAsStream returns null instead of throwing when the resource is
                // missing, so this check is what turns a missing keystore into a clear error.
                if (keyStoreIn == null)
                {
                    throw new SAMLCreatorException("Keystore " + newPath + " was not found on classpath");
                }
            }
            else
            {
                LOG.debug("Loading keystore from file location at " + keyStore);
                try
                {
                    // The stream is left open and handed to SAMLSigner, which reads it only when
                    // it loads the keystore inside signAssertion.
                    keyStoreIn = new FileInputStream(keyStore);
                }
                catch (FileNotFoundException e)
                {
                    throw new SAMLCreatorException(e.getMessage(), e);
                }
            }

        }

        if (commandLine.hasOption(KEY_ALIAS_OPT))
        {
            alias = commandLine.getOptionValue(KEY_ALIAS_OPT);
        }
        if (commandLine.hasOption(USERID_OPT))
        {
            uid = commandLine.getOptionValue(USERID_OPT);
        }
        if (commandLine.hasOption(USERID_ATTR_OPT))
        {
            userIdAttr = commandLine.getOptionValue(USERID_ATTR_OPT);
            // An explicitly empty value is rejected; leaving the option out keeps userIdAttr null,
            // and setUserIDAndRoles then adds no user attribute.
            if (StringUtil.isNullOrEmpty(userIdAttr))
            {
                throw new SAMLCreatorException("UserAttr is required");
            }
        }
        if (commandLine.hasOption(ROLES_OPT))
        {
            roles = commandLine.getOptionValue(ROLES_OPT);
        }
        if (commandLine.hasOption(ROLES_ATTR_OPT))
        {
            rolesAttr = commandLine.getOptionValue(ROLES_ATTR_OPT);
            if (StringUtil.isNullOrEmpty(rolesAttr))
            {
                throw new SAMLCreatorException("RolesAttr is required");
            }
        }
        if (commandLine.hasOption(FILE_OPT))
        {
            file = commandLine.getOptionValue(FILE_OPT);
        }
        if (commandLine.hasOption(KEYSTORE_PWD_OPT))
        {
            keyPassword = commandLine.getOptionValue(KEYSTORE_PWD_OPT);
        }
        if (commandLine.hasOption(EXPIRATION_OPT))
        {
            // A non-numeric value throws NumberFormatException here, which leaves main without
            // being wrapped.
            expiration = Integer.parseInt(commandLine.getOptionValue(EXPIRATION_OPT));
        }
        if (commandLine.hasOption(ISSUER_OPT))
        {
            issuer = commandLine.getOptionValue(ISSUER_OPT);
        }
        if (commandLine.hasOption(SUBJECT_OPT))
        {
            subject = commandLine.getOptionValue(SUBJECT_OPT);
        }
        if (commandLine.hasOption(START_DATE_OPT))
        {
            String sd = commandLine.getOptionValue(START_DATE_OPT);
            if (StringUtil.isNullOrEmpty(sd))
            {
                throw new SAMLCreatorException("StartDate must be defined");
            }
            // Joda parses the value in the JVM default time zone; a value that does not match the
            // pattern throws IllegalArgumentException, which is not wrapped.
            start = DateTimeFormat.forPattern(DATE_TIME_PATTERN).parseDateTime(sd);
        }
        if (commandLine.hasOption(END_DATE_OPT))
        {
            String ed = commandLine.getOptionValue(END_DATE_OPT);
            if (StringUtil.isNullOrEmpty(ed))
            {
                throw new SAMLCreatorException("EndDate must be defined");
            }
            end = DateTimeFormat.forPattern(DATE_TIME_PATTERN).parseDateTime(ed);
        }
        if (commandLine.hasOption(VERSION_OPT))
        {
            version = commandLine.getOptionValue(VERSION_OPT);
            if (StringUtil.isNullOrEmpty(version))
            {
                version = "2.0";
            }
        }

        // Build the assertion with these sections
        SAMLWriter writer = new SAMLWriter();
        // The prefix keeps the ID a valid XML ID, because a random UUID can begin with a digit and
        // an XML name may not.
        writer.setAssertionID("id_" + UUID.randomUUID().toString());
        writer.setAssertionVersion(version);
        setUserIDAndRoles(writer, uid, userIdAttr, roles, rolesAttr);
        setIssuer(writer, issuer);
        setSubject(writer, subject);

        // Start, end and expiration are resolved together in setConditions so the defaults can be
        // derived from a single current time.
        setConditions(writer, start, end, expiration);
        Assertion assertion = null;
        try
        {
            assertion = writer.buildAssertion();
            SAMLSigner signer = new SAMLSigner();

            // Each signer setter rejects null with IllegalArgumentException. Leaving out -k, -kpwd
            // or -a therefore fails here, and the catch below wraps that failure in
            // SAMLCreatorException.
            signer.setKeystoreLocation(keyStoreIn);
            signer.setKeyStorePassword(keyPassword);
            signer.setSigningCertificateAlias(alias);
            // signAssertion loads the keystore, attaches a signature, marshals the assertion and
            // computes the signature, so the assertion already carries it before it is marshaled
            // again below.
            signer.signAssertion(assertion);
        }
        catch (Exception e)
        {
            throw new SAMLCreatorException(e.getMessage(), e);
        }
        try
        {
            AssertionMarshaller marshaller = new AssertionMarshaller();
            // The marshaled DOM element is what writeAssertion serializes; the signed assertion
            // itself is not written directly.
            Element plaintextElement = marshaller.marshall(assertion);

            writeAssertion(plaintextElement, file);
        }
        catch (Exception e)
        {
            throw new SAMLCreatorException(e.getMessage(), e);
        }
    }

    private static void setIssuer(SAMLWriter writer, String issuer)
    {
        writer.setAssertionIssuer(issuer);
    }

    private static void setSubject(SAMLWriter writer, String subject)
    {
        writer.setAssertionSubject(subject);
    }

    private static void writeAssertion(Element assertion, String file)
            throws SAMLCreatorException
    {

        OutputStream out = null;
        try
        {
            // A null or empty file name sends the XML to System.out. That stream is not closed
            // afterwards, so standard output stays usable.
            if (StringUtil.isNullOrEmpty(file))
            {
                out = System.out;
            }
            else
            {
                out = new FileOutputStream(file);
            }
            XMLUtil.serialize(assertion, out, false);
            if (!StringUtil.isNullOrEmpty(file))
            {
                // Only a stream this method opened on a file is closed here.
                out.close();
                // The logged path is the JVM working directory joined with the given file name.
                LOG.info("Assertion written to file {}", (System.getProperty("user.dir") + File.separatorChar + file));
            }
        }
        catch (Exception e)
        {
            throw new SAMLCreatorException(e.getMessage(), e);
        }
    }

    private static void setConditions(SAMLWriter writer, DateTime start, DateTime end, int expiration)
    {
        // One shared instant is used, so the default NotBefore and the IssueInstant carry exactly
        // the same time.
        DateTime now = new DateTime();

        if (start != null)
        {
            writer.setAssertionConditionNotBefore(start);
        }
        else
        {
            writer.setAssertionConditionNotBefore(now);
        }

        if (end != null)
        {
            writer.setAssertionConditionNotOnOrAfter(end);
        }
        else
        {
            // For example, with -expires 30 and no -ed, NotOnOrAfter becomes now plus 30 days;
            // when -ed is given, the expiration value is ignored.
            writer.setAssertionConditionNotOnOrAfter(now.plusDays(expiration));
        }

        writer.setAssertionIssueInstant(now);
    }

    /**
     * Each attribute is added only when both its value and its attribute name are non-empty;
     * otherwise it is skipped without error. The map is passed to the writer even when it is
     * empty.
     */
    private static void setUserIDAndRoles(SAMLWriter writer, String uid, String uidAttr, String roles, String rolesAttr)
    {
        // Custom Attributes
        MultiValueHashMap<SAMLAttributeName, String> customAttributes = new MultiValueHashMap<SAMLAttributeName, String>();
        if (!StringUtil.isNullOrEmpty(uid) && !StringUtil.isNullOrEmpty(uidAttr))
        {
            customAttributes.put(new SAMLAttributeName(uidAttr), uid);
        }
        if (!StringUtil.isNullOrEmpty(roles) && !StringUtil.isNullOrEmpty(rolesAttr))
        {
            // split takes a regular expression, so the pipe sits in a character class to match it
            // literally; a bare "|" would split between every character. "Admin|User" yields
            // "Admin" and "User", and each is put under the same rolesAttr name.
            String[] theRoles = roles.split("[|]");
            for (String r : theRoles)
            {
                customAttributes.put(new SAMLAttributeName(rolesAttr), r);
            }
        }
        writer.setAssertionAttributes(customAttributes);
    }

    private static void printUsage(Options options)
    {
        HelpFormatter helpFormatter = new HelpFormatter();
        // A width of 125 columns keeps the long option descriptions on fewer wrapped lines.
        helpFormatter.setWidth(125);
        // Prints USAGE as the command syntax and HEADER above the option list, with no footer.
        helpFormatter.printHelp(USAGE, HEADER, options, null);
    }

    /**
     * Checked exception thrown out of main to carry any wrapped failure with its message and
     * cause. Its constructors are private, so only SAMLCreator creates it.
     */
    private static class SAMLCreatorException
            extends Exception
    {
        private SAMLCreatorException(String message)
        {
            super(message);
        }

        private SAMLCreatorException(String message, Throwable cause)
        {
            super(message, cause);
        }

        private SAMLCreatorException(Throwable cause)
        {
            super(cause);
        }
    }
}
