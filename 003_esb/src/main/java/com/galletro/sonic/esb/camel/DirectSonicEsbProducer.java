package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.AttachmentUtils;
import com.sonicsw.xq.XQMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.AsyncCallback;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.component.direct.DirectProducer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * {@link Producer} returned by {@link DirectSonicEsbEndpoint}. 
 * The main feature of this class over {@link DirectProducer} is that it supports 
 * sending {@link XQMessage}s directly to the endpoint. 
 */
public class DirectSonicEsbProducer extends DirectProducer {
    private static final transient Log LOG = LogFactory.getLog(DirectSonicEsbProducer.class);

    public DirectSonicEsbProducer(DirectSonicEsbEndpoint endpoint, String key) {
        super(endpoint, key);
    }

    /**
     * Processes the exchange synchronously and signals completion right away.
     */
    public boolean process(Exchange exchange, AsyncCallback asyncCallback) {
        // Runs synchronously. Failures are stored on the exchange rather than thrown, and the
        // callback is always told the work finished synchronously.
        try {
            this.process(exchange);
        } catch (Exception e) {
            exchange.setException(e);
        }

        asyncCallback.done(true);
        return true;
    }
    
    /**
     * Processes the message exchange. 
     * <p/>
     * An {@link XQMessage} body is bound to Camel headers, body and attachments
     * before the exchange is passed on; any other body is passed on as is.
     * 
     * @throws Exception if the endpoint has no consumer
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Process exchange: " + exchange);
        }

        // First access of either an incoming BindingStrategy or default. 
        // Null means no out binding should occur.
        BindingStrategy binding = 
            exchange.getProperty(BindingStrategy.class.getName(), BindingStrategy.class);
        // A strategy carried on the exchange takes precedence over the endpoint's.
        if (binding == null) {
            binding = ((DirectSonicEsbEndpoint)getEndpoint()).getBindingStrategy();
        }
        if (binding == null) {
            // just like the binding strategy approach, this is the case where the body
            // of the exchange is to be sent into the toEndpoint as is.
            super.process(exchange);
            return;
        }
        
        // Natural incoming body to an esbcamel endpoint is an XQMessage
        Message inMessage = exchange.getIn();
        Object obj = inMessage.getBody();
        
        // qnd version of !=null && !XQMessage
        if (!(obj instanceof XQMessage)) {
            // just like the binding strategy approach, this is the case where the body
            // of the exchange is to be sent into the toEndpoint as is.
            super.process(exchange);
            return;
        }
        XQMessage xqMessage = (XQMessage) obj;

        // Headers
        Map<String, Object> headers = binding.bindRequestHeadersFromXQMessage(xqMessage, exchange);
        if (headers != null && headers.size() > 0) {
            // Bound headers are merged in, replacing existing headers with the same name.
            inMessage.getHeaders().putAll(headers);
        }

        // Body - If bindRequestBodyFromXQMessage(...) returns null, then use the original body
        Object body = binding.bindRequestBodyFromXQMessage(xqMessage, exchange);
        // Runs after the headers are bound, so a Content-Type set by the binding decides whether a
        // byte[] body becomes a stream.
        handleBodyType(body, inMessage);
        
        // Attachments
        Map<String, DataHandler> attachments = 
            binding.bindRequestAttachmentsFromXQMessage(xqMessage, exchange);
        if (attachments != null) {
            for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {
                AttachmentUtils.addAttachment(inMessage.getExchange(), entry.getKey(), entry.getValue());
            }
        }

        // The consumer check happens only on the XQMessage path, after binding has already changed
        // the in message.
        if (((DirectSonicEsbEndpoint)getEndpoint()).getConsumer() == null) {
            throw new Exception("The Direct Endpoint '" + getEndpoint().getEndpointUri() 
                    + "' has no consumers.  Please make sure "
                    + "the esbcamel invocation target matches the 'from' endpoint of the "
                    + "intended route in spring.xml");
            
        }
        
        // consultation
        super.process(exchange);
        
        // A response is bound back only when the endpoint asks for it and the pattern is
        // out-capable. A null result leaves the route's body in place.
        if (((DirectSonicEsbEndpoint)getEndpoint()).isResponseConverted() 
                && exchange.getPattern().isOutCapable()) {
            XQMessage out = binding.bindResponseBodyFromCamelExchange(exchange);
            if (out != null) {
                exchange.getMessage().setBody(out);
            }
        }
    }

    /**
     * Sets the bound body on the message; a byte[] body with an octet-stream
     * content type is wrapped in an {@link InputStream}.
     * 
     * @param body
     * @param inMessage
     */
    private void handleBodyType(Object body, Message inMessage){
        // A null bound body keeps the original XQMessage as the body.
        if (body != null) {
            if(shouldBodyBeAByteArrayInputStream(inMessage, body)){
                InputStream bis = new ByteArrayInputStream((byte[])body);
                inMessage.setBody(bis);
            }else{
                inMessage.setBody(body); 
            }
        }
        
    }
    
    private boolean shouldBodyBeAByteArrayInputStream(Message message, Object body){
        Object contentType = message.getHeader(Exchange.CONTENT_TYPE);
        // Uses a substring match, so "application/octet-stream; charset=x" also counts. Only
        // byte[] bodies qualify.
        return 
            body instanceof byte[] && 
            contentType != null &&
            contentType.toString().contains("application/octet-stream");
    }
}
