/*
 * Sets up what the ESB container hands a Camel route in these tests: a service context holding the
 * incoming envelope, XQMessages built from one part and header pairs, and an InOut send that
 * carries the context as an exchange property. It also builds binding rule beans and finds a free
 * local port. The other test classes import these statically, passing a context from
 * serviceContext and a message from message to sendFromEsb.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.service.connect.camel_sonicesb.BindLocationType;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.BindingRule;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;

/** What the ESB container does around a Camel route in the tests */
public final class EsbTestSupport {

    private EsbTestSupport() {
    }

    /**
     * The incoming envelope wraps the given message, and farEnd is handed to the context
     * unchanged; the recipient test passes a null message here.
     */
    static XQServiceContextImpl serviceContext(XQMessage incoming, FarEnd farEnd) {
        XQServiceContextImpl context = new XQServiceContextImpl(new XQParametersImpl(), farEnd);
        context.setIncoming(new XQEnvelope(incoming));
        return context;
    }

    /**
     * headers must hold an even count of name, value entries read two at a time. With a null
     * partId no part is added and content is unused. Example: message("PostData", "<order/>",
     * "Customer", "acme") gives one text/xml part with content id PostData and the string header
     * Customer=acme.
     */
    static XQMessage message(String partId, String content, String... headers) {
        XQMessage message = new XQMessage();
        if (partId != null) {
            XQPart part = message.createPart(content, "text/xml");
            part.setContentId(partId);
            message.addPart(part);
        }
        for (int i = 0; i < headers.length; i += 2) {
            message.setStringHeader(headers[i], headers[i + 1]);
        }
        return message;
    }

    /** Sends the message to the endpoint as the ESB service does: InOut, with its service context */
    static Exchange sendFromEsb(ProducerTemplate template, String uri, XQServiceContext context, XQMessage message) {
        // The context is stored under the fully qualified class name of XQServiceContext.
        // ProducerTemplate.send returns the exchange even when processing fails, so callers check
        // getException or the reply body.
        return template.send(uri, ExchangePattern.InOut, exchange -> {
            exchange.setProperty(XQServiceContext.class.getName(), context);
            exchange.getIn().setBody(message);
        });
    }

    /**
     * Wraps one from/to location pair in a BindingRule and then a BindingRuleBean, the form the
     * rule lists of the binding strategies take in these tests.
     */
    public static BindingRuleBean rule(LocationValueType fromType, String from, LocationValueType toType, String to) {
        BindLocationType fromLocation = new BindLocationType();
        fromLocation.setValueType(fromType);
        fromLocation.setValue(from);
        BindLocationType toLocation = new BindLocationType();
        toLocation.setValueType(toType);
        toLocation.setValue(to);
        BindingRule rule = new BindingRule();
        rule.setFrom(fromLocation);
        rule.setTo(toLocation);
        BindingRuleBean bean = new BindingRuleBean();
        bean.setBindingRule(rule);
        return bean;
    }

    static int freePort() throws IOException {
        // Port 0 asks the operating system for any free port; the socket is closed by
        // try-with-resources before the number is returned, so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
