/*
 * Sends an exchange to an ESB service or process in a set order, counting each call in the
 * endpoint's stats collector when one is set. It picks the ESB context, preferring the service
 * context on the exchange and falling back to the endpoint's init context. It then puts the URI
 * object, the async reply handler, the context and, unless marked non-sticky, the binding strategy
 * on the exchange as properties. Next it binds the XQMessage body as the request, sends it through
 * an ESB message exchange from the component's factory and binds the first reply back. Any
 * exception is counted as a fault and rethrown.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQServiceContext;

import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

/**
 * Sends the exchange's message to the endpoint's ESB service or process and, when the exchange
 * expects a reply, makes the ESB reply its message body and binds it.
 */
public class SonicEsbProducer extends DefaultProducer {

    public SonicEsbProducer(SonicEsbEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    public SonicEsbEndpoint getEndpoint() {
        return (SonicEsbEndpoint) super.getEndpoint();
    }

    public void process(Exchange exchange) throws Exception {
        SonicEsbEndpoint endpoint = getEndpoint();
        StatsCollector stats = endpoint.getStatsCollector();
        // The time is taken before anything else, so the duration reported later covers the whole
        // call, binding included.
        long start = System.currentTimeMillis();
        if (stats != null) {
            stats.processingStarts();
        }
        try {
            XQInitContext initContext = endpoint.getXQInitContext();
            XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
            // The service context is taken first when the exchange came from an ESB service.
            XQInitContext context = serviceContext != null ? serviceContext : initContext;
            exchange.setProperty("sonicesb-uri-object", new SonicEsbURI(endpoint, context.getAddressFactory()));
            exchange.setProperty(AsyncResponseHandler.class.getName(), endpoint.getComponent().getAsyncResponseHandler());
            exchange.setProperty(XQInitContext.class.getName(), context);
            BindingStrategy binding = endpoint.getBindingStrategy();
            // Bindings annotated NonStickyBindingStrategy are not stored on the exchange, so later
            // steps find no binding there for them.
            if (!binding.getClass().isAnnotationPresent(NonStickyBindingStrategy.class)) {
                exchange.setProperty(BindingStrategy.class.getName(), binding);
            }

            // getMandatoryBody runs Camel's type converters, such as String to XQMessage, and
            // throws when the body cannot become an XQMessage.
            XQMessage request = exchange.getIn().getMandatoryBody(XQMessage.class);
            binding.bindEsbRequestFromExchange(request, exchange);
            EsbMessageExchange esbExchange = endpoint.getComponent().getMessageExchangeFactory()
                    .createEsbMessageExchange(exchange, endpoint);
            XQMessage[] replies = esbExchange.send(exchange, request, endpoint);
            // Only the first reply is used and any others are dropped; in-only exchanges, or an
            // empty reply array, leave the message as it was.
            if (exchange.getPattern().isOutCapable() && replies.length > 0) {
                exchange.getMessage().setBody(replies[0]);
                binding.bindExchangeFromEsbResponse(exchange, replies[0]);
            }
            if (stats != null) {
                stats.processingEnds(System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            if (stats != null) {
                stats.processingFaulted();
            }
            // The same exception is rethrown once it is counted, so Camel's error handling still
            // sees it.
            throw e;
        }
    }
}
