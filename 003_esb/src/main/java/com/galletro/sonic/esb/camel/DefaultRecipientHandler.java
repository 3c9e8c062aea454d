/*
 * Passes the recipient URI through unchanged as the override header and changes no other header.
 */
package com.galletro.sonic.esb.camel;

import java.util.Map;

public class DefaultRecipientHandler implements RecipientHandler {
    public void setRecipientHeaders(Map<String, Object> headers, String recipientUri) throws Exception {
        headers.put("RecipientOverride", recipientUri);
    }
    
}
