package com.alrotix.commons.logging;

import com.alrotix.commons.util.Utils;

/**
 * What LogUtil logs: a text with {} placeholders, the values that fill them, an optional cause,
 * and a correlation ID given to each LogInfo when it is made.
 */
public class LogInfo {

    private final String correlationID = Utils.getUniqueID();
    private String text;
    private Object[] values;
    private Throwable cause;

    /**
     * @return the correlation ID
     */
    public String getCorrelationID() {
        return correlationID;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text, with {} placeholders
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the values
     */
    public Object[] getValues() {
        return values;
    }

    /**
     * @param values the values that fill the placeholders in order
     */
    public void setValues(Object[] values) {
        this.values = values;
    }

    /**
     * @return the cause, or null
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * @param cause the cause, logged with its stack trace
     */
    public void setCause(Throwable cause) {
        this.cause = cause;
    }
}
