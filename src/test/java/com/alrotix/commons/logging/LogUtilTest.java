/*
 * Checks LogUtil.debug against an SLF4J Logger built as a dynamic proxy that records the arguments
 * of every debug call. The proxy answers any boolean method with true, so level checks such as
 * isDebugEnabled pass, and it returns null for all other methods.
 */
package com.alrotix.commons.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.slf4j.Logger;

public class LogUtilTest {

    @Test
    public void debugLogsCorrelationIdTextValuesAndCause() {
        List<Object[]> debugCalls = new ArrayList<Object[]>();
        Logger logger = (Logger) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Logger.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("debug")) {
                        debugCalls.add(args);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        LogInfo info = new LogInfo();
        info.setText("Hello {} - {}");
        Object[] values = new Object[] {"World", 2};
        info.setValues(values);
        IllegalStateException cause = new IllegalStateException("Opps");
        info.setCause(cause);

        LogUtil.debug(logger, info);

        // Two debug calls are expected. The first carries the correlation ID joined to the text by
        // " - ", with the values array passed separately. The second carries the exception prefix,
        // the cause's message and the cause itself.
        assertEquals(2, debugCalls.size());
        assertEquals(info.getCorrelationID() + " - Hello {} - {}", debugCalls.get(0)[0]);
        assertArrayEquals(values, (Object[]) debugCalls.get(0)[1]);
        assertArrayEquals(new Object[] {LogUtil.EXCEPTION_PREFIX, "Opps", cause}, debugCalls.get(1));
        // The correlation ID, fixed when the LogInfo was made, is expected to be 36 characters
        // long.
        assertEquals(36, info.getCorrelationID().length());
    }
}
