package com.alrotix.commons.xml;

import com.alrotix.commons.network.HTTPConnection;
import com.alrotix.commons.util.StringUtil;
import com.alrotix.commons.util.WebUtil;
import com.alrotix.commons.xml.schema.ClasspathResourceResolver;
import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLUtil Class contains static utility functions for working with XML documents.
 */
public class XMLUtil {

    private static final Logger LOG = LoggerFactory.getLogger(XMLUtil.class);

    private static final String PARAM_ELEMENT_NAME = "xsl:param";
    private static final String STYLESHEET_ELEMENT_NAME = "xsl:stylesheet";
    private static final String NAME_ATTRIBUTE_NAME = "name";


    /**
     * Returns new DocumentBuilderFactory instance. This method centrailizes logic to
     * make sure a namespace aware factory is always used.
     * @return a namespace aware DocumentBuilderFactory
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory() {
        DocumentBuilderFactory dFactory = FactoryManager.createXMLDocumentBuilderFactory();
        dFactory.setNamespaceAware(true);
        configureEntityResolution(dFactory);
        return dFactory;
    }

    /**
     * Configures the factory so that parsed documents may declare a DOCTYPE but
     * external entities and external DTDs are not resolved.
     *
     * @param factory the factory to configure
     */
    private static void configureEntityResolution(DocumentBuilderFactory factory) {
        setFactoryFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFactoryFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFactoryFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        setFactoryFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
    }

    private static void setFactoryFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            LOG.debug("XML parser feature not supported: " + feature, e);
        }
    }

    /**
     * This static method create a document from a string.
     *
     * @param sContent - A string version of an XML document.
     * @return an opened document.
     */
    public static Document createDocument(String sContent) throws XMLUtilException {

        Document doc = null;

        if (StringUtil.isEmpty(sContent)) {
            doc = createDocument();
        } else {
            if (null != sContent) {
                return parse(new StringReader(sContent));
            }
        }

        return doc;
    }

    /**
     * Return am XML document given its URL.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @return the opened document.
     */
    public static Document getDocument(String sURL) throws XMLUtilException {
        return getDocument(sURL, 0, "", "", null, null);
    }

    /**
     * Return an XML document given its URL and a timeout value.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param nTimeout - The read timeout for the network request.
     * @return an opened document.
     */
    public static Document getDocument(String sURL, int nTimeout) throws XMLUtilException {
        return getDocument(sURL, nTimeout, "", "", null, null);
    }

    /**
     * Return an XML document given its URL, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @return an opened document.
     */
    public static Document getDocument(String sURL,
                                       int nTimeout,
                                       String sUser,
                                       String sPassword) throws XMLUtilException {
        return getDocument(sURL, nTimeout, sUser, sPassword, null, null);
    }

    public static String getDocumentAsString(String sURL,
                                             int nTimeout,
                                             String sUser,
                                             String sPassword,
                                             Cookie[] cookiesReq) throws XMLUtilException {
        return getDocumentAsString(sURL, nTimeout, sUser, sPassword, cookiesReq, null);
    }

    public static String getDocumentAsString(String sURL,
                                             int nTimeout,
                                             String sUser,
                                             String sPassword,
                                             Cookie[] cookiesReq,
                                             String sContentType) throws XMLUtilException {
        URLConnection urlConn = null;
        HTTPConnection conn = null;
        if (null != sURL) {
            if (sURL.startsWith("http") || sURL.startsWith("https")) {
                conn = new HTTPConnection();
                if (null == sContentType) {
                    conn.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                } else {
                    conn.setRequestHeader("Content-Type", sContentType);
                }
                if (null != sUser && !sUser.equals("")) {
                    conn.setBasicAuthCredentials(sUser, sPassword);
                }
                if (null != cookiesReq) {
                    conn.setCookieHeader(WebUtil.getCookieHeader(cookiesReq));
                }

                if (nTimeout > 0) {
                    conn.setReadTimeout(nTimeout);
                }

            } else {
                try {
                    sURL = WebUtil.createURL(sURL).toExternalForm();

                    DocumentBuilderFactory dFactory = createDocumentBuilderFactory();
                    DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(sURL);
                    return format(doc);
                } catch (Exception ex) {
                    LOG.error("Error Loading XML for " + sURL, ex);
                    throw new XMLUtilException(ex.getMessage(), ex);
                }
            }

            try {
                urlConn = conn.createConnection(sURL);
            } catch (Exception e) {
                throw new XMLUtilException(e.getMessage(), e);
            }
            int statusCode = conn.getStatusCode();
            if ((statusCode >= 400) && (statusCode < 600)) {
                throw new XMLUtilException("Status (" + statusCode + "): " + conn.getStatusMessage());
            }

            try {
                return conn.getResponseAsString(urlConn);
            } catch (IOException e) {
                throw new XMLUtilException(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Return an XML document given its URL, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @return an opened document.
     */
    public static Document getDocument(String sURL,
                                       int nTimeout,
                                       String sUser,
                                       String sPassword,
                                       Cookie[] cookiesReq) throws XMLUtilException {
        return getDocument(sURL, nTimeout, sUser, sPassword, cookiesReq, null);
    }

    /**
     * Return an XML document given its URL, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @return an opened document.
     */
    public static Document getDocument(String sURL,
                                       int nTimeout,
                                       String sUser,
                                       String sPassword,
                                       Cookie[] cookiesReq,
                                       String sContentType) throws XMLUtilException {
        Document doc = null;

        URLConnection urlConn = null;
        if (null != sURL) {
            DocumentBuilderFactory dFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = null;

            // Initialize the DocumentBuilder
            try {
                dBuilder = dFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new XMLUtilException(e.getMessage(), e);
            }

            if (sURL.startsWith("http") || sURL.startsWith("https")) {
                HTTPConnection dConn = new HTTPConnection();

                if (null == sContentType) {
                    dConn.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                } else {
                    dConn.setRequestHeader("Content-Type", sContentType);
                }

                if (null != sUser && !sUser.equals("")) {
                    dConn.setBasicAuthCredentials(sUser, sPassword);
                }

                if (nTimeout > 0) {
                    dConn.setReadTimeout(nTimeout);
                }

                if (null != cookiesReq) {
                    dConn.setCookieHeader(WebUtil.getCookieHeader(cookiesReq));
                }
                InputStream is = null;
                try {
                    urlConn = dConn.createConnection(sURL);
                } catch (Exception e) {
                    throw new XMLUtilException(e.getMessage(), e);
                }
                int statusCode = dConn.getStatusCode();

                if ((statusCode >= 400) && (statusCode < 600)) {
                    throw new XMLUtilException("Status (" + statusCode + "): " + dConn.getStatusMessage());
                }

                try {

                    is = dConn.getResponseStream(urlConn);
                    doc = dBuilder.parse(is);

                } catch (Exception e) {
                    throw new XMLUtilException(e.getMessage(), e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                }
            } else {
                try {
                    sURL = WebUtil.createURL(sURL).toExternalForm();

                    doc = dBuilder.parse(sURL);

                } catch (Exception e) {
                    throw new XMLUtilException(e.getMessage(), e);
                }
            }
        }
        return doc;
    }

    /**
     * Return an XML document as a string given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @param cookiesReq - The cookies to send with the request.
     * @return the response as a string.
     */
    public static String getDocumentWithPostAsString(String sURL,
                                                          String sPostContent,
                                                          int nTimeout,
                                                          String sUser,
                                                          String sPassword,
                                                          Cookie[] cookiesReq) throws XMLUtilException {
        return getDocumentWithPostAsString(sURL, sPostContent, nTimeout, sUser, sPassword, cookiesReq, null);
    }

    /**
     * Return an XML document as a string given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @param cookiesReq - The cookies to send with the request.
     * @param sContentType - The Content-Type request header.
     * @return the response as a string.
     */
    public static String getDocumentWithPostAsString(String sURL,
                                             String sPostContent,
                                             int nTimeout,
                                             String sUser,
                                             String sPassword,
                                             Cookie[] cookiesReq,
                                             String sContentType) throws XMLUtilException {
        if (null == sURL) { return null; }

        HTTPConnection hConn = new HTTPConnection();
        if (null != sUser && !sUser.equals("")) {
            hConn.setBasicAuthCredentials(sUser, sPassword);
        }

        if (null == sContentType) {
            hConn.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        } else {
            hConn.setRequestHeader("Content-Type", sContentType);
        }

        hConn.setReadTimeout(nTimeout);

        if (null != cookiesReq) {
            hConn.setCookieHeader(WebUtil.getCookieHeader(cookiesReq));
        }

        URLConnection urlConn = null;
        try {
            urlConn = hConn.createConnection(sURL, "application/x-www-form-urlencoded;charset=utf-8", sPostContent);
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }

        int code = hConn.getStatusCode();
        if ((code >= 400) && (code < 600)) {
            throw new XMLUtilException("Status (" + code + "): " + hConn.getStatusMessage());
        }

        try {
            return hConn.getResponseAsString(urlConn);
        } catch (IOException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    /**
     * Return an XML document as a string given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @return the response as a string.
     */
    public static String getDocumentWithPostAsString(String sURL,
                                             String sPostContent,
                                             int nTimeout,
                                             String sUser,
                                             String sPassword) throws XMLUtilException {
        return getDocumentWithPostAsString(sURL, sPostContent, nTimeout, sUser, sPassword, null);
    }

    /**
     * Return an XML document given its URL, post content.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @return an opened document.
     */
    public static Document getDocumentWithPost(String sURL,
                                               String sPostContent) throws XMLUtilException {
        return getDocumentWithPost(sURL, sPostContent, 0, "", "", null, null, null);
    }

    /**
     * Return an XML document given its URL, post content and a timeout value.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @return an opened document.
     */
    public static Document getDocumentWithPost(String sURL,
                                               String sPostContent,
                                               int nTimeout) throws XMLUtilException {
        return getDocumentWithPost(sURL, sPostContent, nTimeout, "", "", null, null, null);
    }

    /**
     * Return an XML document given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @return an opened document.
     */
    public static Document getDocumentWithPost(String sURL,
                                               String sPostContent,
                                               int nTimeout,
                                               String sUser,
                                               String sPassword) throws XMLUtilException {
        return getDocumentWithPost(sURL, sPostContent, nTimeout, sUser, sPassword, null, null, null);
    }

    /**
     * Return an XML document given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @param cookiesReq - The cookies to send with the request.
     * @return an opened document.
     */
    public static Document getDocumentWithPost(String sURL,
                                               String sPostContent,
                                               int nTimeout,
                                               String sUser,
                                               String sPassword,
                                               Cookie[] cookiesReq) throws XMLUtilException {
        return getDocumentWithPost(sURL, sPostContent, nTimeout, sUser, sPassword, cookiesReq, null, null);
    }

    /**
     * Return an XML document given its URL, post content, a timeout value, and user and
     * password credentials.
     *
     * @param sURL - The fully qualified URL to the document to return.
     * @param sPostContent - The post request parameters.
     * @param nTimeout - The read timeout for the network request.
     * @param sUser - The authentication user name.
     * @param sPassword - The authentication password.
     * @param cookiesReq - The cookies to send with the request.
     * @param sContentType - The content type of the post content.
     * @param headers - The request headers.
     * @return an opened document.
     */
    public static Document getDocumentWithPost(String sURL,
                                               String sPostContent,
                                               int nTimeout,
                                               String sUser,
                                               String sPassword,
                                               Cookie[] cookiesReq,
                                               String sContentType,
                                               Properties headers) throws XMLUtilException {
        Document doc = null;

        URLConnection urlConn;
        if (null != sURL) {
            DocumentBuilderFactory dFactory = createDocumentBuilderFactory();
            DocumentBuilder dBuilder = null;

            // Initialize the DocumentBuilder
            try {
                dBuilder = dFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new XMLUtilException(e.getMessage(), e);
            }

            HTTPConnection hConn = new HTTPConnection();
            if (null != sUser && !sUser.equals("")) {
                hConn.setBasicAuthCredentials(sUser, sPassword);
            }

            hConn.setReadTimeout(nTimeout);

            InputStream is = null;
            try {
                if (null != headers) {
                    Enumeration eNames = headers.propertyNames();
                    while (eNames.hasMoreElements()) {
                        String sPropName = (String) eNames.nextElement();
                        String sPropValue = headers.getProperty(sPropName);
                        if (null != sPropValue) {
                            hConn.setRequestHeader(sPropName, sPropValue);
                        }
                    }
                }

                if (null != cookiesReq) {
                    hConn.setCookieHeader(WebUtil.getCookieHeader(cookiesReq));
                }

                if (null == sContentType) {
                    sContentType = "application/x-www-form-urlencoded;charset=utf-8";
                }

                try {
                    urlConn = hConn.createConnection(sURL, sContentType, sPostContent);
                } catch (Exception e) {
                    throw new XMLUtilException(e.getMessage(), e);
                }

                int code = hConn.getStatusCode();
                if ((code >= 400) && (code < 600)) {
                    throw new XMLUtilException("Status (" + code + "): " + hConn.getStatusMessage());
                }

                try {

                    is = hConn.getResponseStream(urlConn);
                    doc = dBuilder.parse(is);

                } catch (Exception e) {
                    throw new XMLUtilException(e.getMessage(), e);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }
        }
        return doc;
    }

    /**
     * This function takes an XML document(node) and returns a byte array version of it.
     *
     * @param doc - The document or xml node.
     * @return the byte array, empty if the transformation fails
     */
    public static byte[] outputXMLDocAsByteArray(Node doc) {

        byte[] bResult;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Transformer outerXmlTransformer = FactoryManager.createTransformerFactory().newTransformer();
            DOMSource nodeSource = new DOMSource(doc);
            StreamResult streamResult = new StreamResult(out);
            outerXmlTransformer.transform(nodeSource, streamResult);
            out.flush();
            bResult = out.toByteArray();
        } catch (Exception ex) {
            bResult = new byte[0];
            LOG.error("Error in OutputXMLDocAsByteArray: " + ex.getMessage(), ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    // ignore
                }
            }
        }
        return bResult;
    }

    public static String format(Node doc) throws XMLUtilException {
        return format(doc, true);
    }

    public static String format(Node doc, boolean includeXMLHeader) throws XMLUtilException {
        DOMSource nodeSource = new DOMSource(doc);
        StringWriter resultStringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(resultStringWriter);
        Transformer formatter = null;
        try {
            formatter = getFormatter();
            if (!includeXMLHeader) {
                formatter.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            }
            formatter.transform(nodeSource, streamResult);
        } catch (TransformerException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
        return resultStringWriter.toString();
    }

    /**
     * This function takes an XML document and and XSL Stylesheet document and return the Transformed document.
     *
     * @param doc - The Xml document to transform.
     * @param xsldoc - The XSL stylesheet to transform the document by.
     * @param xslparams - The parameters to set in the stylesheet.
     * @return an XML document.
     * <code>Document newDoc = XMLUtil.getTransformedDocument(doc, xsldoc, xslparams);</code>
     */
    public static Document getTransformedDocument(Document doc, Document xsldoc, Map xslparams) throws XMLUtilException {

        if (doc == null) throw new IllegalArgumentException("getTransformedDocument: Incoming Document Was Null");
        if (xsldoc == null) return doc;
        Transformer processor;
        TransformerFactory tFactory;
        // Initialize the TransformerFactory
        tFactory = FactoryManager.createTransformerFactory();
        Document newdoc;

        DOMSource xslds = new DOMSource(xsldoc);
        try {
            processor = tFactory.newTransformer(xslds);
        } catch (TransformerConfigurationException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }


        if (xslparams != null) {
            assignXSLParams(processor, xsldoc, xslparams);
        }

        // Note that the input is made from
        // the DOM tree loaded from above.  Using a DOMSource allows
        // transforming from a DOM 2.0 node that was not created using
        // TrAX.
        DOMSource ds = new DOMSource(doc);

        // An empty DOMResult lets the transformer create a new document for the result.
        DOMResult domResult = new DOMResult();

        try {
            processor.transform(ds, domResult);
        } catch (TransformerException e) {
            throw new XMLUtilException(e.getMessage(), e);

        }
        newdoc = (Document) domResult.getNode();
        return newdoc;
    }

    /**
     * This function takes an XML document and a path to an XSL file, returning the Transformed document.
     *
     * @param doc - The Xml document to transform.
     * @param strTransform - A fully qualified URL path to.
     * @param xslparams - The parameters to load into the stylesheet transformation.
     * @return an XML document.
     * <code>Document newDoc = XMLUtil.getTransformedDocument(doc, strTransform, args);</code>
     */
    public static Document getTransformedDocument(Document doc, String strTransform, Properties xslparams) throws XMLUtilException {
        Document xslDoc = null;
        if (doc == null) throw new XMLUtilException("getTransformedDocument: Incoming Document Was Null");

        if (strTransform != null) {
            xslDoc = XMLUtil.getDocument(strTransform);

        }
        return getTransformedDocument(doc, xslDoc, xslparams);
    }

    /**
     * This utility function will take in a URL to the XML file and a URL to the XSL stylesheet and transform
     * it into the new form.
     *
     * @param strURL - A URL string to the XML file.
     * @param strTransform - A URL string to the XSL file.
     * @param xslparams - The parameters the stylesheet needs.
     * @return the transformed document
     * <code>Document newDoc = XMLUtil.getTransformedDocument(xmlUrl, xslUrl, args);
     * </code>
     */
    public static Document getTransformedDocument(String strURL, String strTransform, Properties xslparams) throws XMLUtilException {
        Document doc = null;
        doc = XMLUtil.getDocument(strURL);
        return getTransformedDocument(doc, strTransform, xslparams);
    }

    /**
     * Returns the media type declared for the output of an XSL stylesheet.
     *
     * @param sXSLfile - A file Path to the XSL file.
     * @return the media type, or null if it cannot be determined
     */
    public static String getMimeType(String sXSLfile) {
        String type = null;
        try {
            Document xsldoc = getDocument(sXSLfile);
            TransformerFactory tFactory = FactoryManager.createTransformerFactory();
            Transformer processor = tFactory.newTransformer(new DOMSource(xsldoc));
            type = processor.getOutputProperty("media-type");

        } catch (Exception e) {
            type = null;
        }

        return type;
    }

    /**
     * This utility function will apply a transform (xsl file) to an empty xml document
     * and output the newly transformed version to a Stream
     *
     * @param sXSLfile - A file Path to the XSL file.
     * @param XSLprops - A map of parameter name->value pairs for the xsl file.
     * @param out - The outputstream to flush the XML to.
     */
    public static void outputNewTransformDocument(String sXSLfile, Properties XSLprops, OutputStream out) throws XMLUtilException {

        Document xmldoc = XMLUtil.createDocument();

        Document xsldoc = XMLUtil.getDocument(sXSLfile);

        try {
            TransformerFactory tFactory = FactoryManager.createTransformerFactory();
            Transformer processor = tFactory.newTransformer(new DOMSource(xsldoc));
            assignXSLParams(processor, xsldoc, XSLprops);
            processor.transform(new DOMSource(xmldoc),
                    new StreamResult(out));

        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }

    }

    /**
     * Apply a transform (xsl file) to an XML Document (in memory)
     * and output the newly transformed version to a Stream
     *
     * @param output - The outputstream to flush the XML to.
     * @param xml - The XML Document to perform the transformation on.
     * @param XSLpath - The fully qualified file path to the linked XSL.
     */
    public static void outputXMLTransform(Writer output, Document xml, String XSLpath) throws XMLUtilException {
        Document xsldoc = XMLUtil.getDocument(XSLpath);
        try {
            TransformerFactory tFactory = FactoryManager.createTransformerFactory();
            Transformer processor = tFactory.newTransformer(new DOMSource(xsldoc));
            processor.transform(new DOMSource(xml),
                    new StreamResult(output));
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    /**
     * Apply a transform (xsl file) to an XML Document (in memory)
     * and output the newly transformed version to a Stream
     *
     * @param output - The outputstream to flush the XML to.
     * @param xml - The XML Document to perform the transformation on.
     * @param xsldoc - The XML of the linked XSL.
     */
    public static void outputXMLTransform(Writer output, Document xml, Document xsldoc) throws XMLUtilException {
        try {
            TransformerFactory tFactory = FactoryManager.createTransformerFactory();
            Transformer processor = tFactory.newTransformer(new DOMSource(xsldoc));
            processor.transform(new DOMSource(xml),
                    new StreamResult(output));
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    /**
     * This utility function will apply a transform (xsl file) to an xml (document in memory)
     * and output the newly transformed version to a Stream
     *
     * @param output - The outputstream to flush the XML to.
     * @param xml    - The XML Document to perform the transformation on.
     * @param XSLpath     - The fully qualified file path to the linked XSL.
     * @param xslparams    - a map of parameter name->value pairs for the xsl file.
     */
    public static void outputXMLTransform(Writer output, Document xml, String XSLpath, Properties xslparams)
            throws XMLUtilException {
        Document xsldoc = XMLUtil.getDocument(XSLpath);
        try {
            Transformer processor;
            TransformerFactory tFactory = FactoryManager.createTransformerFactory();
            processor = tFactory.newTransformer(new DOMSource(xsldoc));
            assignXSLParams(processor, xsldoc, xslparams);
            processor.transform(new DOMSource(xml), new StreamResult(output));
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    /**
     * This utility function will apply a transform (xsl file) to an xml (document in memory)
     * and output the newly transformed version to a Stream
     *
     * @param output - The outputstream to flush the XML to.
     * @param xml - The XML Document to perform the transformation on.
     * @param XSLpath - The fully qualified file path to the linked XSL.
     * @param cookiesReq - The cookies to set for the accesses remote stylesheet url.
     */
    public static void outputXMLTransform(Writer output, Document xml, String XSLpath, Cookie[] cookiesReq) throws XMLUtilException {
        Document xsldoc = XMLUtil.getDocument(XSLpath, 0, null, null, cookiesReq);
        try {
            Transformer processor;
            TransformerFactory tFactory;
            // Initialize the TransformerFactory
            tFactory = FactoryManager.createTransformerFactory();
            processor = tFactory.newTransformer(new DOMSource(xsldoc));
            processor.transform(new DOMSource(xml), new StreamResult(output));
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    /**
     * This function returns the concatenated values of the direct text children of a node.
     *
     * @param node - The node to start at.
     * @return the text content
     */
    public static String getTextContent(Node node) {
        Node childnode;
        StringBuffer sMessage = new StringBuffer();
        childnode = node.getFirstChild();
        while (childnode != null) {
            if (childnode.getNodeType() == Node.TEXT_NODE) {
                sMessage.append(childnode.getNodeValue());
            }
            childnode = childnode.getNextSibling();
        }
        return sMessage.toString();
    }

    /**
     * Search the target document for xsl parameters matching the supplied map of parameters
     * and set them in the transformation.
     *
     * @param xFormer The transformer to set the parameters on.
     * @param targetXSLDoc The document who's attributes are being searched
     * @param pParams The parameter map to transfer.
     */
    public static void assignXSLParams(Transformer xFormer, Document targetXSLDoc, Map pParams) {

        /* Only parameters that are direct children of the first stylesheet
        ** element are set, so the parent of each parameter node is checked.
        */
        Node nStylesheetNode = null;
        NodeList nlStylesheets = targetXSLDoc.getElementsByTagName(STYLESHEET_ELEMENT_NAME);
        if (nlStylesheets.getLength() > 0) {
            nStylesheetNode = nlStylesheets.item(0);
        }

        NodeList nl = targetXSLDoc.getElementsByTagName(PARAM_ELEMENT_NAME);
        int nNodes = nl.getLength();

        for (int i = 0; i < nNodes; i++) {
            Node n = nl.item(i);
            NamedNodeMap nm = n.getAttributes();
            Node nName = nm.getNamedItem(NAME_ATTRIBUTE_NAME);

            if (nName != null) {
                String strName = nName.getNodeValue();
                Node nParent = n.getParentNode();
                if (nParent == nStylesheetNode) {
                    String sValue = (String) pParams.get(strName);
                    if (sValue != null) {
                        xFormer.setParameter(strName, sValue);
                    }
                }
            }
        }
    }

    /**
     * Search the target document for xsl parameters matching the supplied request parameters
     * and set them in the transformation.
     *
     * @param xFormer The transformer to set the parameters on.
     * @param targetXSLDoc The document who's attributes are being searched
     * @param req The request whose parameters are transferred.
     */
    public static void assignXSLParams(Transformer xFormer, Document targetXSLDoc, HttpServletRequest req) {

        /* Only parameters that are direct children of the first stylesheet
        ** element are set, so the parent of each parameter node is checked.
        */
        Node nStylesheetNode = null;
        NodeList nlStylesheets = targetXSLDoc.getElementsByTagName(STYLESHEET_ELEMENT_NAME);
        if (nlStylesheets.getLength() > 0) {
            nStylesheetNode = nlStylesheets.item(0);
        }

        NodeList nl = targetXSLDoc.getElementsByTagName(PARAM_ELEMENT_NAME);
        int nNodes = nl.getLength();

        for (int i = 0; i < nNodes; i++) {
            Node n = nl.item(i);
            NamedNodeMap nm = n.getAttributes();
            Node nName = nm.getNamedItem(NAME_ATTRIBUTE_NAME);

            if (nName != null) {
                String strName = nName.getNodeValue();
                Node nParent = n.getParentNode();
                if (nParent == nStylesheetNode) {
                    String sValue = WebUtil.getParameter(req, strName);
                    if (sValue != null) {
                        xFormer.setParameter(strName, sValue);
                    }
                }
            }
        }
    }

    /**
     * This utility function evaluates an XPath expression, logging any exception and returning null for it.
     *
     * @param node - A node to start the seach from.
     * @param expr - The XPath expression to search for.
     * @return the found XPath value, or null if an exception is thrown.
     */
    public static XObject eval(Node node, String expr, Node namespaceNode) {

        try {
            return (XPathAPI.eval(node, expr, namespaceNode));
        } catch (Exception ex) {
            LOG.error("XPath Eval Error", ex);
        }
        return null;
    }

    /**
     * Wrapper function for com.sun.org.apache.xpath.internal.XPathAPI.selectSingleNode()
     * function. Returns just one Node for the specified xpath expression, or null on error.
     */
    public static Node selectSingleNode(Node node, String expr, Node namespaceNode) {

        try {
            return (XPathAPI.selectSingleNode(node, expr, namespaceNode));
        } catch (Exception ex) {
            LOG.error("XPath selectSingleNode() Error", ex);
        }
        return null;
    }

    /**
     * This static method will perform a selectSingleNode for the expression
     * and return null if an exception is thrown during the evaluation.
     *
     * @param node - A node to start the seach from.
     * @param expr - The XPath expression to search for.
     * @return the found node
     */
    public static Node selectSingleNodeNoError(Node node, String expr, Node namespaceNode) {

        try {
            return (XPathAPI.selectSingleNode(node, expr, namespaceNode));
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * This function performs a selectSingleNode and returns null if an exception is thrown.
     *
     * @param node - A node to start the seach from.
     * @param expr - The XPath expression to search for.
     * @return the found node
     */
    public static Node selectSingleNodeNoError(Node node, String expr) {

        try {
            return (XPathAPI.selectSingleNode(node, expr));
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Wrapper function for com.sun.org.apache.xpath.internal.XPathAPI.selectNodeList()
     * function. Returns the set of Nodes that match the xpath expression, or null on error.
     */
    public static NodeList selectNodes(Node node, String expr, Node namespaceNode) {

        try {
            return (XPathAPI.selectNodeList(node, expr, namespaceNode));
        } catch (Exception ex) {
            LOG.error("XPath selectNodes() Error", ex);
        }
        return null;
    }

    /**
     * This utility function wraps a Xpath Single match and casts it back to a Node (as well as ehandles errors).
     *
     * @param node - A node to start the seach from.
     * @param expr - The XPath expression to search for.
     * @return the found node
     */
    public static Node selectSingleNode(Node node, String expr) {

        Node tempNode;
        try {
            tempNode = XPathAPI.selectSingleNode(node, expr);
        } catch (Exception ex) {
            tempNode = null;
            LOG.error("Xpath selectSingleNode error: ["
                    + node + "/" + expr + "]" + ex.getMessage(), ex);
        }
        return tempNode;

    }

    /**
     * This utility function is just a wrapper for the XPath selectNodeList() call, that handles the XPath errors and exposes a simplier call.
     *
     * @param node - A node to start the seach from.
     * @param expr - The XPath expression to search for.
     * @return the found nodes
     */
    public static NodeList selectNodes(Node node, String expr) {
        NodeList tempList;
        try {
            tempList = XPathAPI.selectNodeList(node, expr);
        } catch (Exception ex) {
            tempList = null;
            LOG.error("Xpath selectNodeList error: ["
                    + node + "/" + expr + "]" + ex.getMessage(), ex);
        }
        return tempList;
    }


    public static String getElementValueByTagName(Element node, String element) {

        Element eValue = getElementByTagName(node, element);
        if (eValue != null) {
            return getNodeValue(eValue);

        } else {
            return "";
        }
    }

    public static Double getDoubleElementValueByTagName(Element node, String element) {

        Element eValue = getElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseDouble(getNodeValue(eValue));

        } else {
            return new Double(0.0);
        }
    }

    public static Integer getIntegerElementValueByTagName(Element node, String element) {

        Element eValue = getElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseInteger(getNodeValue(eValue));

        } else {
            return new Integer(0);
        }
    }

    public static Boolean getBooleanElementValueByTagName(Element node, String element) {

        Element eValue = getElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseBoolean(getNodeValue(eValue));

        } else {
            return Boolean.FALSE;
        }
    }

    public static Calendar getDateTimeElementValueByTagName(Element node, String element) {

        Element eValue = getElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseDateTime(getNodeValue(eValue));

        } else {
            return new GregorianCalendar(1970, Calendar.JANUARY, 1);
        }
    }

    public static Element getChildElementByTagName(Element node, String element, boolean ignoreNS) {

        Node childnode;
        childnode = node.getFirstChild();
        String name = "";
        while (childnode != null) {
            if (!ignoreNS) {
                name = childnode.getNodeName();
            } else {
                name = childnode.getLocalName();
            }
            if (element.equals(name)) {
                return (Element) childnode;
            }
            childnode = childnode.getNextSibling();         //go to the next tag.
        }
        return null;
    }

    public static Element getChildElementByTagName(Element node, String element) {
        return getChildElementByTagName(node, element, false);
    }

    public static String getChildElementValueByTagNameWithNull(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return getNodeValue(eValue);
        } else {
            return null;
        }
    }

    public static String getChildElementValueByTagName(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return getNodeValue(eValue);

        } else {
            return "";
        }
    }

    public static Double getChildDoubleElementValueByTagName(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseDouble(getNodeValue(eValue));

        } else {
            return new Double(0.0);
        }
    }

    public static Integer getChildIntegerElementValueByTagName(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseInteger(getNodeValue(eValue));

        } else {
            return new Integer(0);
        }
    }

    public static Boolean getChildBooleanElementValueByTagName(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseBoolean(getNodeValue(eValue));

        } else {
            return Boolean.FALSE;
        }
    }

    public static Calendar getChildDateTimeElementValueByTagName(Element node, String element) {

        Element eValue = getChildElementByTagName(node, element);
        if (eValue != null) {
            return DataTypes.parseDateTime(getNodeValue(eValue));

        } else {
            return new GregorianCalendar(1970, Calendar.JANUARY, 1);
        }
    }

    public static String getSchemaDataType(Element node) {
        String sType = node.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
        if (sType != null && sType.length() > 0) {
            int nIndex = sType.indexOf(":");
            if (nIndex > 0) {
                return DataTypes.schemaTypeToDataType(sType.substring(nIndex + 1));
            } else {
                return sType;
            }
        } else {
            return "String";
        }
    }

    public static Element getElementByTagName(Element node, String element) {

        NodeList nlNodes = node.getElementsByTagName(element);
        if (nlNodes.getLength() > 0) {
            return (Element) nlNodes.item(0);
        }
        return null;
    }

    /**
     * This function returns the nodeValue of a component node.
     *
     * @param node - The node to retrieve it's value.
     * @return the node value
     */
    public static String getNodeValue(Node node) {

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Node childnode;
            StringBuffer sResult = null;
            childnode = node.getFirstChild();
            while (childnode != null) {
                if (childnode.getNodeType() == Node.TEXT_NODE
                    || childnode.getNodeType() == Node.CDATA_SECTION_NODE) {
                    if (sResult == null) {
                        sResult = new StringBuffer();
                        sResult.append(childnode.getNodeValue());
                    } else {
                        sResult.append(childnode.getNodeValue());
                    }
                }
                childnode = childnode.getNextSibling();
            }
            if (sResult == null) {
                return "";
            }
            return sResult.toString();
        } else if (node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        } else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return node.getNodeValue();
        } else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return node.getNodeValue();
        }

        return "";
    }

    /**
     * Method setNodeValue
     *
     * @param nodeTarget - A node to be set the the new value.
     * @param value - The value to set in the node.
     */
    public static void setNodeValue(Node nodeTarget, String value) {

        if (nodeTarget.getNodeType() == Node.ELEMENT_NODE) {
            ArrayList alTextNodes = new ArrayList();
            Node childnode;
            childnode = nodeTarget.getFirstChild();
            while (childnode != null) {
                if (childnode.getNodeType() == Node.TEXT_NODE || childnode.getNodeType() == Node.CDATA_SECTION_NODE) {
                    alTextNodes.add(childnode);
                }
                childnode = childnode.getNextSibling();
            }
            int nTextNodes = alTextNodes.size();
            for (int i = 0; i < nTextNodes; i++) {
                nodeTarget.removeChild((Node) alTextNodes.get(i));
            }
            Text nodeText = nodeTarget.getOwnerDocument().createTextNode(value);
            nodeTarget.appendChild(nodeText);
        }
        if (nodeTarget.getNodeType() == Node.TEXT_NODE) {
            ((Text) nodeTarget).setNodeValue(value);
        }
        if (nodeTarget.getNodeType() == Node.ATTRIBUTE_NODE) {
            ((Attr) nodeTarget).setNodeValue(value);
        }
        if (nodeTarget.getNodeType() == Node.CDATA_SECTION_NODE) {
            ((CDATASection) nodeTarget).setNodeValue(value);
        }
    }

    public static Element getRequiredChildElement(Element elem, String tagName) throws ParseException {
        Element child = getChildElement(elem, tagName);
        if (child == null)
            throw new ParseException("Child: " + tagName + " not found.", 0);
        return child;
    }


    public static Element getChildElement(Element elem, String tagName) {
        List list = getChildElements(elem, tagName);

        if (0 == list.size())
            return null;

        if (1 == list.size()) {
            return (Element) list.get(0);
        } else {
            return (Element) list.get(0);
        }
    }

    public static List getChildElements(Element elem, String tagName) {
        ArrayList list = new ArrayList();
        for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (Node.ELEMENT_NODE == child.getNodeType()) {
                Element el = (Element) child;
                if (el.getTagName().equals(tagName)) {
                    list.add(el);
                }
            }
        }

        return list;
    }

    /**
     * Returns the list of child elements of eRoot that have a node name of sName.
     * The matchin is case-insensitive and ignores the namespace prefix. The list contains elements of type Node.
     *
     * @param eRoot the parent element
     * @param sName the node name to match
     * @return the matching child nodes
     */
    public static ArrayList getChildElementsByName(Element eRoot, String sName) {
        ArrayList v = new ArrayList();
        if (eRoot != null) {
            Node n;
            for (n = eRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    if (stripNameSpace(n.getNodeName()).equalsIgnoreCase(sName))
                        v.add(n);
                }
            }
        }

        return v;
    }

    public static Element getChildElementByAttribute(Element parentEl, String attributeName, String attributeValue) {
        Element el = null;
        Node nNode;
        for (nNode = parentEl.getFirstChild(); nNode != null; nNode = nNode.getNextSibling()) {
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) nNode;
                String value = element.getAttribute(attributeName);
                if (value.equalsIgnoreCase(attributeValue)) {
                    el = (Element) nNode;
                    break;
                }
            }



        }
        return el;
    }

    public static Element getChildElementByNameAttribute(Element eRoot, String sNameAttrib) {
        return getChildElementByAttribute(eRoot, NAME_ATTRIBUTE_NAME, sNameAttrib);
    }

    public static CustomNodeList getChildElementsByAttribute(Element parentEl, String attributeName, String attributeValue) {
        CustomNodeList list = new CustomNodeList();
        Node nNode;
        for (nNode = parentEl.getFirstChild(); nNode != null; nNode = nNode.getNextSibling()) {
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) nNode;
                String attrib = element.getAttribute(attributeName);
                if (attrib != null && attrib.equalsIgnoreCase(attributeValue))
                    list.addNode(nNode);
            }

        }
        return list;
    }

    public static String extractChildText(Element elem, String tagName) {
        Element child = getChildElement(elem, tagName);
        if (null != child) {
            return extractText(child);
        }
        return null;
    }

    public static String extractText(Node node) {

        if (null == node)
            return null;

        StringBuffer buf = new StringBuffer();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Text) {
                buf.append(child.getNodeValue().trim());
            }
        }

        return buf.toString();
    }

    public static void setText(Node node, String data) {
        if (null == node)
            return;

        if (node.hasChildNodes()) {
            node.getFirstChild().setNodeValue(data);
        } else {
            node.appendChild(node.getOwnerDocument().createTextNode(data));
        }
    }

    public static String extractElementText(Element el, String elTagName) throws XMLUtilException {
        NodeList list = el.getElementsByTagName(elTagName);
        if (0 == list.getLength())
            throw new XMLUtilException("No element: " + elTagName + " found in response");

        if (list.getLength() > 1) {
            // should this be a warn?
        }

        return extractText(list.item(0));
    }

    public static Document parse(InputStream is) throws XMLUtilException {
        return parse(is, false, false, false, false);
    }

    public static Document parse(InputStream is, boolean ignoreWhiteSpace,
                                  boolean namespaceAware, boolean coalescing,
                                  boolean validating) throws XMLUtilException {
        try {
            DocumentBuilder builder =
                    getDocumentBuilder(ignoreWhiteSpace, namespaceAware, coalescing, validating);
            return builder.parse(is);
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    public static Document parse(Reader reader) throws XMLUtilException {
        return parse(reader, false, false, false, false);
    }

    public static Document parse(Reader reader, boolean ignoreWhiteSpace,
                                  boolean namespaceAware, boolean coalescing,
                                  boolean validating) throws XMLUtilException {
        Document doc;
        try {
            DocumentBuilder builder =
                    getDocumentBuilder(ignoreWhiteSpace, namespaceAware, coalescing, validating);
            doc = builder.parse(new InputSource(reader));
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }

        return doc;
    }

    public static void serialize(Node doc, Writer out) throws XMLUtilException {
        serialize(doc, out, true);
    }

    public static void serialize(Node doc, Writer out, boolean includeXMLHeader) throws XMLUtilException {

        TransformerFactory tFactory = FactoryManager.createTransformerFactory();
        Transformer transformer = null;
        try {
            transformer = tFactory.newTransformer();

            if (!includeXMLHeader) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            }

            DOMSource source = new DOMSource(doc);
            transformer.transform(source, new StreamResult(out));

        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }

    }

    public static void serialize(Node doc, OutputStream out, boolean includeXMLHeader) throws XMLUtilException {
        try {
            serialize(doc, new OutputStreamWriter(out, "UTF-8"), includeXMLHeader);
        } catch (UnsupportedEncodingException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    public static void serialize(Node doc, OutputStream out) throws XMLUtilException {
        try {
            serialize(doc, new OutputStreamWriter(out, "UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    public static void serialize(Node doc, File out) throws XMLUtilException {
        serialize(doc, out, true);
    }

    public static void serialize(Node doc, File out, boolean includeXMLHeader) throws XMLUtilException {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            serialize(doc, stream, includeXMLHeader);
        } catch (IOException e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }

    private static synchronized Transformer getFormatter() throws TransformerException {
        Transformer transformer = FactoryManager.createTransformerFactory().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        return transformer;
    }

    /**
     * Utility method for converting a NamedNodeMap into a java Map object.
     *
     * @param attrs the attributes to convert, may be null
     * @return a map of node names to node values
     */
    public static java.util.Map namedNodeMapToMap(NamedNodeMap attrs) {
        java.util.Map params = new HashMap();
        if (attrs != null) {
            for (int x = 0; x < attrs.getLength(); x++) {
                Node n = attrs.item(x);
                params.put(n.getNodeName(), n.getNodeValue());
            }
        }
        return params;
    }

    public static Document createDocument() throws XMLUtilException {
        try {
            DocumentBuilderFactory factory = FactoryManager.createXMLDocumentBuilderFactory();
            return factory.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new XMLUtilException(e.getMessage(), e);
        }
    }


    private static DocumentBuilder getDocumentBuilder(boolean ignoreWhiteSpace,
                                                      boolean namespaceAware,
                                                      boolean coalescing,
                                                      boolean validating)
            throws ParserConfigurationException {

        DocumentBuilderFactory factory = FactoryManager.createXMLDocumentBuilderFactory();
        factory.setIgnoringElementContentWhitespace(ignoreWhiteSpace);
        factory.setNamespaceAware(namespaceAware);
        factory.setCoalescing(coalescing);
        factory.setValidating(validating);
        configureEntityResolution(factory);

        return factory.newDocumentBuilder();

    }


    public static boolean removeParentElement(Document doc, Element el) {
        boolean success = false;
        if (doc != null && el != null) {
            try {
                NodeList children = el.getChildNodes();
                Node parent = el.getParentNode();
                for (int i = 0; i < children.getLength(); i++) {
                    Node node = children.item(i);
                    Node importable = doc.importNode(node, true);
                    parent.appendChild(importable);
                }
                parent.removeChild(el);
                success = true;
            } catch (Exception e) {
                // ignore
            }
        }
        return success;
    }

    public static String stripNameSpace(String input) {
        int index = input.indexOf(":");
        if (index > 0) {
            return input.substring(index + 1, input.length());
        } else {
            return input;
        }
    }

    public static Element searchForChildNode(Element parent, String childName) {
        Element node = null;
        String sNodeName = stripNameSpace(parent.getNodeName());
        if (sNodeName.equalsIgnoreCase(childName)) {
            node = parent;
        } else if (parent.hasChildNodes()) {

            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    node = searchForChildNode((Element) child, childName);
                    if (null != node) break;
                }
            }

        }
        return node;
    }

    public static void clearAllAttributes(Element el) {
        NamedNodeMap map = el.getAttributes();
        for (int i = map.getLength() - 1; i >= 0; i--) {
            Node curNode = map.item(i);
            if (curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                String key = curNode.getNodeName();
                el.removeAttribute(key);
            }
        }
    }

    public static Properties attributesToProperties(NamedNodeMap map) {
        Properties props = new Properties();
        if (null != map) {

            for (int i = 0; i < map.getLength(); i++) {
                Node curNode = map.item(i);
                if (curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    String key = curNode.getNodeName();
                    String value = curNode.getNodeValue();
                    if (value == null) {
                        value = "";
                    }
                    props.put(key, value);
                }
            }

        }
        return props;
    }

    public static Element addChildNode(Document docParent, Element nodeParent, String sNodeName) {
        Element e = docParent.createElement(sNodeName);
        nodeParent.appendChild(e);
        return e;
    }

    public static void deepClone(Document docParent, Element eHome, Element eSource) {
        for (Node n = eSource.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = docParent.createElement(n.getNodeName());
                NamedNodeMap nm = n.getAttributes();
                for (int i = 0; i < nm.getLength(); i++) {
                    Attr a = (Attr) nm.item(i);
                    e.setAttribute(a.getName(), a.getValue());
                }
                eHome.appendChild(e);
                deepClone(docParent, e, (Element) n);
            }
            if (n.getNodeType() == Node.TEXT_NODE) {
                Node tn = n.cloneNode(false);
                Node textNode = docParent.importNode(tn, false);
                eHome.appendChild(textNode);
            }

        }
    }

    /**
     * Merges the elements from the eSource element into eHome. They are matched according
     * to the sAttributeName attribute.
     *
     * @param docParent the document used to create new elements
     * @param eHome the element to merge into
     * @param sAttributeName the attribute used to match elements
     * @param eSource the element whose children are merged
     */
    public static void deepMerge(Document docParent, Element eHome, String sAttributeName, Element eSource) {
        for (Node n = eSource.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = docParent.createElement(n.getNodeName());
                NamedNodeMap nm = n.getAttributes();
                for (int i = 0; i < nm.getLength(); i++) {
                    Attr a = (Attr) nm.item(i);
                    e.setAttribute(a.getName(), a.getValue());
                }
                Element eMatch = findMatchingElement(eHome, sAttributeName, e);
                if (null == eMatch) {
                    eHome.appendChild(e);
                    deepMerge(docParent, e, sAttributeName, (Element) n);
                } else {
                    deepMerge(docParent, eMatch, sAttributeName, (Element) n);
                }
            }

            //we don't care about text nodes here, so drop them!
        }
    }

    // finds a matching element based on the information found starting at
    // child element and going up the tree until we reach the top of the
    // merge document. This will return a child of the eRoot or null if no
    // match is found.
    private static Element findMatchingElement(Element eRoot, String sAttributeName, Element e) {

        Vector vElemNames = new Vector();
        Vector vAttrNames = new Vector();

        do {
            vElemNames.addElement(e.getNodeName());
            vAttrNames.addElement(e.getAttribute(sAttributeName));
            e = (Element) e.getParentNode();
        } while (null != e);

        return locateMatch(eRoot, sAttributeName, 1, vElemNames, vAttrNames);

    }

    /**
     * Walks down from eRoot following the recorded element names and attribute values,
     * returning the matching element or null.
     */
    private static Element locateMatch(Element eRoot, String sAttributeName,
                                       int nDepth, Vector vElemNames, Vector vAttrNames) {
        // this code should only bottom out once we've found a match
        if (nDepth > vElemNames.size()) {
            return eRoot;
        }

        String sMatchElemName = (String) vElemNames.elementAt(vElemNames.size() - nDepth);
        String sMatchAttrName = (String) vAttrNames.elementAt(vAttrNames.size() - nDepth);

        for (Node n = eRoot.getFirstChild(); null != n; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                if (e.getNodeName().equals(sMatchElemName)
                        && e.getAttribute(sAttributeName).equals(sMatchAttrName)) {
                    nDepth++;
                    return locateMatch(e, sAttributeName, nDepth, vElemNames, vAttrNames);
                }
            }
        }

        return null;
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The Reader to validate.
     * @param schema The Reader of the schema to validate against.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(Reader input, Reader schema) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema), null);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The Reader to validate.
     * @param schema The Reader of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(Reader input, Reader schema, String[] schemaFolders) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema), schemaFolders);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The InputStream to validate.
     * @param schema The InputStream of the schema to validate against.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(InputStream input, InputStream schema) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema));
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The InputStream to validate.
     * @param schema The InputStream of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(InputStream input,
                                      InputStream schema, String[] schemaFolders) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema), schemaFolders);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The url of the document to validate.
     * @param schema The url of the schema to validate against.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(URL input, URL schema) throws IOException, SAXException {
        validateAgainstSchema(input, schema, null);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The url of the document to validate.
     * @param schema The url of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(URL input, URL schema, String[] schemaFolders) throws IOException, SAXException {
        try (InputStream in = input.openStream(); InputStream sch = schema.openStream()) {
            validateAgainstSchema(new StreamSource(in), new StreamSource(sch), schemaFolders);
        }
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The file to validate.
     * @param schema The file of the schema to validate against.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(File input, File schema) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema));
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The file to validate.
     * @param schema The file of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(File input, File schema, String[] schemaFolders) throws IOException, SAXException {
        validateAgainstSchema(new StreamSource(input), new StreamSource(schema), schemaFolders);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The StreamSource to validate.
     * @param schema The file of the schema to validate against.
     * @throws IOException
     * @throws SAXException
     */
    public static void validateAgainstSchema(Source input, File schema) throws IOException, SAXException {
        validateAgainstSchema(input, new StreamSource(schema));
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The StreamSource to validate.
     * @param schema The file of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     */
    public static void validateAgainstSchema(Source input, File schema, String[] schemaFolders) throws IOException, SAXException {
        validateAgainstSchema(input, new StreamSource(schema), schemaFolders);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The source to validate.
     * @param schema The source of the schema to validate against.
     */
    public static void validateAgainstSchema(Source input, Source schema) throws SAXException, IOException {
        validateAgainstSchema(input, new Source[]{schema}, null);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The source to validate.
     * @param schema The source of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     */
    public static void validateAgainstSchema(Source input, Source schema, String[] schemaFolders) throws SAXException, IOException {
        validateAgainstSchema(input, new Source[]{schema}, schemaFolders);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The source to validate.
     * @param schemas The sources of the schema to validate against.
     */
    public static void validateAgainstSchema(Source input, Source[] schemas) throws SAXException, IOException {
        validateAgainstSchema(input, schemas, null);
    }

    /**
     * This function validates an incoming XML file streams against a schema.
     *
     * @param input The source to validate.
     * @param schemas The sources of the schema to validate against.
     * @param schemaFolders The List of folders that could have included schemas.
     */
    public static void validateAgainstSchema(Source input, Source[] schemas, String[] schemaFolders) throws SAXException, IOException {
        Schema theSchema = loadSchemas(schemas, schemaFolders);
        Validator validator = theSchema.newValidator();
        validator.validate(input);
    }

    /**
     * This function loads one schema.
     *
     * @param schema - the schema to load.
     * @param schemaFolders The List of folders that could have included schemas.
     * @return A schema instance that can be reused.
     */
    public static Schema loadSchemas(Source schema, String[] schemaFolders) throws SAXException {
        return loadSchemas(new Source[]{schema}, schemaFolders);
    }

    /**
     * This function loads all the given schemas at once.
     *
     * @param schemas Sources to read schemas from.
     * @param schemaFolders The List of folders that could have included schemas.
     * @return A schema instance that can be reused.
     * @throws SAXException
     */
    public static Schema loadSchemas(Source[] schemas, String[] schemaFolders) throws SAXException {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        ClasspathResourceResolver cpRResolver = new ClasspathResourceResolver(schemaFolders);
        schemaFactory.setResourceResolver(cpRResolver);
        return schemaFactory.newSchema(schemas);
    }
}
