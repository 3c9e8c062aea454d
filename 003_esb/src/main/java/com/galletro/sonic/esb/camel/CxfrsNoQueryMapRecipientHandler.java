package com.galletro.sonic.esb.camel;

import java.util.Map;

import org.apache.camel.Exchange;

/**
 * This is a recipient handler to work with CXFRS endpoints that won't handle the httpQuery
 * headers. We're not doing a replacement of the parameter.
 */
public class CxfrsNoQueryMapRecipientHandler implements RecipientHandler {

    @Override
    public void setRecipientHeaders(Map<String, Object> headers, String uri) throws Exception {

        // Any earlier path header is dropped. The whole uri becomes the cxfrs address instead.
        headers.remove(Exchange.HTTP_PATH);
        // have the cxfrs endpoint invoke through its HTTP API
        headers.put("CamelCxfRsUsingHttpAPI", true);
        // The uri is embedded unchanged, with no query parameters substituted.
        headers.put("RecipientOverride", "cxfrs://" + uri + (uri.indexOf('?') < 0 ? "?" : "&")
            + "binding=#" + CxfrsRecipientHandler.MULTI_VALUE_HEADER_STRATEGY_BEAN);

    }
}
