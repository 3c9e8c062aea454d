package com.galletro.sonic.esb.camel.util;

import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;

import java.util.Iterator;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.spi.HeaderFilterStrategy;

/**
 * Copies headers between Camel messages and ESB messages, through a header filter strategy and
 * a renaming map.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    private static String rename(String name, Map<String, String> renamingMap) {
        String renamed = renamingMap == null ? null : renamingMap.get(name);
        return renamed == null ? name : renamed;
    }

    /**
     * Copies the Camel headers that the strategy lets out (Camel to external) into the ESB
     * message, as string headers, renamed through the map.
     */
    public static void propagateHeadersFromCamel(Map<String, Object> headers, Exchange exchange, XQMessage message,
            HeaderFilterStrategy strategy, Map<String, String> renamingMap) throws XQMessageException {
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            Object value = header.getValue();
            if (value == null
                    || strategy != null && strategy.applyFilterToCamelHeaders(header.getKey(), value, exchange)) {
                continue;
            }
            message.setStringHeader(rename(header.getKey(), renamingMap), value.toString());
        }
    }

    /**
     * Copies the ESB message headers that the strategy lets in (external to Camel) into the Camel
     * headers, renamed through the map.
     */
    public static void propagateHeadersFromXQMessage(XQMessage message, Map<String, Object> headers,
            Exchange exchange, HeaderFilterStrategy strategy, Map<String, String> renamingMap)
            throws XQMessageException {
        for (Iterator<String> names = message.getHeaderNames(); names.hasNext();) {
            String name = names.next();
            Object value = message.getHeaderValue(name);
            if (strategy != null && strategy.applyFilterToExternalHeaders(name, value, exchange)) {
                continue;
            }
            headers.put(rename(name, renamingMap), value);
        }
    }
}
