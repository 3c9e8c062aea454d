/*
 * Checks the REST side of the bridge against a real JAX-RS server started once for the class on a
 * free local port. ESB messages sent into directsonicesb routes carry Method, URL and related
 * headers. The route's recipientList follows the RecipientOverride header, and handlers registered
 * by URL scheme serve each call. Replies come back as XQMessages with a StatusCode header and a
 * response part. Other tests bind an HTTP-shaped Camel exchange into an ESB call on the Orders
 * service, and call the strategies, template matcher and method override filter directly. Server,
 * context and template are static, so registrations made in one test remain for later ones.
 */
package com.galletro.sonic.esb.camel;

import static com.galletro.sonic.esb.camel.EsbTestSupport.freePort;
import static com.galletro.sonic.esb.camel.EsbTestSupport.message;
import static com.galletro.sonic.esb.camel.EsbTestSupport.sendFromEsb;
import static com.galletro.sonic.esb.camel.EsbTestSupport.serviceContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.sonic.esb.camel.util.URITemplateHolder;
import com.galletro.sonic.esb.camel.util.URLTemplateUtils;
import com.sonicsw.esb.process.mapping.InvocationContext;
import com.sonicsw.esb.process.mapping.ParameterValue;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xqimpl.config.XQConfigManager;
import com.sonicsw.xqimpl.config.XQServiceConfig;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultExchange;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RestBindingTest {

    /**
     * generic handles http URLs with one handler; plain maps http to a handler without a query map
     * and cxfbean to a bean handler.
     */
    private static final String REST = "directsonicesb:rest?bindingStrategy=#generic";
    private static final String PLAIN = "directsonicesb:plain?bindingStrategy=#plain";
    private static Server server;
    private static String base;
    private static CamelContext camel;
    private static ProducerTemplate template;

    /**
     * JAX-RS resource served by the CXF server and, under the registry name ordersBean, reached
     * through cxfbean URLs; id 404 answers with status 404 and the entity the fault test asserts.
     */
    @Path("/orders")
    public static class Orders {
        @GET
        @Path("/{id}")
        @Produces("text/plain")
        public String get(@PathParam("id") String id, @QueryParam("fmt") String fmt) {
            if ("404".equals(id)) {
                throw new WebApplicationException(Response.status(404).entity("no order 404").build());
            }
            // Example: id 7 with fmt=xml returns "order 7 as xml"; with no fmt the suffix is left
            // off.
            return "order " + id + (fmt == null ? "" : " as " + fmt);
        }

        @POST
        @Consumes("text/xml")
        @Produces("text/xml")
        public String post(String body) {
            return "<created>" + body + "</created>";
        }

        @DELETE
        @Path("/{id}")
        @Produces("text/plain")
        public String delete(@PathParam("id") String id) {
            return "deleted " + id;
        }
    }

    /** The ESB service that the route calls: it answers as a REST façade would */
    static class OrdersService extends FarEnd {
        /**
         * Echoes the id, Method, URL and BaseURL headers the REST strategy filled in, so the HTTP
         * binding test can check them. StatusCode 203 differs from a default 200, which shows the
         * HTTP response code is taken from this header.
         */
        @Override
        protected XQMessage answer(XQMessage request, String answeredBy) {
            XQMessage reply = new XQMessage();
            XQPart part = reply.createPart("order " + request.getStringHeader("id") + " via " + request.getStringHeader("Method")
                + " " + request.getStringHeader("URL") + " base " + request.getStringHeader("BaseURL"), "text/plain");
            part.setContentId("Response");
            reply.addPart(part);
            reply.setIntHeader("StatusCode", 203);
            return reply;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // base has no trailing slash; tests append paths such as /orders/7.
        base = "http://127.0.0.1:" + freePort();
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(base);
        factory.setResourceClasses(Orders.class);
        // The override filter lets a POST carrying X-HTTP-Method-Override reach the @DELETE
        // method, as the method override test checks.
        factory.setProvider(new XHttpMethodOverrideFilter());
        server = factory.create();

        camel = new DefaultCamelContext();
        GenericRestInvocationBindingStrategy generic = new GenericRestInvocationBindingStrategy();
        generic.setRecipientHandlers(Collections.singletonMap("http", new CxfrsRecipientHandler()));
        camel.getRegistry().bind("generic", generic);
        GenericRestInvocationBindingStrategy plain = new GenericRestInvocationBindingStrategy();
        Map<String, RecipientHandler> handlers = new HashMap<>();
        handlers.put("http", new CxfrsNoQueryMapRecipientHandler());
        handlers.put("cxfbean", new CxfbeanRecipientHandler());
        plain.setRecipientHandlers(handlers);
        camel.getRegistry().bind("plain", plain);
        camel.getRegistry().bind("ordersBean", new Orders());
        camel.getRegistry().bind("rest", new RestBindingStrategy());
        // With the single template /orders/{id}, the HTTP path /orders/7 on direct:http yields id
        // 7, which OrdersService echoes back in its answer.
        TemplateProcessor templates = new TemplateProcessor();
        templates.setTemplates(Arrays.asList("/orders/{id}"));
        camel.getRegistry().bind("templates", templates);
        camel.addRoutes(new RouteBuilder() {
            public void configure() {
                // recipientList reads the target URI from the RecipientOverride header at runtime,
                // once the binding strategy has run.
                from(REST).recipientList(header("RecipientOverride"));
                from(PLAIN).recipientList(header("RecipientOverride"));
                from("direct:http").process("templates").to("sonicesb://Service/Orders?bindingStrategy=#rest");
            }
        });
        camel.start();
        template = camel.createProducerTemplate();
    }

    @AfterClass
    public static void stop() {
        camel.stop();
        server.destroy();
    }

    private static XQMessage call(XQMessage request, InvocationContext invocation) {
        return call(REST, request, invocation);
    }

    /**
     * Each call gets a fresh context around the request; invocation carries the fault parameter
     * map and is null in most tests.
     */
    private static XQMessage call(String uri, XQMessage request, InvocationContext invocation) {
        XQServiceContextImpl context = serviceContext(request, new FarEnd());
        context.setInvocationContext(invocation);
        return sendFromEsb(template, uri, context, request).getMessage().getBody(XQMessage.class);
    }

    @Test
    public void esbMessageCallsRestServiceAndGetsResponse() throws Exception {
        // No part is given, so the GET has no body, and fmt=xml reaches the resource as a
        // @QueryParam. The HTTP 200 is expected back as an int StatusCode header.
        XQMessage get = call(message(null, null, "Method", "GET", "Accept", "text/plain", "URL", base + "/orders/7?fmt=xml"), null);
        assertEquals(200, get.getIntHeader("StatusCode"));
        assertEquals("order 7 as xml", get.getPart("Response").getContent());

        // The PostData part is sent as the POST body with the ContentType header, and the resource
        // wraps it in <created>.
        XQMessage post = call(message("PostData", "<order/>", "Method", "POST", "URL", base + "/orders", "ContentType", "text/xml"),
            null);
        assertEquals("<created><order/></created>", post.getPart("Response").getContent());
    }

    @Test
    public void errorStatusGivesRestFault() throws Exception {
        // The fault map names StatusCode and Response with null values under SonicESB.Rest.Fault;
        // an error reply is expected to fill them and to name that fault on the reply.
        InvocationContext invocation = new InvocationContext();
        ParameterValueMap faultParameters = new ParameterValueMap();
        faultParameters.addParameterValue(new ParameterValue("StatusCode", null));
        faultParameters.addParameterValue(new ParameterValue("Response", null));
        invocation.getFaultParameterMap().put("SonicESB.Rest.Fault", faultParameters);
        XQMessage reply = call(message(null, null, "Method", "GET", "Accept", "text/plain", "URL", base + "/orders/404"), invocation);
        assertEquals("SonicESB.Rest.Fault", reply.getStringHeader("SonicESB.Fault.Name"));
        // StatusCode is filled as the string "404", not an int, while Response holds the error
        // entity text.
        assertEquals("404", faultParameters.getParameterValue("StatusCode").getValue());
        assertEquals("no order 404", faultParameters.getParameterValue("Response").getValue());

        RestBindingStrategy strategy = new RestBindingStrategy();
        // 300 counts as an error status and 299 does not, so the boundary lies between them.
        assertTrue(strategy.isErrorStatusCode(300));
        assertFalse(strategy.isErrorStatusCode(299));
    }

    @Test
    public void attachmentSpecificationBecomesPartsWithoutTheSpecification() throws Exception {
        // The strategy is used directly with a plain DefaultExchange, outside any route.
        RestBindingStrategy strategy = new RestBindingStrategy();
        strategy.setAttachmentReferencesDetection(AttachmentReferencesDetection.SCAN_MESSAGE_PARTS);
        // PostData holds an attachment specification with one inline attachment named note. The
        // bound body is expected to be a MultipartBody holding only that attachment, with note as
        // content id and the specification itself left out.
        XQMessage request = message("PostData", "<a:attachments xmlns:a='http://www.galletro.com/sonic/esb/service/connect/attachmentspec'>"
            + "<a:attachment name='note' content-type='text/plain'><a:inline>hello</a:inline></a:attachment></a:attachments>",
            "ContentType", "multipart/related; type=\"text/xml\"");
        Exchange exchange = new DefaultExchange(camel);
        exchange.getIn().setBody(request);
        MultipartBody body = (MultipartBody) strategy.bindRequestBodyFromXQMessage(request, exchange);
        assertEquals(1, body.getAllAttachments().size());
        assertEquals("note", body.getAllAttachments().get(0).getContentId());
    }

    @Test
    public void httpRequestIsBoundToEsbAndReplyBackToHttp() {
        // Registers service Orders with entry Orders.Entry in the config manager singleton, where
        // it stays registered for later tests.
        XQConfigManager.getInstance(null).addServiceConfig(new XQServiceConfig("Orders", "Orders.Entry"));
        // The container's far end is OrdersService, so the sonicesb endpoint's call is answered by
        // its answer method.
        XQServiceContextImpl container = new XQServiceContextImpl(new com.sonicsw.xqimpl.util.XQParametersImpl(), new OrdersService());
        ((SonicEsbEndpoint) camel.getEndpoint("sonicesb://Service/Orders?bindingStrategy=#rest")).setXQInitContext(container);

        Map<String, Object> headers = new HashMap<>();
        headers.put(Exchange.HTTP_METHOD, "GET");
        headers.put(Exchange.HTTP_PATH, "/orders/7");
        headers.put("CamelHttpUrl", "http://shop.example:8080/api/orders/7");
        headers.put(Exchange.HTTP_QUERY, "fmt=xml");
        headers.put(Exchange.HTTP_BASE_URI, "/api");
        Exchange reply = template.request("direct:http", ex -> {
            ex.getIn().setHeaders(headers);
            ex.getIn().setBody("");
        });
        assertEquals("order 7 via GET http://shop.example:8080/api/orders/7?fmt=xml base http://shop.example:8080/api",
            reply.getMessage().getBody(String.class));
        // The 203 from OrdersService's StatusCode header becomes the HTTP response code of the
        // Camel reply.
        assertEquals(203, reply.getMessage().getHeader(Exchange.HTTP_RESPONSE_CODE));
    }

    @Test
    public void methodOverrideHeaderTurnsPostIntoDelete() throws Exception {
        // Plain HTTP call to the server with no Camel involved. Opening and closing the output
        // stream sends a POST with a Content-Type but no content.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/orders/9").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-HTTP-Method-Override", "DELETE");
        connection.setRequestProperty("Content-Type", "text/xml");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        try (InputStream in = connection.getInputStream()) {
            assertEquals("deleted 9", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void recipientOverridesReachTheirTargets() throws Exception {
        ((DirectSonicEsbEndpoint) camel.getEndpoint(PLAIN)).setXQInitContext(serviceContext(null, new FarEnd()));
        // The no-query-map handler still passes fmt=json through in the URL, as the resource's
        // answer shows.
        XQMessage noQueryMap = call(PLAIN, message(null, null, "Method", "GET", "Accept", "text/plain", "URL", base + "/orders/8?fmt=json"),
            null);
        assertEquals("order 8 as json", noQueryMap.getPart("Response").getContent());
        // The cxfbean scheme calls the registered ordersBean. This reply's content is expected in
        // the PostData part rather than in Response as with the http handler.
        XQMessage bean = call(PLAIN, message(null, null, "Method", "GET", "Accept", "text/plain", "URL", "cxfbean://ordersBean/orders/9?fmt=csv"),
            null);
        assertEquals(200, bean.getIntHeader("StatusCode"));
        assertEquals("order 9 as csv", bean.getPart("PostData").getContent());

        Map<String, Object> headers = new HashMap<>();
        // The handler gets the Camel context first; the expected template comes from the feed
        // route added just after.
        SonicEsbRecipientHandler sonic = new SonicEsbRecipientHandler();
        sonic.setCamelContext(camel);
        camel.addRoutes(new RouteBuilder() {
            public void configure() {
                // %3f is an encoded '?', so the consumer's template is /orders/{id}?format={f}, as
                // the last assertion shows.
                from("directsonicesb:feed?uriTemplate=/orders/{id}%3fformat={f}").to("sonicesb://Service/Orders");
            }
        });
        headers.clear();
        sonic.setRecipientHeaders(headers, "sonicesb://Service/Orders/orders/7?format=xml");
        assertEquals("sonicesb://Service/Orders", headers.get("RecipientOverride"));
        assertEquals("7", headers.get("id"));
        assertEquals("xml", headers.get("f"));
        // The template header holds the formalized form of the template, not the raw string.
        assertEquals(URLTemplateUtils.formalizeURLTemplate("/orders/{id}?format={f}"), headers.get("URITemplate"));
    }

    @Test
    public void templateWithQueryMatchesPathAndQuery() {
        MultivaluedMap<String, String> values = new MetadataMap<>();
        // Both templates match the path, but only the second also matches the query. Index 1 is
        // returned and f is filled with xml.
        int best = URLTemplateUtils.bestTemplateMatch(Arrays.asList(new URITemplateHolder("/orders/{id}"),
            new URITemplateHolder("/orders/{id}?fmt={f}")), values, "/orders/7?fmt=xml");
        assertEquals(1, best);
        assertEquals("xml", values.getFirst("f"));
    }
}
