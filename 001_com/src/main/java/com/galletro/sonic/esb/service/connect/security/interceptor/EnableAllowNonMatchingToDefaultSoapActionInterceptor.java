/*
 * Sets allowNonMatchingToDefaultSoapAction to true on each server-side message in the READ phase,
 * ahead of CXF's SoapActionInInterceptor, so that interceptor sees the flag when it runs.
 * Client-side messages are left unchanged.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Server side interceptor that enables the "allowNonMatchingToDefaultSoapAction"
 * contextual property before the SoapActionInInterceptor runs.
 */
public final class EnableAllowNonMatchingToDefaultSoapActionInterceptor extends AbstractPhaseInterceptor<Message> {

    private final static String ALLOW_NON_MATCHING_TO_DEFAULT = "allowNonMatchingToDefaultSoapAction";
    
    public EnableAllowNonMatchingToDefaultSoapActionInterceptor() {
        super(Phase.READ);
        
        // The ordering refers to the other interceptor by its class name given as a string.
        addBefore("org.apache.cxf.binding.soap.interceptor.SoapActionInInterceptor");
    }

    public void handleMessage(Message message) throws Fault {
        //Not applied on the client side
        if (isRequestor(message)) {
            
            return;
        }
        
        message.put(ALLOW_NON_MATCHING_TO_DEFAULT, true);

    }
    
}
