package com.alrotix.commons.xml;

import com.sun.org.apache.xpath.internal.CachedXPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLDataType wraps a W3C XML DOM document and keeps track of the namespaces
 * declared in it, so XPath queries can be run with those namespaces.
 * 
 * 
 */
public class XMLDataType
            implements Serializable, Comparable {

    // Instance variables

    /**
     * document node
     */
    private Node              _node;
    /**
     * document
     */
    private Document          _doc;

    /**
     * reference document source
     */
    private String            _refdocsource;
    /**
     * name space manager
     */
    private Element           _nsmgr           = null;
    /**
     * name space prefix map
     */
    private HashMap           _nsprefixmap     = new HashMap();
    /**
     * name space map
     */
    private HashMap           _nsmap           = new HashMap();
    /**
     * flag to specify whether namespace exists
     */
    private boolean           _hasnamespaces   = false;

    // Utility properties
    /**
     * property holding last error message
     */
    private String            m_sLastError     = "";
    /**
     * Transient, so the engine is not serialized. Every query checks for null and rebuilds it
     * lazily, including after deserialization.
     */
    private transient CachedXPathAPI xpathAPI;

    /**
     * Constructs an empty XML Document with no parameters, and no namespaces
     * declared
     */
    public XMLDataType() {
        xpathAPI = null; // Initialize the XPath cache
        _doc = createDocument();
        _node = _doc;
        _refdocsource = "";

        // Don't create any namespaces
        SetupNamespaces(_doc, false);

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * XML Wrapper type constructor with parameter
     * 
     * @param node XML node value
     * @param WithCopy result Boolean with value of true
     * @param CheckNamespaces check Namespaces parameter
     */
    public XMLDataType(Node node, boolean WithCopy, boolean CheckNamespaces) {
        // node must not be null, since its type is read first. A Document is either copied or
        // adopted; any other node is imported into a fresh document as its root.
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            if (WithCopy) {
                try {
                    _doc = createDocument();
                    _node = _doc;
                    if (((Document) node).getDocumentElement() != null) {
                        try {
                            // Deep import copies the whole subtree into the new document and
                            // leaves the source unchanged.
                            Node newNode = _doc.importNode(((Document) node).getDocumentElement(),
                                                                                                 true);
                            _node = newNode;
                            _doc.appendChild(newNode);
                            m_sLastError = "";
                        }
                        catch (Exception exParse) {
                            // On failure the instance falls back to an empty document and records
                            // the message in m_sLastError instead of throwing.
                            _doc = createDocument();
                            _node = _doc;
                            m_sLastError = exParse.getMessage();
                        }
                    }
                }
                catch (Exception exParse) {
                    _doc = createDocument();
                    m_sLastError = exParse.getMessage();
                }
                // In the copy branch _node always ends up as the document itself, not the copied
                // root element, so isDocument() is true.
                _node = _doc;
            }
            else {
                if (node != null) {
                    // Without copy, the caller's Document is shared, and later changes on either
                    // side are visible to both.
                    _doc = (Document) node;
                }
                else {
                    _doc = createDocument();
                }
                m_sLastError = "";
                _node = _doc;
            }
        }
        else {
            _doc = createDocument();
            _node = _doc;
            try {
                // Only node types that a Document accepts as a child get through. Attributes or
                // text nodes make appendChild throw and end in the catch below.
                Node newNode = _doc.importNode(node, true);
                _node = newNode;
                _doc.appendChild(newNode);
                m_sLastError = "";
            }
            catch (Exception exParse) {
                _doc = createDocument();
                _node = _doc;
                m_sLastError = exParse.getMessage();
            }
        }
        _refdocsource = "";

        // Set up namespaces
        if (_node.getNodeType() == Node.DOCUMENT_NODE) {
            SetupNamespaces((Document) _node, CheckNamespaces);
        }
        else {
            SetupNamespaces(_node.getOwnerDocument(), CheckNamespaces);
        }

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * XML data type constructor
     * 
     * @param node node of the XML element
     */
    public XMLDataType(Node node) {
        // Defaults to copying the node and scanning its namespaces.
        this(node, true, true);
    }

    /**
     * Checks and returns a boolean value whether XML document has document
     * element or not.
     * 
     * @return Boolean true if XML document has no document element, otherwise
     *         false.
     */
    public boolean isEmpty() {
        return _doc.getDocumentElement() == null;
    }

    /**
     * Checks and returns a boolean value whether prefixes exists or not.
     * 
     * @return Boolean true if prefixes exists, otherwise false.
     */
    public boolean hasNamespaces() {
        return _hasnamespaces;
    }

    /**
     * @param sURL the XML file as a URL
     */
    public XMLDataType(String sURL) {
        this(sURL, "", "");
    }

    /**
     * Constructs an XMLDataType from a URL. The credentials are not used.
     * 
     * @param sURL virtual directory URL
     * @param sUserName user name
     * @param sPassword user password
     */
    public XMLDataType(String sURL, String sUserName, String sPassword) {
        try {
            // A load or parse failure leaves an empty document, with the message available from
            // getLastError().
            _doc = XMLUtil.getDocument(sURL);
            m_sLastError = "";
        }
        catch (Exception exParse) {
            _doc = createDocument();
            m_sLastError = exParse.getMessage();
        }
        _node = _doc;
        _refdocsource = "";

        // Set up namespaces
        SetupNamespaces(_doc, true);

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Assigns an XML document to the current instance. The namespaces are
     * scanned and and subnodes are checked for correct namespace references
     * 
     * @param doc XMLDocument to be stored
     */
    public void assignDocument(Document doc) {
        if (doc.getDocumentElement() != null) {
            try {
                // The document is serialized and reparsed rather than imported, which gives a DOM
                // independent of the caller's. getOuterXml returns "" on any transform error, and
                // that leads to an empty document with no error recorded.
                String sContent = getOuterXml(doc, true);
                if (sContent.length() > 0) {
                    _doc = XMLUtil.createDocument(sContent);
                }
                else {
                    _doc = createDocument();
                }
                m_sLastError = "";
            }
            catch (Exception exParse) {
                _doc = createDocument();
                m_sLastError = exParse.getMessage();
            }
        }
        else {
            _doc = createDocument();
        }
        _node = _doc;
        _refdocsource = "";

        // Setup namespaces
        SetupNamespaces(_doc, true);

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Assigns an XML node to the current instance
     * 
     * @param node XML node to be stored
     */
    public void assignNode(Node node) {
        try {
            // This replaces the root element, if any. Namespace maps are not rescanned, so
            // prefixes on the new node are known only if they were already mapped.
            if (_doc.getDocumentElement() != null) {
                _doc.removeChild(_doc.getDocumentElement());
            }
            Node newNode = _doc.importNode(node, true);
            _node = newNode;
            _doc.appendChild(newNode);
            m_sLastError = "";
        }
        catch (Exception exParse) {
            // Unable to import node
            _doc = createDocument();
            _node = _doc;
            m_sLastError = exParse.getMessage();
        }

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Invalidate the XPath engine cache
     */
    public void InvalidateXPathCache() {
        // Every method that replaces _doc calls this, so the next query builds a fresh
        // CachedXPathAPI instead of one that has seen the old document.
        xpathAPI = null;
    }

    /**
     * Create an instance of the XPath engine
     */
    private void CreateXPathCache() {
        xpathAPI = new CachedXPathAPI();
    }

    /**
     * Returns the node associated with the instance
     * 
     * @return XML Node associated with the current instance
     */
    public Node getNode() {
        // An attribute is returned as it is. Anything else maps to the root element, or to null
        // for an empty document.
        if (_node.getNodeType() == Node.ATTRIBUTE_NODE) {
            return _node;
        }
        else {
            // Anything other than an attribute is returned as the
            // document element
            return _doc.getDocumentElement();
        }
    }

    /**
     * Selects a single XMLNode within the root XML document
     * 
     * @param sXPath XPath query to execute on the node
     * @return XMLNode associated with the XPath query
     */
    public Node selectSingleNode(String sXPath) {
        // Queries always start from _doc, not _node. Any evaluation error yields null, the same
        // result as no match.
        try {
            if (xpathAPI == null) {
                CreateXPathCache();
            }
            // When set, prefixes resolve through _nsmgr, including the generated ones. An element
            // in a default namespace must be queried as ns1:root, ns2:..., not by its bare name.
            if (_hasnamespaces) {
                return xpathAPI.selectSingleNode(_doc, sXPath, _nsmgr);
            }
            else {
                return xpathAPI.selectSingleNode(_doc, sXPath);
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Selects a single XMLNode for an XPath query without throwing an error
     * 
     * @param sXPath XPath query
     * @return XMLNode associated with the XPath query
     */
    public Node selectSingleNodeNoError(String sXPath) {
        try {
            if (xpathAPI == null) {
                CreateXPathCache();
            }
            if (_hasnamespaces) {
                return xpathAPI.selectSingleNode(_doc, sXPath, _nsmgr);
            }
            else {
                return xpathAPI.selectSingleNode(_doc, sXPath);
            }
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Returns the raw XObject, so callers can read number, string or boolean results. Returns null
     * on any error.
     */
    public XObject eval( String sXPath ) {
    	try {
            if (xpathAPI == null) {
                CreateXPathCache();
            }
            if (_hasnamespaces) {
                return xpathAPI.eval(_doc, sXPath, _nsmgr);
            }
            else {
                return xpathAPI.eval(_doc, sXPath);
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Selects an XPathNodeList from the instance's XML node
     * 
     * @param sXPath XPath query on nodes
     * @return list of nodes associated with the XPath query
     */
    public NodeList selectNodes(String sXPath) {
        // Returns null on error, not an empty list.
        try {
            if (xpathAPI == null) {
                CreateXPathCache();
            }
            if (_hasnamespaces) {
                return xpathAPI.selectNodeList(_doc, sXPath, _nsmgr);
            }
            else {
                return xpathAPI.selectNodeList(_doc, sXPath);
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Checks, and returns a boolean if the instance node type is a document.
     * 
     * @return boolean value = true if the instance node is a document, else
     *         returns false
     */
    public boolean isDocument() {
        return _node.getNodeType() == Node.DOCUMENT_NODE;
    }

    /**
     * Returns if there is an exception occurred during XML parsing
     * 
     * @return last Exception message
     */
    public String getLastError() {
        return m_sLastError;
    }

    /**
     * Assigns a string to the instance's XML
     * 
     * @param sValue XML node
     */
    public void assignXml(String sValue) {
        // Null or empty input gives an empty document rather than an error.
        if (sValue != null && !sValue.equals("")) {
            try {
                _doc = XMLUtil.createDocument(sValue);
                m_sLastError = "";
            }
            catch (Exception exParse) {
                _doc = createDocument();
                m_sLastError = exParse.getMessage();
            }
        }
        else {
            _doc = createDocument();
        }
        _node = _doc;

        // Set up namespaces
        SetupNamespaces(_doc, true);

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Resets the instance's XML document.
     */
    public void resetDocument() {
        _doc = createDocument();
        _node = _doc;
        _refdocsource = "";
        SetupNamespaces(_doc, false);

        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Assigns the reference document source to the instance XML document, also
     * sets up the references node.
     * 
     * @param sValue String value which is assigned to the instance XML document
     */
    public void assignReferenceXml(String sValue) {
        // sValue must not be null, unlike in assignXml. _refdocsource is left unchanged here.
        if (sValue.equals("")) {
            _doc = createDocument();
        }
        else {
            try {
                _doc = XMLUtil.createDocument(sValue);
                m_sLastError = "";
            }
            catch (Exception exParse) {
                _doc = createDocument();
                m_sLastError = exParse.getMessage();
            }
        }
        _node = _doc;

        // Set up namespaces
        SetupNamespaces(_doc, true);
        // Invalidate the XPath engine cache
        InvalidateXPathCache();
    }

    /**
     * Returns the string representation of the node
     * 
     * @param sourceNode XMLNode
     * @param bXMLDeclaration boolean value which is set to true, first string
     *            tag, else false
     * @return string xml node
     */
    private String getOuterXml(Node sourceNode, boolean bXMLDeclaration) {
        String strXML = "";

        try {
            // A new factory and transformer are made on each call. If createTransformerFactory
            // returns null, the catch yields "".
            Transformer outerXmlTransformer = FactoryManager.createTransformerFactory().newTransformer();
            // The declaration is included by default; only false turns it off. Every caller in
            // this class passes true.
            if (!bXMLDeclaration) {
                outerXmlTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            }

            DOMSource nodeSource = new DOMSource(sourceNode);
            StringWriter resultStringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(resultStringWriter);
            outerXmlTransformer.transform(nodeSource, streamResult);

            strXML = resultStringWriter.toString();
        }
        catch (Exception ex) {
            // Any failure yields "", so an empty result can mean either an empty or a failed
            // serialization.
            strXML = "";
        }

        return strXML;
    }

    /**
     * @return the string representation of the root document
     */
    public String getStringContent() {
        if (isDocument()) {
            if (_node != null) {
                return getOuterXml(_node, true);
            }
            else {
                return "";
            }
        }
        else {
            return XMLUtil.getNodeValue(_node);
        }
    }

    /**
     * @return the source of the reference document
     */
    public String getReferenceDocumentSource() {
        return _refdocsource;
    }

    /**
     * Sets the reference document source
     * 
     * @param value paremeter passed contains the value of source
     */

    public void setReferenceDocumentSource(String value) {
        _refdocsource = value;
    }

    /**
     * @return the string representation of the current document
     */
    public String getXmlDocumentContent() {
        if (this.isDocument()) {
            if (_node != null) {
                return this.getOuterXml(_node, true);
            }
            else {
                return "";
            }
        }
        else {
            // Unlike getFormattedContent, this gives "" whenever _node is an imported node rather
            // than the document.
            return "";
        }
    }

    /**
     * Assigns the String representation into the current XML instance
     * 
     * @param sContent string content to be set into the instance document
     */
    public void setXmlDocumentContent(String sContent) {
        this.assignXml(sContent);
    }

    // Public properties

    /**
     * @return the instance document name space
     */

    public Element getNamespaceMgr() {
        return _nsmgr;
    }

    /**
     * Sets the namespace manager into the instance document
     * 
     * @param value namespace to be set into the instance document
     */

    public void setNamespaceMgr(Element value) {
        // Replacing the element does not update _nsmap, _nsprefixmap, _hasnamespaces or the XPath
        // cache.
        _nsmgr = value;
    }

    /**
     * @return the Document Object Model (DOM) document for the instance
     */

    public Document getDocument() {
        return _doc;
    }

    /**
     * Serializes the instance node.
     * 
     * @return String value of the serialized xml node
     */
    public String getFormattedContent() {
        return this.getOuterXml(_node, true);
    }

    /**
     * Scans node's namespace and sets it to the namespace hashmap
     * 
     * @param n node to be scanned
     * @param nsmap namespace map
     * @param nsprefixmap namespace prefix map
     */
    public void ScanNode(Node n, HashMap nsmap, HashMap nsprefixmap) {
        // Recursion follows child nodes only. Attributes are not children in DOM, so namespaces
        // used only on attributes are never recorded.
        String sNamespaceURI = n.getNamespaceURI();
        // A URI that is already mapped keeps its first prefix, and later prefixes for the same URI
        // are ignored.
        if (sNamespaceURI != null && nsmap.get(sNamespaceURI) == null)
        {
            // We found a namespace - check if the prefix is
            // in our map yet or not

            if (n.getPrefix() == null || n.getPrefix().equals("")) {
                // Handle the case where we have no namespace prefix -
                // this is a default namespace, and the prefix must be
                // provided for our purposes
                int i = 1;
                // Generated prefixes run from ns1 to ns99, e.g. two default namespaces get ns1 and
                // ns2. A real prefix named ns1 pushes the next one to ns2. If all 99 are taken,
                // the namespace stays unmapped.
                while (i < 100) {
                    String sNewPrefix = "ns" + i;
                    String sFoundNamespaceURI = (String) nsprefixmap.get(sNewPrefix);
                    if (sFoundNamespaceURI == null) {
                        // We did not find the namespace, so we can
                        // assign the default prefix to the namespace
                        // URI

                        // Provide an artificial prefix
                        nsmap.put(sNamespaceURI, sNewPrefix);
                        nsprefixmap.put(sNewPrefix, sNamespaceURI);

                        // Set this flag so we know we have at least one
                        // namespace declaration
                        _hasnamespaces = true;
                        break;
                    }
                    else {
                        // We found a namespace prefix map with the same
                        // prefix name, but with an empty namespace URI value -
                        // we can reuse this prefix name.
                        if (sFoundNamespaceURI.equals("")) {
                            nsmap.put(sNamespaceURI, sNewPrefix);
                            nsprefixmap.put(sNewPrefix, sNamespaceURI);
                            _hasnamespaces = true;
                            break;
                        }
                    }
                    i++;
                }
            }
            else {
                // We have a prefix with this namespace - add it to
                // our listing of XML namespaces used in the XDT
                nsmap.put(sNamespaceURI, n.getPrefix());
                // If one prefix is bound to different URIs in different parts of the document, the
                // later binding wins in nsprefixmap.
                nsprefixmap.put(n.getPrefix(), sNamespaceURI);

                // Set this flag so we know we have at least one
                // namespace declaration
                _hasnamespaces = true;
            }
        }

        // Depth-first recursion, so stack depth grows with the nesting of the document.
        for (Node childnode = n.getFirstChild();
	                childnode != null; childnode = childnode.getNextSibling()) {
            ScanNode(childnode, nsmap, nsprefixmap);
        }
    }

    /**
     * @return namespace expolored and it is assigned to a hashmap
     */
    public HashMap GetNamespaceMap() {
        // Returns the live map, not a copy.
        return _nsmap;
    }

    /**
     * @return namespace prefix explored assigned to a hashmap
     */
    public HashMap GetPrefixMap() {
        return _nsprefixmap;
    }

    /**
     * Maps Namespace to a prefix
     * 
     * @param prefix XML prefix
     * @return value of the namespace for a prefix match
     */
    public String GetNamespaceForPrefix(String prefix) {
        // An unknown prefix gives "" rather than null.
        try {
            String s = (String) _nsprefixmap.get(prefix);
            if (s == null) {
                return "";
            }
            else {
                return s;
            }
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Maps Prefix to a Namespace
     * 
     * @param ns namespace
     * @return value of the prefix for a namespace match
     */
    public String GetPrefixForNamespace(String ns) {
        try {
            String s = (String) _nsmap.get(ns);
            if (s == null) {
                return "";
            }
            else {
                return s;
            }
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Initialize namespace, initializing scan node, map of namespace and
     * namespace prefixes.
     * 
     * @param sourcedoc a base document
     * @param ScanNodes flag to scan nodes
     */
    public void SetupNamespaces(Document sourcedoc, boolean ScanNodes) {
        // _nsmgr is owned by sourcedoc but never attached to it; it only resolves prefixes for
        // XPath. It is rebuilt from scratch, dropping prefixes added through UpdateNamespaces.
        _nsmgr = sourcedoc.createElement("nsctx");
        _nsmap = new HashMap();
        _nsprefixmap = new HashMap();
        _hasnamespaces = false;

        if (ScanNodes) {
            // Scan all ChildNodes of sourcedoc,
            // setting up prefix and namespace references.
            ScanNode(sourcedoc, _nsmap, _nsprefixmap);
            // Each prefix becomes an attribute such as xmlns:ns1 on the resolver element.
            Set Keys = _nsprefixmap.keySet();
            Object[] oKeys = Keys.toArray();
            int nNamespaces = oKeys.length;
            for (int i = 0; i < nNamespaces; i++) {
                String sPrefix = (String) oKeys[i];
                _nsmgr.setAttribute("xmlns:" + sPrefix,
                                        (String) _nsprefixmap.get(oKeys[i]));
}
        }
    }

    /**
     * Add new namespaces to existing ones
     * 
     * @param _prefixmap namespace prefix map
     */
    public void UpdateNamespaces(HashMap _prefixmap) {
        Set Keys = _prefixmap.keySet();
        Object[] oKeys = Keys.toArray();
        int nNamespaces = oKeys.length;
        for (int i = 0; i < nNamespaces; i++) {
            String sPrefix = (String) oKeys[i];
            // Existing prefixes win. New ones go into _nsprefixmap and _nsmgr but not into _nsmap.
            // Queries use _nsmgr only when _hasnamespaces is set, and this method does not change
            // that flag.
            if (_nsprefixmap.get(sPrefix) == null) {
                _nsprefixmap.put(sPrefix, (String) _prefixmap.get(oKeys[i]));
                _nsmgr.setAttribute("xmlns:" + sPrefix,
                                            (String) _prefixmap.get(oKeys[i]));
            }
        }
    }

    /**
     * Creates a new XML document
     * 
     * @return a new document
     */
    public static Document createDocument() {
        return createDocument(true);
    }

    /**
     * Creates a new XML document
     * 
     * @param namespaceAware
     *            the document builder should be namespace aware
     * @return a new document
     */
    public static Document createDocument(boolean namespaceAware) {

        Document doc = null;

        try {
            // A new factory is made per call, since setNamespaceAware changes factory state.
            DocumentBuilderFactory dFactory = FactoryManager.createXMLDocumentBuilderFactory();
            dFactory.setNamespaceAware(namespaceAware);
            DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
            doc = dBuilder.newDocument();
        }
        catch (Exception ex) {
            // Callers get null rather than an exception when no builder or document can be made.
            doc = null;
        }

        return doc;
    }
    
    /**
     * Returns the xml document content.
     */
    @Override
    public String toString() {
    	return this.getXmlDocumentContent();
    }

    /** calls <code>equals</code>. */
    @Override
    public int compareTo(Object o) {
    	// Unequal instances are ordered by the serialized text of their documents.
    	if (this.equals(o)) return 0;
    	String other = (o instanceof XMLDataType) ? getOuterXml(((XMLDataType) o)._doc, true) : String.valueOf(o);
    	return getOuterXml(_doc, true).compareTo(other);
    }
    
    /** Compares DOM objects.
     * calls <code>equals<code> on underlying document object or string contents. 
     * Does not compare annotations.
     */
    @Override
    public boolean equals(Object o) {
    	// A Document is first compared with equals. If that fails, its serialized text is compared
    	// with that of this instance's document.
    	String xml = null;
        if (o instanceof Document) {
            if (_doc != null && _doc.equals(o))
            	return true;
            
            else 
            	// otherwise compare the serialized content
            	xml = this.getOuterXml((Document)o, true);
            
        } else if (o instanceof XMLDataType) {
        	XMLDataType tmp = (XMLDataType)o;
        	
        	try {
				// Exceptions from XMLUtil.format are swallowed, and the comparison falls back to
				// serialized content.
				if (_doc != null 
						&& tmp.getDocument() != null 
						&& XMLUtil.format(_doc).equals(XMLUtil.format(tmp.getDocument())))
				{
					return true;
				}
				
			} catch (Exception e) { }
			
            xml = getOuterXml(tmp.getDocument(), true);
        }
        
        // Any other type, a String included, gives false because xml stays null.
        return (xml != null && xml.equals(getOuterXml(_doc, true)));
    }
    
    /**
     * Hashes the serialized document, which equals compares.
     */
    @Override
    public int hashCode() {
    	if (_doc == null) return -1;
    	return getOuterXml(_doc, true).hashCode();
    }
}
