package com.alrotix.commons.xml;

/**
 * Exception class for XML Document Aggregators
 * 
 */
public class DocumentAggregatorException extends Exception {

    /**
     * Instantiate a new DocumentAggregatorException exception with the given message.
     * 
     * @param s The exception message.
     */
    public DocumentAggregatorException(String s) {
        super(s);
    }

    /**
     * Instantiate a new DocumentAggregatorException exception with the given message and
     * exception causing info.
     * 
     * @param s The exception message.
     * @param t The exception causing info.
     */
    public DocumentAggregatorException(String s, Throwable t) {
        // mergeDocuments uses this form to wrap an XMLUtilException, keeping its message and
        // passing the original on as the cause.
        super(s, t);
    }

    /**
     * Instantiate a new DocumentAggregatorException exception with the given exception
     * causing info.
     * 
     * @param t The exception causing info.
     */
    public DocumentAggregatorException(Throwable t) {
        super(t);
    }
}
