/*
 * Writes the routing headers for a recipient URI into a header map.
 */
package com.galletro.sonic.esb.camel;

import java.util.Map;

public interface RecipientHandler {
    void setRecipientHeaders(Map<String, Object> headers, String recipientUri) throws Exception;
}
