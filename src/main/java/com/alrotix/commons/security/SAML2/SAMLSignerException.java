package com.alrotix.commons.security.SAML2;

/**
 * Signer Exception
 */
public class SAMLSignerException
        extends Exception
{
    /**
     * Leaves both the message and the cause null; the other constructors pass theirs on to
     * Exception.
     */
    public SAMLSignerException()
    {
    }

    /**
     * Create with message and cause
     * 
     * @param msg the reason for the exception
     * @param t the cause of the exception
     */
    public SAMLSignerException(String msg, Throwable t)
    {
        super(msg, t);
    }

    /**
     * Create with message
     * 
     * @param msg the reason for the exception
     */
    public SAMLSignerException(String msg)
    {
        super(msg);
    }

    /**
     * Create with cause
     * 
     * @param t the cause of the exception
     */
    public SAMLSignerException(Throwable t)
    {
        super(t);
    }
}
