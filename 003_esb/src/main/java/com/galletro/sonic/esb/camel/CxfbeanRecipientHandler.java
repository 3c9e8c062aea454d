package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.URLTemplateUtils;

import java.net.URI;
import java.util.Map;

import org.apache.camel.Exchange;

/**
 * This recipient will work with a consumer using a cxfbean endpoint. This handler will extract then inject
 * the parameters encoded in the <code>uri</code> argument into the Camel Message metadata i.e: headers.
 */
public class CxfbeanRecipientHandler implements RecipientHandler {

    /**
     * Set up transport headers (path and query) and the recipient override for the given URI.
     * 
     * @param headers
     * @param uri
     */
    @Override
    public void setRecipientHeaders(Map<String, Object> headers, String uri) throws Exception {

        // set the encoding of the outgoing message
        Object contentType = headers.get(Exchange.CONTENT_TYPE);
        // The content type value itself is copied into the character encoding header when present.
        if (contentType != null) {
            headers.put(Exchange.HTTP_CHARACTER_ENCODING, contentType);
        }

        // A malformed uri throws URISyntaxException before any header is changed except the
        // encoding.
        URI myuri = new URI(uri);

        // set the path on the outgoing camel message
        headers.put(Exchange.HTTP_PATH, myuri.getPath());

        // set the query of the message (if needed)
        String qry = URLTemplateUtils.extractQueryString(uri);
        // A null or empty query leaves any existing HTTP_QUERY header untouched.
        if (qry != null && qry.length() > 0) {
            headers.put(Exchange.HTTP_QUERY, qry);
        }

        // set the recipient override of the message
        headers.put("RecipientOverride", "cxfbean:" + myuri.getHost());
    }

}
