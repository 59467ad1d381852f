package com.alrotix.commons.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to aggregate a set of XML document into a single document
 * having a root element and a number of child elements.
 * 
 * The name of the root document is parameterized. Each child element corresponds to the input document. For example,
 * an input document <c:SomeRoot/> would results in <a:CustomRoot><c:SomeRoot/></a:CustomRoot>.
 * 
 * <b>Note:</b> The class is not thread-safe with synchronization.
 * 
 */
public class DocumentAggregator {
    /**
     * Holds only Document instances in insertion order. getDocuments and mergeDocuments cast each
     * element back to Document, and the merge follows this order.
     */
    private ArrayList list    = null;
    /**
     * Constructor
     */
    public DocumentAggregator() {
        list = new ArrayList();
    }

    /**
     * Add an XML document. The input must not be null.
     * 
     * @param doc   The document to be added
     */
    public void addDocument(Document doc) {
        list.add(doc);
    }

    /**
     * @return An array of the XML documents to be aggregated. The returned value cannot be null
     *         but can be empty.
     */
    public Document[] getDocuments() {
        Document[] docs = new Document[list.size()];
        for (int i = 0; i < list.size(); i++) {
            docs[i] = (Document) list.get(i);
        }
        return docs;
    }

    /**
     * Merges all input documents into a single document.
     * 
     * @param parentName    Root node of the custom XML document (can include the namespace)
     * 
     * @return XML document of form <parentName><doc1/><doc2/>...</parentName>. Cannot be null.
     * 
     * @throws DocumentAggregatorException  If an error occurs when the document is merged
     */
    public Document mergeDocuments(String parentName)
            throws DocumentAggregatorException {
        Document finalDoc = null;

        try {
            finalDoc = XMLUtil.createDocument();
        }
        catch (XMLUtilException e) {
            throw new DocumentAggregatorException(e.getMessage(), e);
        }

        // The same parentName is used as the new root's name and as the name searched for under
        // each input's document element.
        Element parent = finalDoc.createElement(parentName);
        finalDoc.appendChild(parent);

        for (int i = 0; i < list.size(); i++) {
            Document doc = (Document) list.get(i);
            // Where an input holds an element of that name, only its children are copied;
            // otherwise the input's root element is copied whole.
            Element localParent = XMLUtil.searchForChildNode(doc.getDocumentElement(), parentName);
            if (localParent != null) {
                // DOM does not allow appending nodes owned by another document, so the copy into
                // finalDoc goes through XMLUtil.deepClone.
                XMLUtil.deepClone(finalDoc, parent, localParent);
            } else {
                parent.appendChild(finalDoc.importNode(doc.getDocumentElement(), true));
            }
        }

        return finalDoc;
    }

    /**
     * Get an Document iterator object
     * 
     * @return Document iterator object
     */
    public Iterator getIterator() {
        // This iterates the live list, so adding documents while iterating throws
        // ConcurrentModificationException.
        return list.iterator();
    }

    /**
     * @return Return the number of Document objects currently in the Aggregator
     */
    public int size() {
        return list.size();
    }

}
