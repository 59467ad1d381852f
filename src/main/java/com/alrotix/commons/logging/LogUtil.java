package com.alrotix.commons.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * EXample How to use.
 *
 *    Logger LOG = LoggerFactory.getLogger(LogUtil.class);
 *    String msg = "Hello {} - {}";
 *    LogInfo info = new LogInfo();
 *    info.setText(msg);
 *    info.setValues(new Object[] {"World" , new IllegalAccessError("DARN").getMessage()});
 *    // Cause is optional
 *    info.setCause( new IllegalAccessError("Opps"));
 *    LogUtil.debug(LOG, info);
 *
 *    // CLEAR HERE
 *    MDC.clear();
 */
public class LogUtil {

    public static final String EXCEPTION_PREFIX = "{} - Exception:";
    
    private static enum LOG_LEVEL {INFO,DEBUG,WARN,ERROR}
    
    /**
     * Info.
     * @param logger logger
     * @param logInfo info
     */
    public static void info(Logger logger, LogInfo logInfo) {
        log(LOG_LEVEL.INFO, logger, logInfo);
    }
    
    
    /**
     * Debug.
     * @param logger logger
     * @param logInfo info
     */
    public static void debug(Logger logger, LogInfo logInfo) {
        log(LOG_LEVEL.DEBUG, logger, logInfo);
    }
    
    /**
     * Error.
     * @param logger logger
     * @param logInfo info
     */
    public static void error(Logger logger, LogInfo logInfo) {
        log(LOG_LEVEL.ERROR, logger, logInfo);
    }
    
    /**
     * Warn.
     * @param logger logger
     * @param logInfo info
     */
    public static void warn(Logger logger, LogInfo logInfo) {
        log(LOG_LEVEL.WARN, logger, logInfo);
    }
    
    /**
     * Log.
     * @param level the level
     * @param logger logger
     * @param logInfo info
     */
    private static void log(LOG_LEVEL level, Logger logger, LogInfo logInfo) {
        // The message reads "correlationID - text", so the ID always comes first and a null ID
        // appends the word null. The text keeps its {} placeholders for the logger.
        StringBuilder b = new StringBuilder();
        b.append(logInfo.getCorrelationID());
        b.append(" - ");
        b.append(logInfo.getText());
        
        switch (level) {
            case DEBUG:
                // The values fill the {} placeholders in order; extra values are ignored, and
                // placeholders without a value print as {}.
                logger.debug(b.toString(), logInfo.getValues());
                if (logInfo.getCause() != null) {
                    // The cause goes in a second entry. Its message fills the {} in
                    // EXCEPTION_PREFIX, and because it is the trailing Throwable with no
                    // placeholder left, the logger prints it with its stack trace.
                    logger.debug(EXCEPTION_PREFIX, logInfo.getCause().getMessage(), logInfo.getCause());
                }
                break;
            case INFO:
                logger.info(b.toString(), logInfo.getValues());
                if (logInfo.getCause() != null) {
                    logger.info(EXCEPTION_PREFIX, logInfo.getCause().getMessage(), logInfo.getCause());
                }
                break;
            case ERROR:
                logger.error(b.toString(), logInfo.getValues());
                if (logInfo.getCause() != null) {
                    logger.error(EXCEPTION_PREFIX, logInfo.getCause().getMessage(), logInfo.getCause());
                }
                break;
            case WARN:
                logger.warn(b.toString(), logInfo.getValues());
                if (logInfo.getCause() != null) {
                    logger.warn(EXCEPTION_PREFIX, logInfo.getCause().getMessage(), logInfo.getCause());
                }
                break;
        }
        
    }
    
    /**
     * Main.
     * @param args args
     */
    public static void main(String[] args) {
        Logger LOG = LoggerFactory.getLogger(LogUtil.class);
        String msg = "Hello {} - {}";
        LogInfo info = new LogInfo();
        info.setText(msg);
        info.setValues(new Object[] {"World" , new IllegalAccessError("DARN").getMessage()});
        info.setCause( new IllegalAccessError("Opps"));
        debug(LOG, info);
        // LogUtil itself never reads or clears MDC; the correlation ID comes from LogInfo.
        MDC.clear();
        LOG.debug("WHOOO");
    }
    
   
    
}
