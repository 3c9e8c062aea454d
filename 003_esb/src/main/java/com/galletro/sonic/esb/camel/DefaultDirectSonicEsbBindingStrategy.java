package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.HeaderUtils;
import com.sonicsw.xq.XQMessage;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.spi.HeaderFilterStrategyAware;

/**
 * Only headers are mapped between Camel and ESB, and only through headerFilterStrategy. That field
 * stays null until setHeaderFilterStrategy() is called. The XQMessage itself is the body in both
 * directions.
 */
@NonStickyBindingStrategy
public class DefaultDirectSonicEsbBindingStrategy implements BindingStrategy,HeaderFilterStrategyAware {
    protected HeaderFilterStrategy headerFilterStrategy;
    
    public void bindEsbRequestFromExchange(XQMessage requestMsg, Exchange exchange) throws Exception {
        // Propagate the headers from the exchange's in message to the request
        // source is Camel headers, and target is ESB headers.
    	HeaderUtils.propagateHeadersFromCamel(exchange.getIn().getHeaders(), exchange, requestMsg, headerFilterStrategy,null);
    }

    public void bindExchangeFromEsbResponse(Exchange exchange, XQMessage message) throws Exception {
        // Propagate the headers from the ESB response to the exchange
        // source is ESB headers, and target is Camel headers.
    	HeaderUtils.propagateHeadersFromXQMessage(message, exchange.getMessage().getHeaders(), exchange, headerFilterStrategy,null);
    	
    }

	public Map<String, DataHandler> bindRequestAttachmentsFromXQMessage(XQMessage xqMessage, Exchange exchange)
        throws Exception {
    	
    	// Always null; attachments are not bound by this strategy.
    	return null; // Not supported
    }

    public Object bindRequestBodyFromXQMessage(XQMessage xqMessage, Exchange exchange) throws Exception {
        // The XQMessage is handed over unchanged as the Camel body.
        return xqMessage;
    }
    
    public Map<String,Object> bindRequestHeadersFromXQMessage(XQMessage xqMessage, Exchange exchange) throws Exception {
        // A fresh map on each call, so the headers land only in the returned map and not on the
        // exchange.
        Map<String,Object> answer = new HashMap<String,Object>();
        HeaderUtils.propagateHeadersFromXQMessage(xqMessage, answer, exchange, headerFilterStrategy,null);
        
        return answer;
    }

    public XQMessage bindResponseBodyFromCamelExchange(Exchange exchange) throws Exception {
        // Without an out message there is no ESB response, and null is returned.
        if (!exchange.hasOut() ) return null;
        Message out=exchange.getMessage();
        XQMessage xqMessage = out.getBody(XQMessage.class);
        // If the body does not convert to an XQMessage, null is returned and no headers are
        // copied.
        if(xqMessage==null) return xqMessage;

        // Propagate the headers from the out message to the response
        // source is Camel headers, and target is ESB headers.
        HeaderUtils.propagateHeadersFromCamel(out.getHeaders(), exchange, xqMessage, headerFilterStrategy,null);
        return xqMessage;
    }

	public HeaderFilterStrategy getHeaderFilterStrategy() {
		return headerFilterStrategy;
	}

	@Override
	public void setHeaderFilterStrategy(HeaderFilterStrategy strategy) {
		this.headerFilterStrategy=strategy;
	}
	
    
}
