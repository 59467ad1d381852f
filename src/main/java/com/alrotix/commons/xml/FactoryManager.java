package com.alrotix.commons.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for creating factories. The factory class found on the first
 * call is remembered and a new instance of it is created on each later call.
 * 
 */
public class FactoryManager {
    private static Logger                               logger                         = LoggerFactory.getLogger(FactoryManager.class);
    /**
     * These static caches are not synchronized. Concurrent first calls may each run the full
     * lookup and store a class.
     */
    private static Class<? extends DocumentBuilderFactory>  xmlDocFactoryBuilder           = null;
    private static Class<? extends TransformerFactory>  xmlTransformetFactoryBuilder = null;

    /**
     * Gets a DocumentBuilderFactory instance object
     * 
     * @return a DocumentBuilderFactory instance object
     */
    public static DocumentBuilderFactory createXMLDocumentBuilderFactory() {
        DocumentBuilderFactory builder = null;
        if (xmlDocFactoryBuilder == null) {
            // Only the first call runs the standard JAXP lookup. Later calls skip it and
            // instantiate the remembered class reflectively.
            builder = DocumentBuilderFactory.newInstance();
            xmlDocFactoryBuilder = builder.getClass();
        } else {
            try {
                // Reflective construction needs a public no-argument constructor. On any failure
                // the standard JAXP lookup runs again.
                builder = xmlDocFactoryBuilder.newInstance();
            } catch (Exception e) {
                logger.warn("Could not build factory, looking it up again", e);
                builder = DocumentBuilderFactory.newInstance();
            }
        }
        return builder;
    }
    
    /**
     * Gets a TransformerFactory instance object
     * 
     * @return a TransformerFactory instance object
     */
    public static TransformerFactory createTransformerFactory() {
        TransformerFactory builder = null;
        if (xmlTransformetFactoryBuilder == null) {
            // Same scheme as the DocumentBuilderFactory: the first call looks the factory up, and
            // later calls instantiate the remembered class.
            builder = TransformerFactory.newInstance();
            xmlTransformetFactoryBuilder = builder.getClass();
        } else {
            try {
                builder = xmlTransformetFactoryBuilder.newInstance();
            } catch (Exception e) {
                logger.warn("Could not build factory, looking it up again", e);
                builder = TransformerFactory.newInstance();
            }
        }
        return builder;
    }
}
