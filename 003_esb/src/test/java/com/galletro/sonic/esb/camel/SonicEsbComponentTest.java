/*
 * Covers the sonicesb producer endpoint: one-way dispatch with a quality of service, synchronous
 * calls to a process's entry endpoint, per-URI options, and asynchronous calls that wait for a
 * reply on a temporary address. start builds a container context for service instance Shop and
 * three routes from direct endpoints to sonicesb URIs, giving each endpoint the container as its
 * init context. send puts the same container on each exchange and a Customer header on the in
 * message. Tests that replace the dispatcher capture or drop what is dispatched; the rest let the
 * container's FarEnd answer.
 */
package com.galletro.sonic.esb.camel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQQualityofService;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;
import com.sonicsw.xqimpl.config.XQConfigManager;
import com.sonicsw.xqimpl.config.XQEndpointConfig;
import com.sonicsw.xqimpl.config.XQProcessConfig;
import com.sonicsw.xqimpl.config.XQServiceConfig;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.envelope.XQAddressImpl;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SonicEsbComponentTest {

    private CamelContext camel;
    private ProducerTemplate template;
    private XQServiceContextImpl container;
    /**
     * Shared with the container; the async test reads the envelopes it dispatched.
     */
    private final FarEnd farEnd = new FarEnd();
    /**
     * Envelope and quality-of-service pairs captured by the replacement dispatcher in the one-way
     * test.
     */
    private final List<Object[]> dispatched = new ArrayList<>();

    @Before
    public void start() throws Exception {
        XQParametersImpl parameters = new XQParametersImpl();
        // The instance name Shop is what the async handler's temporary address name and
        // correlation id prefix are built from, as the async test checks.
        parameters.setParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING, "Shop");
        container = new XQServiceContextImpl(parameters, farEnd);
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            public void configure() {
                from("direct:audit").to("sonicesb://Service/Audit?qualityOfService=EXACTLY_ONCE");
                from("direct:billing").to("sonicesb://Process/Billing?timeoutInterval=5000");
                from("direct:async").to("sonicesb://Service/Stock?asyncExchange=true&timeoutInterval=2000");
            }
        });
        camel.start();
        // The URIs repeat the route URIs exactly, options included, so Camel returns the endpoints
        // the routes already created.
        for (String uri : new String[] {"sonicesb://Service/Audit?qualityOfService=EXACTLY_ONCE",
            "sonicesb://Process/Billing?timeoutInterval=5000", "sonicesb://Service/Stock?asyncExchange=true&timeoutInterval=2000"}) {
            ((SonicEsbEndpoint) camel.getEndpoint(uri)).setXQInitContext(container);
        }
        template = camel.createProducerTemplate();
    }

    @After
    public void stop() {
        camel.stop();
    }

    private Exchange send(String uri, ExchangePattern pattern, Object body) {
        return template.send(uri, pattern, ex -> {
            ex.setProperty(XQServiceContext.class.getName(), container);
            ex.getIn().setBody(body);
            ex.getIn().setHeader("Customer", "acme");
        });
    }

    @Test
    public void oneWayDispatchesTargetedEnvelopeWithQualityOfService() {
        // The replacement dispatcher records each envelope with its quality of service instead of
        // passing it to FarEnd.
        container.setDispatcher((envelope, qos) -> dispatched.add(new Object[] {envelope, qos}));
        Exchange exchange = send("direct:audit", ExchangePattern.InOnly, "<audit/>");
        assertNull(exchange.getException());
        assertEquals(1, dispatched.size());
        XQEnvelope envelope = (XQEnvelope) dispatched.get(0)[0];
        // The first address is the service Audit, taken from the URI path, and EXACTLY_ONCE comes
        // from the qualityOfService option.
        XQAddress address = envelope.getAddresses().next();
        assertEquals("Audit", address.getName());
        assertEquals(XQAddress.SERVICE, address.getType());
        assertEquals(XQQualityofService.EXACTLY_ONCE, dispatched.get(0)[1]);
        // A string body becomes the PostData part, and the Camel Customer header travels as an ESB
        // string header.
        assertEquals("<audit/>", envelope.getMessage().getPart("PostData").getContent());
        assertEquals("acme", envelope.getMessage().getStringHeader("Customer"));
    }

    @Test
    public void syncCallGoesToTheEntryEndpointOfTheProcess() {
        // Process Billing is registered with entry endpoint Billing.Entry; the synchronous call is
        // expected to address that entry, as StandInAnsweredBy shows.
        XQConfigManager.getInstance(null).addProcessConfig(new XQProcessConfig("Billing", "Billing.Entry"));
        XQMessage request = EsbTestSupport.message("PostData", "<invoice/>");
        Exchange exchange = send("direct:billing", ExchangePattern.InOut, request);
        assertNull(exchange.getException());
        XQMessage reply = exchange.getMessage().getBody(XQMessage.class);
        // The reply is a different object from the request, though it carries the same PostData
        // content.
        assertNotSame(request, reply);
        assertEquals("Billing.Entry", reply.getStringHeader("StandInAnsweredBy"));
        assertEquals("<invoice/>", reply.getPart("PostData").getContent());
        // The Camel header set on the request is still on the reply message.
        assertEquals("acme", exchange.getMessage().getHeader("Customer"));
    }

    @Test
    public void eachUriOfOneServiceKeepsItsOwnOptions() throws Exception {
        XQConfigManager.getInstance(null).addServiceConfig(new XQServiceConfig("Stock", "Stock.Entry"));
        // The component's async handler is initialized so that the asyncExchange URI below can
        // wait for its reply.
        camel.getComponent("sonicesb", SonicEsbComponent.class).getAsyncResponseHandler().init(container);
        // The two URIs differ only in options and each keeps its own: the sync one reaches
        // Stock.Entry, while the async one is answered under the service name Stock.
        Exchange sync = send("sonicesb://Service/Stock?timeoutInterval=600", ExchangePattern.InOut, "<stock/>");
        assertEquals("Stock.Entry", sync.getMessage().getBody(XQMessage.class).getStringHeader("StandInAnsweredBy"));
        Exchange async = send("sonicesb://Service/Stock?asyncExchange=true", ExchangePattern.InOut, "<stock/>");
        assertEquals("Stock", async.getMessage().getBody(XQMessage.class).getStringHeader("StandInAnsweredBy"));
    }

    @Test
    public void asyncRequestGetsReplyThroughTemporaryDestination() throws Exception {
        SonicEsbComponent component = camel.getComponent("sonicesb", SonicEsbComponent.class);
        DefaultAsyncResponseHandler handler = (DefaultAsyncResponseHandler) component.getAsyncResponseHandler();
        XQEndpointConfig entry = new XQEndpointConfig("Shop.Entry");
        // A TOPIC entry endpoint with its own durable subscriber name; the handler's temporary
        // endpoint config is expected to use the name derived from the service instance, not
        // ShopSubscription.
        entry.getParameters().setParameter("type", XQParameters.XQ_STRING, "TOPIC");
        entry.getParameters().setParameter("durableSubscriberName", XQParameters.XQ_STRING, "ShopSubscription");
        XQConfigManager.getInstance(null).addEndpointConfig(entry);
        container.getParameters().setParameterObject("SonicXQ.EntryEndpointAddress", 3, new XQAddressImpl("Shop.Entry", 0));
        handler.init(container);
        assertTrue(handler.hasBeenInitialized());
        assertEquals("Shop.Connect.AsynchTmp", handler.getTempAddress().getName());
        // Reflection reads the handler's private endpointConfig to check the durable subscriber
        // name it holds.
        Field temp = DefaultAsyncResponseHandler.class.getDeclaredField("endpointConfig");
        temp.setAccessible(true);
        assertEquals("Shop.Connect.AsynchTmp",
            ((XQEndpointConfig) temp.get(handler)).getParameters().getParameter("durableSubscriberName", XQParameters.XQ_STRING));
        // Second instance Shop2 with a QUEUE entry endpoint; its handler's config still gets a
        // durableSubscriberName following the same pattern.
        XQEndpointConfig queueEntry = new XQEndpointConfig("Shop2.Entry");
        queueEntry.getParameters().setParameter("type", XQParameters.XQ_STRING, "QUEUE");
        XQConfigManager.getInstance(null).addEndpointConfig(queueEntry);
        XQParametersImpl queueService = new XQParametersImpl();
        queueService.setParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING, "Shop2");
        queueService.setParameterObject("SonicXQ.EntryEndpointAddress", 3, new XQAddressImpl("Shop2.Entry", 0));
        DefaultAsyncResponseHandler queueHandler = new DefaultAsyncResponseHandler();
        queueHandler.init(new XQServiceContextImpl(queueService, farEnd));
        assertEquals("Shop2.Connect.AsynchTmp",
            ((XQEndpointConfig) temp.get(queueHandler)).getParameters().getParameter("durableSubscriberName", XQParameters.XQ_STRING));
        // Correlation ids begin with the instance name and a colon and differ between two calls.
        String first = handler.createUniqueCorrelationID();
        assertTrue(first.startsWith("Shop:"));
        assertNotEquals(first, handler.createUniqueCorrelationID());

        // direct:async goes to Stock with asyncExchange=true and timeoutInterval=2000.
        Exchange exchange = send("direct:async", ExchangePattern.InOut, EsbTestSupport.message("PostData", "<stock/>"));
        assertNull(exchange.getException());
        XQMessage reply = exchange.getMessage().getBody(XQMessage.class);
        assertEquals("Stock", reply.getStringHeader("StandInAnsweredBy"));
        // ReplyTo and correlation id are absent from the reply handed back to Camel, while the
        // dispatched request carried the temporary address as its ReplyTo.
        assertNull(reply.getReplyTo());
        assertNull(reply.getCorrelationId());
        XQEnvelope sent = farEnd.getDispatched().get(farEnd.getDispatched().size() - 1);
        assertEquals("Shop.Connect.AsynchTmp", sent.getMessage().getReplyTo().getName());

        // This dispatcher drops every envelope, so no reply arrives within the 2000 ms timeout and
        // the exchange carries an XQServiceException ending in "timed out".
        container.setDispatcher((envelope, qos) -> { });
        Exception timeout = send("direct:async", ExchangePattern.InOut, "<stock/>").getException();
        assertTrue(timeout instanceof XQServiceException);
        assertTrue(timeout.getMessage().endsWith("timed out"));
    }
}
