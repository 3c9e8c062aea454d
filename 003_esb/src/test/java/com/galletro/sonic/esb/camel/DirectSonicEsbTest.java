/*
 * Exercises the directsonicesb consumer endpoint end to end. Each route test builds an ESB
 * message, sends it InOut through EsbTestSupport.sendFromEsb, then checks what the route's
 * processor saw and what came back as the reply. The routes share one Camel context that start
 * builds fresh for each test: PLAIN uses the registered header filter and a URI template, RAW
 * turns response conversion off, and RULES binds values through a rule-based strategy. Processors
 * record inbound values in the seen map, which the assertions read after the send returns. The
 * last test calls the header filter strategies and the SOAP header filter directly, with no route.
 */
package com.galletro.sonic.esb.camel;

import static com.galletro.sonic.esb.camel.EsbTestSupport.message;
import static com.galletro.sonic.esb.camel.EsbTestSupport.rule;
import static com.galletro.sonic.esb.camel.EsbTestSupport.sendFromEsb;
import static com.galletro.sonic.esb.camel.EsbTestSupport.serviceContext;
import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.CAMEL_ATTACHMENT;
import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.CAMEL_EXCHANGE_PROPERTY;
import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.CAMEL_TRANSPORT_HEADER;
import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.EXPRESSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.sonic.esb.camel.util.AttachmentUtils;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xqimpl.container.FarEnd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.spi.HeaderFilterStrategy.Direction;
import org.apache.camel.support.DefaultHeaderFilterStrategy;
import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.headers.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DirectSonicEsbTest {

    /**
     * The '#' options refer to registry entries by name, so start must bind sonicFilter and rules
     * before the routes are added; the uriTemplate value reaches the route as the URITemplate
     * exchange property.
     */
    private static final String PLAIN = "directsonicesb:plain?headerFilterStrategy=#sonicFilter&uriTemplate=/orders/{id}";
    /**
     * With responseConverted=false the route's out message is not bound back into the reply, so
     * the Answer header it sets is expected to be absent.
     */
    private static final String RAW = "directsonicesb:raw?responseConverted=false";
    private static final String RULES = "directsonicesb:rules?bindingStrategy=#rules";
    private CamelContext camel;
    private ProducerTemplate template;
    /**
     * Written by the route processors and read by the assertions once the send returns; JUnit
     * creates a new test instance per test method, so each test starts with an empty map.
     */
    private final Map<String, Object> seen = new HashMap<>();

    /** The rule-based strategy as a project subclasses it; this one scans for no attachments */
    public static class RuleStrategy extends AbstractRuleBasedBindingStrategy {
        @Override
        protected Map<String, DataHandler> scanAttachments(AttachmentReferencesDetection scanAction, Exchange exchange,
                XQMessage xqMessage, boolean isRequest) {
            return Collections.emptyMap();
        }
    }

    @Before
    public void start() throws Exception {
        camel = new DefaultCamelContext();
        RuleStrategy rules = new RuleStrategy();
        // In rules read ESB places given as expressions: a header, a part by content id, and an
        // attachment by content id. They write them into a Camel header, an exchange property and
        // an attachment, which the RULES processor reads back under the lower-case target names.
        rules.setInBindingRules(Arrays.asList(rule(EXPRESSION, "header:Customer", CAMEL_TRANSPORT_HEADER, "customer"),
            rule(EXPRESSION, "part:Order", CAMEL_EXCHANGE_PROPERTY, "order"),
            rule(EXPRESSION, "attachment:Scan", CAMEL_ATTACHMENT, "scan")));
        // Out rules run the other way: the route's status header and total property become the
        // reply's Status header and Total part.
        rules.setOutBindingRules(Arrays.asList(rule(CAMEL_TRANSPORT_HEADER, "status", EXPRESSION, "header:Status"),
            rule(CAMEL_EXCHANGE_PROPERTY, "total", EXPRESSION, "part:Total")));
        camel.getRegistry().bind("rules", rules);
        camel.getRegistry().bind("sonicFilter", new SonicHeaderFilterStrategy());
        camel.addRoutes(new RouteBuilder() {
            public void configure() {
                // Records the inbound Customer header, body and template property, then replies
                // with a fresh XQMessage and two headers: Answer, which should reach the reply,
                // and breadcrumbId, which the filter should keep out.
                from(PLAIN).process(ex -> {
                    seen.put("customer", ex.getIn().getHeader("Customer"));
                    seen.put("body", ex.getIn().getBody());
                    seen.put("template", ex.getProperty("URITemplate"));
                    XQMessage reply = new XQMessage();
                    ex.getOut().setBody(reply);
                    ex.getOut().setHeader("Answer", "for " + ex.getIn().getHeader("Customer"));
                    ex.getOut().setHeader("breadcrumbId", "crumb");
                });
                from(RAW).process(ex -> {
                    ex.getOut().setBody(new XQMessage());
                    ex.getOut().setHeader("Answer", "raw");
                });
                from(RULES).process(ex -> {
                    seen.put("customer", ex.getIn().getHeader("customer"));
                    seen.put("order", ex.getProperty("order"));
                    // Reads the attachment bound by the attachment:Scan rule and decodes its bytes
                    // as UTF-8, so the part content "scanned" comes back as the same text.
                    seen.put("scan", new String(AttachmentUtils.getAttachment(ex, "scan").getInputStream().readAllBytes(), "UTF-8"));
                    // Set on the exchange so the out rule for total copies it into the reply's
                    // Total part.
                    ex.setProperty("total", "<total>12</total>");
                    ex.getOut().setBody(new XQMessage());
                    ex.getOut().setHeader("status", "accepted");
                });
            }
        });
        camel.start();
        template = camel.createProducerTemplate();
    }

    @After
    public void stop() {
        camel.stop();
    }

    @Test
    public void esbMessageRunsThroughRouteAndReplyIsBoundBack() {
        // Builds a message with a PostData part holding <order/> and the header Customer=acme; the
        // route reads that header under the same name, unrenamed.
        XQMessage request = message("PostData", "<order/>", "Customer", "acme");
        XQServiceContext context = serviceContext(request, new FarEnd());
        Exchange exchange = sendFromEsb(template, PLAIN, context, request);

        assertEquals("acme", seen.get("customer"));
        // The route's in body equals the request XQMessage that the ESB side sent, so the body is
        // not converted on the way in.
        assertEquals(request, seen.get("body"));
        assertEquals("/orders/{id}", seen.get("template"));
        XQMessage reply = exchange.getMessage().getBody(XQMessage.class);
        assertEquals("for acme", reply.getStringHeader("Answer"));
        assertFalse("the Sonic filter keeps Camel's own headers out", reply.containsHeader("breadcrumbId"));

        // Reuses the same context and request on the RAW route, where only response binding
        // differs.
        XQMessage raw = sendFromEsb(template, RAW, context, request).getMessage().getBody(XQMessage.class);
        assertNull("responseConverted=false leaves the reply unbound", raw.getStringHeader("Answer"));
    }

    @Test
    public void bindingRulesMoveValuesBetweenEsbAndCamelPlaces() throws Exception {
        XQMessage request = message("Order", "<order id='1'/>", "Customer", "acme");
        // The content id Scan is what attachment:Scan matches, and "scanned" is the content the
        // route reads back.
        XQPart scan = request.createPart("scanned", "text/plain");
        scan.setContentId("Scan");
        request.addPart(scan);
        XQServiceContext context = serviceContext(request, new FarEnd());
        XQMessage reply = sendFromEsb(template, RULES, context, request).getMessage().getBody(XQMessage.class);

        assertEquals("acme", seen.get("customer"));
        assertEquals("<order id='1'/>", seen.get("order"));
        assertEquals("scanned", seen.get("scan"));
        // Status is the header name from the out rule header:Status, distinct from the route's
        // lower-case status header.
        assertEquals("accepted", reply.getStringHeader("Status"));
        assertEquals("<total>12</total>", reply.getPart("Total").getContent());
    }

    @Test
    public void headerFilterRules() {
        // Filters are called directly with a null exchange. The upper-case Camel header is
        // filtered while the application header Customer passes.
        SonicHeaderFilterStrategy sonic = new SonicHeaderFilterStrategy();
        assertTrue(sonic.applyFilterToCamelHeaders("CAMELHTTPRESPONSECODE", 200, null));
        assertFalse(sonic.applyFilterToCamelHeaders("Customer", "acme", null));
        DefaultHeaderFilterStrategy parent = new DefaultHeaderFilterStrategy();
        parent.setInFilter(Collections.singleton("Secret"));
        // After inheriting the parent's in filter, the lower-case secret header is filtered
        // although the parent lists Secret, so inherited names match regardless of case.
        sonic.setInheritFiltersFrom(parent);
        assertTrue(sonic.applyFilterToExternalHeaders("secret", "x", null));

        SonicSoapHeaderFilterStrategy soap = new SonicSoapHeaderFilterStrategy();
        // The SOAP variant filters breadcrumbId but not BREADCRUMBID, so its match is
        // case-sensitive, unlike the plain strategy above.
        assertTrue(soap.applyFilterToCamelHeaders("breadcrumbId", "b", null));
        assertFalse(soap.applyFilterToCamelHeaders("BREADCRUMBID", "b", null));

        SonicSoapMessageHeaderFilter filter = new SonicSoapMessageHeaderFilter();
        // The included rules add {urn:sec}Token to the IN filter list, while {urn:app}Trace is on
        // the OUT list only; names use the {namespace}local form of the header QName.
        SoapHeaderFilteringRules included = new SoapHeaderFilteringRules();
        included.getInHeaderFilters().add("{urn:sec}Token");
        filter.setIncludedFilteringRules(Collections.singleton(included));
        filter.setOutHeaderFilters(Collections.singleton("{urn:app}Trace"));
        List<Header> headers = new ArrayList<>(Arrays.asList(
            new SoapHeader(new javax.xml.namespace.QName("urn:sec", "Token"), "t"),
            new SoapHeader(new javax.xml.namespace.QName("urn:app", "Trace"), "x")));
        // The IN pass removes Token and keeps Trace, and the OUT pass then removes Trace, leaving
        // the same list empty.
        filter.filter(Direction.IN, headers);
        assertEquals(1, headers.size());
        assertEquals("Trace", headers.get(0).getName().getLocalPart());
        filter.filter(Direction.OUT, headers);
        assertTrue(headers.isEmpty());
    }
}
