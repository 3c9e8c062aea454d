/*
 * Rewrites the message headers so that a recipient URI is routed through the cxfrs component using
 * its HTTP API. The URI's query string is replaced by a fixed binding reference and passed
 * separately as a query map.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.URLTemplateUtils;

import java.util.Map;

public class CxfrsRecipientHandler implements RecipientHandler {
	
	public static final String MULTI_VALUE_HEADER_STRATEGY_BEAN = "GlobalGenericRestInvocationCxfRsBindingStrategy";
	public static final String RESPONSE_BINDING_PARAMS = "?binding=#"+MULTI_VALUE_HEADER_STRATEGY_BEAN;

    public void setRecipientHeaders(Map<String, Object> headers, String recipientUri) throws Exception {
    	int qmi=recipientUri.indexOf('?');
    	String uri;
    	// The original query is dropped from the override URI, so "h/a?x=1" becomes "h/a" plus the
    	// binding parameter.
    	if(qmi>0) uri=recipientUri.substring(0,qmi)+RESPONSE_BINDING_PARAMS;
    	else uri=recipientUri+RESPONSE_BINDING_PARAMS;
        headers.remove("CamelHttpPath");
        headers.put("CamelCxfRsUsingHttpAPI", true);
        headers.put("RecipientOverride", "cxfrs://"+uri);
        Map<String, String > queryMap=URLTemplateUtils.extractQueryMap(recipientUri);
        headers.put("CamelCxfRsQueryMap", queryMap );
    }
    
}
