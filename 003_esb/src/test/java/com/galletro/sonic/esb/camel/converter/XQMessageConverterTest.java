/*
 * Tests the Camel type conversions between XQMessage and strings, streams, JAX-RS responses,
 * exceptions, SOAP faults, DOM elements and CXF payloads. Each test gets a new DefaultCamelContext
 * and an XQServiceContextImpl built on empty parameters, and the conversions find that service
 * context through an exchange property. The first test calls the type converter directly. The
 * second runs a CXF payload endpoint on a free port and builds each SOAP reply as an XQMessage. It
 * checks a plain answer, a SOAP header added by a binding rule, and an ESB fault that reaches the
 * client as the declared checked exception.
 */
package com.galletro.sonic.esb.camel.converter;

import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.CAMEL_BINDING_HEADER;
import static com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType.EXPRESSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.sonic.esb.camel.BindingRules;
import com.galletro.sonic.esb.camel.BindingStrategy;
import com.galletro.sonic.esb.camel.EsbTestSupport;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebFault;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.TypeConverter;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.cxf.common.CxfPayload;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultExchange;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.headers.Header;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

public class XQMessageConverterTest {

    /**
     * The service interface for both sides: the CXF endpoint uses it as serviceClass and the
     * client proxy is built from it, so both agree on namespace urn:quotes and on the symbol
     * element.
     */
    @WebService(targetNamespace = "urn:quotes", name = "Quotes")
    public interface Quotes {
        @WebMethod
        String quote(@WebParam(name = "symbol") String symbol) throws UnknownSymbol;
    }

    /**
     * The client maps a SOAP fault whose detail is the unknownSymbol element in urn:quotes onto
     * this exception; the second test expects the element's text "ZZZ" in getFaultInfo and the
     * fault string as the message.
     */
    @WebFault(name = "unknownSymbol", targetNamespace = "urn:quotes")
    public static class UnknownSymbol extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * Holds the text of the fault detail element, as the second test asserts.
         */
        private final String faultInfo;

        public UnknownSymbol(String message, String faultInfo) {
            super(message);
            this.faultInfo = faultInfo;
        }

        public String getFaultInfo() {
            return faultInfo;
        }
    }

    private CamelContext camel;
    /**
     * Service context shared by both tests; conversions read it from an exchange property rather
     * than taking it as an argument.
     */
    private XQServiceContextImpl container;

    @Before
    public void start() {
        camel = new DefaultCamelContext();
        camel.start();
        // Rebuilt before each test, so incoming envelopes set by one test's route never reach the
        // next test.
        container = new XQServiceContextImpl(new XQParametersImpl(), new FarEnd());
    }

    @After
    public void stop() {
        camel.stop();
    }

    @Test
    public void registryFindsTheConverters() throws Exception {
        TypeConverter converter = camel.getTypeConverter();
        Exchange exchange = new DefaultExchange(camel);
        // Conversions from this exchange find the container under the XQInitContext class name.
        exchange.setProperty(XQInitContext.class.getName(), container);
        // Gives the request a content type for the parts that the conversions below create.
        exchange.getIn().setHeader(Exchange.CONTENT_TYPE, "text/xml");

        // A string becomes a part with content id PostData holding the same text.
        XQMessage fromString = converter.mandatoryConvertTo(XQMessage.class, exchange, "<a/>");
        assertEquals("<a/>", fromString.getPart("PostData").getContent());
        // A stream is read fully into a PostData part, so "<b/>" comes back unchanged.
        XQMessage fromStream = converter.mandatoryConvertTo(XQMessage.class, exchange, new ByteArrayInputStream("<b/>".getBytes()));
        assertEquals("<b/>", fromStream.getPart("PostData").getContent());
        // A JAX-RS Response becomes a part with content id Response that keeps the response's
        // media type.
        XQMessage fromResponse = converter.mandatoryConvertTo(XQMessage.class, exchange,
            Response.ok("<c/>", "application/xml").build());
        assertEquals("application/xml", fromResponse.getPart("Response").getContentType());

        // An exception becomes a fault message: fault name SonicESB.Connect.Fault, and the
        // exception message as fault string.
        XQMessage fromException = converter.mandatoryConvertTo(XQMessage.class, exchange, new IllegalStateException("broken"));
        assertEquals("SonicESB.Connect.Fault", fromException.getStringHeader("SonicESB.Fault.Name"));
        assertEquals("broken", fromException.getStringHeader("SonicESB.Fault.String"));
        // For a SoapFault the role goes to SOAP.FaultActor and the fault code QName is written as
        // {namespace}local, here {urn:x}Client.
        SoapFault soapFault = new SoapFault("refused", new QName("urn:x", "Client"));
        soapFault.setRole("urn:gateway");
        XQMessage fromSoapFault = converter.mandatoryConvertTo(XQMessage.class, exchange, soapFault);
        assertEquals("urn:gateway", fromSoapFault.getStringHeader("SOAP.FaultActor"));
        assertEquals("{urn:x}Client", fromSoapFault.getStringHeader("SonicESB.Fault.Code"));
        Exchange response = new DefaultExchange(camel);
        response.getOut();
        // Converting a fault message back to a payload sets an exception on the exchange whose
        // message is the fault string, "broken" here.
        converter.mandatoryConvertTo(CxfPayload.class, response, fromException);
        assertEquals("broken", response.getException().getMessage());

        // A message whose only part is PostData converts to a payload with no body elements.
        assertTrue(converter.mandatoryConvertTo(CxfPayload.class, exchange, fromString).getBody().isEmpty());
        Element element = converter.mandatoryConvertTo(Element.class, "<d xmlns='urn:d'>1</d>");
        assertEquals("urn:d", element.getNamespaceURI());
        // Checked with contains, since the serialized text may carry more than the element itself.
        assertTrue(converter.mandatoryConvertTo(String.class, element).contains("<d xmlns=\"urn:d\">1</d>"));
    }

    @Test
    public void soapPayloadIsMediatedThroughXQMessages() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed so the CXF endpoint can bind
        // the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/quotes";
        camel.addRoutes(new RouteBuilder() {
            public void configure() {
                // PAYLOAD data format gives the route a CxfPayload of DOM elements, which getBody
                // converts to an XQMessage.
                from("cxf://" + address + "?serviceClass=" + Quotes.class.getName() + "&dataFormat=PAYLOAD").process(ex -> {
                    // The route stores the container under the XQServiceContext class name and
                    // gives it a new incoming envelope for each request.
                    ex.setProperty(XQServiceContext.class.getName(), container);
                    container.setIncoming(new XQEnvelope(new XQMessage()));
                    XQMessage request = ex.getIn().getBody(XQMessage.class);
                    // The body wrapper arrives as part "parameters"; the regex keeps the text
                    // between the symbol tags, e.g. "...<symbol>ACME</symbol>..." yields "ACME".
                    String xml = (String) request.getPart("parameters").getContent();
                    String symbol = xml.replaceAll("(?s).*<symbol>(.*)</symbol>.*", "$1");
                    XQMessage reply = new XQMessage();
                    // an ESB header goes into a SOAP header by rule, named after its element
                    BindingRules rules = new BindingRules();
                    rules.setOutBindingRules(Collections.singletonList(EsbTestSupport.rule(EXPRESSION, "header:Trace",
                        CAMEL_BINDING_HEADER, null)));
                    // The converter reads the binding rules from this exchange property when it
                    // builds the payload.
                    ex.setProperty(BindingStrategy.class.getName(), rules);
                    // The header value is XML, so the SOAP header the client sees is named
                    // {urn:t}trace and carries the symbol as its text.
                    reply.setStringHeader("Trace", "<t:trace xmlns:t='urn:t'>" + symbol + "</t:trace>");
                    XQPart part;
                    // The symbol "ZZZ" selects the fault reply: its fault name matches the content
                    // id of a part that holds a DOM element built by toElement.
                    if ("ZZZ".equals(symbol)) {
                        reply.setStringHeader("SonicESB.Fault.Name", "UnknownSymbol");
                        reply.setStringHeader("SonicESB.Fault.String", "no such symbol");
                        part = reply.createPart(XQMessageConverter.toElement("<ns:unknownSymbol xmlns:ns='urn:quotes'>" + symbol
                            + "</ns:unknownSymbol>"), "text/xml");
                        part.setContentId("UnknownSymbol");
                    } else {
                        // A normal reply wraps the symbol's length as the return value, so "ACME"
                        // gives "4".
                        part = reply.createPart("<ns:quoteResponse xmlns:ns='urn:quotes'><return>" + symbol.length()
                            + "</return></ns:quoteResponse>", "text/xml");
                        part.setContentId("parameters");
                    }
                    reply.addPart(part);
                    ex.getOut().setBody(reply);
                    // Converting with this exchange lets the converter apply the binding rules and
                    // the fault headers set above.
                    ex.getOut().setBody(ex.getContext().getTypeConverter().mandatoryConvertTo(CxfPayload.class, ex, reply));
                });
            }
        });
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setAddress(address);
        Quotes quotes = factory.create(Quotes.class);
        assertEquals("4", quotes.quote("ACME"));
        // The response SOAP headers come from the proxy's response context under HEADER_LIST.
        List<Header> soapHeaders = CastUtils.cast((List<?>) ((BindingProvider) quotes).getResponseContext().get(Header.HEADER_LIST));
        assertEquals(new QName("urn:t", "trace"), soapHeaders.get(0).getName());
        assertEquals("ACME", ((Element) soapHeaders.get(0).getObject()).getTextContent());
        try {
            // This call must throw UnknownSymbol; reaching the next line fails the test.
            quotes.quote("ZZZ");
            fail("the ESB fault must reach the client");
        } catch (UnknownSymbol expected) {
            assertEquals("ZZZ", expected.getFaultInfo());
            assertEquals("no such symbol", expected.getMessage());
        }
    }
}
