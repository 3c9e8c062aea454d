/*
 * Builds the Camel request headers for a generic REST call from an XQMessage. It reads Method,
 * Accept, URL and ContentType from the mapped input parameters and checks the required ones. It
 * then writes the HTTP headers through the inherited helper, lets a RecipientHandler chosen by the
 * URL's scheme add routing headers to the same map, and finally applies the inherited general
 * header rules. The handler map and default handler must be set before binding runs.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQMessage;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.util.ObjectHelper;

public class GenericRestInvocationBindingStrategy extends RestBindingStrategy {

    private Map<String, RecipientHandler> recipientHandlers = new HashMap<String, RecipientHandler>();
    /**
     * Used only when no handler is mapped for the URL's scheme. If this is null too, no recipient
     * headers are added.
     */
    private RecipientHandler defaultRecipentHandler;
    
    @Override
    public Map<String, Object> bindRequestHeadersFromXQMessage(XQMessage message, Exchange exchange)
            throws Exception {
        // Get parameter values saved from the mapping pre-processor.
        ParameterValueMap pvm = EsbUtils.getInputParamValueMap(exchange);
        Map<String, Object> answer = new HashMap<String, Object>();
        
        // Now set up request headers

        // 'Method'
        String method = EsbUtils.getStringFromParamMap(pvm, message, "Method");
        // Method and URL are mandatory. notNull throws an exception naming the missing parameter.
        ObjectHelper.notNull(method, "Message mapping input parameter 'Method'");
        // 'Accept'
        String accept = EsbUtils.getStringFromParamMap(pvm, message, "Accept");
        // Accept is required only for GET, so a POST without Accept passes.
        if ("GET".equalsIgnoreCase(method)) {
            ObjectHelper.notNull(accept, "Message mapping input parameter 'Accept'");
        }
        // 'URL'
        String url = EsbUtils.getStringFromParamMap(pvm, message, "URL");
        ObjectHelper.notNull(url, "Message mapping input parameter 'URL'");
        // 'ContentType'
        String contentType = EsbUtils.getStringFromParamMap(pvm, message, "ContentType");
        // With no mapped ContentType, the inherited rule derives one from the message and the
        // method.
        if (contentType == null) {
            contentType = deriveRequestContentType(message, method);
        }

        setHttpRequestHeaders(answer, method, accept, contentType, url);        
        setRecipientHeaders(answer, url, exchange);

        applyGeneralBindRequestHeaderRules(answer, message, exchange);
        
        return answer;
    }
    
    public void setRecipientHandlers(Map<String, RecipientHandler> recipientHandlerMap) {
        this.recipientHandlers = recipientHandlerMap;
    }
    public Map<String, RecipientHandler> getRecipientHandlers() {
        return recipientHandlers;
    }
    public RecipientHandler getDefaultRecipentHandler() {
        return defaultRecipentHandler;
    }
    public void setDefaultRecipentHandler(RecipientHandler defaultRecipentHandler) {
        this.defaultRecipentHandler = defaultRecipentHandler;
    }

    private void setRecipientHeaders(Map<String, Object> headers, String recipientUri, Exchange exchange) throws Exception {
        // A malformed URL makes the URI constructor throw URISyntaxException, which propagates out
        // of the header binding.
        String scheme = new URI(recipientUri).getScheme();
        RecipientHandler recipientHandler = recipientHandlers.get(scheme);
        if (recipientHandler != null) {
            recipientHandler.setRecipientHeaders(headers, recipientUri);
            dealWithMVHeaderBindingStrategyDefinition(exchange, recipientHandler, headers, recipientUri);
        } else if (defaultRecipentHandler != null) {
            defaultRecipentHandler.setRecipientHeaders(headers, recipientUri);
            dealWithMVHeaderBindingStrategyDefinition(exchange, defaultRecipentHandler, headers, recipientUri);
        }
    }
    
    private void dealWithMVHeaderBindingStrategyDefinition(Exchange exchange, RecipientHandler recipientHandler, Map<String, Object> headers, String originalUri) {
        if (recipientHandler instanceof CxfrsRecipientHandler 
                || recipientHandler instanceof CxfrsNoQueryMapRecipientHandler){
            // The cxfrs recipient handlers put a reference to the
            // GlobalGenericRestInvocationCxfRsBindingStrategy bean into the RecipientOverride header.
            if(exchange.getContext().getRegistry().lookupByName(CxfrsRecipientHandler.MULTI_VALUE_HEADER_STRATEGY_BEAN) == null){
                // The bean is not registered, so fall back to a plain cxfrs URI
                // without the binding reference.
                if(((String)headers.get("RecipientOverride")).contains("binding=#" + CxfrsRecipientHandler.MULTI_VALUE_HEADER_STRATEGY_BEAN)){
                    headers.put("RecipientOverride", "cxfrs://"+originalUri); 
                }
            }
        } 
        
    }
}
