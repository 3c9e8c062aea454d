/*
 * Converts Sonic ESB XQMessage objects to and from Camel/CXF forms (SOAP payloads, CXF and SOAP
 * faults, plain exceptions, strings, streams, JAX-RS responses and DOM elements) through static
 * methods that Camel registers as type converters. Inbound, each WSDL message part of the current
 * binding operation is routed to a binding-rule expression, an invocation parameter value or a
 * same-named XQ part, in that order of precedence. Outbound, the same three sources are read in
 * the same order to build SOAP body elements and headers, unless the XQMessage carries fault
 * headers, in which case a SoapFault is set on the exchange instead. Whether a call handles a
 * request or a response is decided by whether the exchange has an out message. The only shared
 * state is a per-thread cached DocumentBuilder used for all string-to-element parsing.
 */
package com.galletro.sonic.esb.camel.converter;

import com.galletro.sonic.esb.camel.BindingRuleBean;
import com.galletro.sonic.esb.camel.BindingRules;
import com.galletro.sonic.esb.camel.BindingStrategy;
import com.galletro.sonic.esb.camel.SonicEsbConstants;
import com.galletro.sonic.esb.camel.util.CxfStaxUtils;
import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.BindingRule;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType;
import com.sonicsw.esb.process.mapping.InvocationContext;
import com.sonicsw.esb.process.mapping.ParameterValue;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.camel.Converter;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.TypeConverter;
import org.apache.camel.component.cxf.common.CxfPayload;
import org.apache.camel.spi.TypeConverterRegistry;
import org.apache.camel.util.ObjectHelper;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.headers.Header;
import org.apache.cxf.helpers.DOMUtils;
import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.service.model.BindingFaultInfo;
import org.apache.cxf.service.model.BindingMessageInfo;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.staxutils.StaxUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This converter will convert the XQMessage to and from CXF payloads, faults,
 * strings, streams and XML Elements. The constructor is private; all
 * conversions are static methods.
 */
@Converter(generateLoader = true)
public final class XQMessageConverter {

    /**
     * Shared logger; most diagnostics are trace-level and guarded by isTraceEnabled, so the string
     * building in those blocks only runs when tracing is on.
     */
    private static final transient Log LOG = LogFactory.getLog(XQMessageConverter.class);
    
    /**
     * Holds one DocumentBuilder per thread, since a builder must not be used by two threads at
     * once; the soft reference lets the garbage collector reclaim an idle builder under memory
     * pressure, after which getDocumentBuilder simply creates a new one.
     */
    private static ThreadLocal<SoftReference<DocumentBuilder>> threadLocalDocBuilder 
            = new ThreadLocal<SoftReference<DocumentBuilder>>();
    
    /**
     * always access through static methods
     */
    private XQMessageConverter() {
    }

    /**
     * Convert CXF Fault to XQMessage
     * 
     * @param fault
     *            CXF Fault should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(Fault fault, Exchange exchange) throws Exception {
        // The service context may be null; constructXQMessage then falls back to creating a fresh
        // message from the XQInitContext stored on the exchange.
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        // Reuse is permitted, so when a service context exists the fault is written into the first
        // incoming message rather than a new one.
        XQMessage message = constructXQMessage(exchange, serviceContext, true);
        
        // Keys are the local names of the element children of the fault detail; an empty map
        // results when the fault has no detail.
        Map<String, Element> faultParts = getFaultParts(fault);
        String faultName = null;
        // Without binding operation info no detail is copied into the message and faultName stays
        // null, so setFaultHeaders later writes the generic SonicESB.Connect.Fault name.
        BindingOperationInfo boi = EsbUtils.getBindingOperationInfo(exchange); 
        if (boi != null) {
            // A declared fault matches only when its part count and concrete element names line up
            // exactly with the detail children.
            BindingFaultInfo faultInfo = findFaultInfo(faultParts, boi);
            if (faultInfo != null) {
                // With a matching declared fault, detail elements go to fault parameter mappings
                // or to XQ parts named after the WSDL parts, and the declared fault's local name
                // becomes the fault name.
                faultName = addFaultDetail(faultInfo, serviceContext, faultParts, message);
            } else {            
                faultName = "SOAP.Fault";
                // there is no specific fault name, create parts directly.
                addFaultDetail(serviceContext, faultParts, message);
            }        
        }

        // Headers are set last so that the fault name chosen above (declared name, SOAP.Fault, or
        // null) is what lands in SonicESB.Fault.Name.
        setFaultHeaders(faultName, fault, message);
        return message;
    }
    
    /**
     * Used when no declared fault matches: each detail element is serialized and stored as a
     * text/xml part whose content id is prefixed with Fault.Detail., e.g. a detail child named
     * errorInfo becomes part Fault.Detail.errorInfo.
     */
    private static void addFaultDetail(XQServiceContext serviceContext, Map<String, Element> faultParts,
                                       XQMessage message) throws XQMessageException {
        for (Map.Entry<String, Element> entry : faultParts.entrySet()) {
            String partName = "Fault.Detail." + entry.getKey();
            // Removing first keeps a single part per name when the message is reused and already
            // holds a detail part from an earlier fault.
            if (message.doesPartExist(partName)) {
                message.removePart(partName);
            }
            XQPart part = message.createPart(CxfStaxUtils.toString(entry.getValue()), "text/xml");
            part.setContentId(partName);
            message.addPart(part);
        }
    }

    /**
     * Maps each detail element back to its WSDL part name, then stores it either in the fault
     * parameter value of that name or, when no mapping exists, as a text/xml XQ part; returns the
     * fault's local name for the SonicESB.Fault.Name header.
     */
    private static String addFaultDetail(BindingFaultInfo faultInfo, 
                                       XQServiceContext serviceContext, 
                                       Map<String, Element> faultParts,
                                       XQMessage message) 
        throws Exception {  
        String faultName = faultInfo.getFaultInfo().getFaultName().getLocalPart();
        ParameterValueMap pvm = getFaultParameterValueMap(serviceContext, faultName);

        for (Map.Entry<String, Element> entry : faultParts.entrySet()) {
            String partName = getPartName(faultInfo, entry.getKey());
            // A detail element whose concrete name matches no declared part of this fault is
            // skipped entirely.
            if (partName == null) {
                continue;
            }
            
            // a fault parameter mapping takes precedence over an XQ part
            if (pvm != null) {
                ParameterValue value = pvm.getParameterValue(partName);
                if (value != null) { 
                    // The mapped parameter receives the serialized element, and no XQ part is
                    // created for it.
                    value.setValue(CxfStaxUtils.toString(entry.getValue()));
                    continue;
                }
            }

            if (LOG.isTraceEnabled()) {
                LOG.trace("No mapping for param: " + partName);
            }
            
            // Replace rather than duplicate an existing part with the same name in a reused
            // message.
            if (message.doesPartExist(partName)) {
                message.removePart(partName);
            }
            // set xq part directly
            XQPart part = message.createPart(CxfStaxUtils.toString(entry.getValue()), "text/xml");
            part.setContentId(partName);
            message.addPart(part);   
        }
        return faultName;
    }    
    
    /**
     * Translates a detail element's concrete local name into the WSDL part's own local name; for
     * example a part named faultInfo whose element is errorDetail turns key errorDetail into
     * faultInfo. Returns null when no part matches.
     */
    private static String getPartName(BindingFaultInfo faultInfo, String key) {
        for (MessagePartInfo partInfo : faultInfo.getFaultInfo().getMessageParts()) {
            if (partInfo.getConcreteName().getLocalPart().equals(key)) {
                return partInfo.getName().getLocalPart();
            }
        }
        return null;
    }

    /**
     * Convert CXF SOAP Fault to XQMessage
     * 
     * @param fault
     *            CXF SOAP Fault should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(SoapFault fault, Exchange exchange) throws Exception {
        // Reuses the general Fault conversion, then adds the two SOAP-specific values under the
        // same header names that checkApplicationFault reads back when turning an XQMessage into a
        // SoapFault.
        XQMessage answer = toXQMessage((Fault)fault, exchange);
        if (fault.getRole() != null) {
            answer.setStringHeader("SOAP.FaultActor", fault.getRole());            
        }
        if (fault.getSubCode() != null) {
            // The subcode QName is stored through toString, i.e. in {namespace}local form, which
            // QName.valueOf parses on the way back.
            answer.setStringHeader("SonicESB.Fault.SubCode", fault.getSubCode().toString());
        }
        return answer;
    }

    /**
     * Convert General Fault to XQMessage
     * 
     * @param ex
     *            general Fault should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(Exception ex, Exchange exchange) throws Exception {
        // Same message choice as for faults: the first incoming message is reused when a service
        // context exists.
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        XQMessage message = constructXQMessage(exchange, serviceContext, true);

        // The cause's toString (class name plus message) is preferred over the exception's own
        // message; the latter may be null, giving a null fault string header.
        String string = (ex.getCause() != null ? ex.getCause().toString() : ex.getMessage());
        message.setStringHeader("SonicESB.Fault.String", string);
        message.setStringHeader("SonicESB.Fault.Name", "SonicESB.Connect.Fault");
        return message;
    }

    /**
     * Writes the fault string, code and name headers; the string header is only set when the fault
     * has a message, yet its value then prefers the cause's toString when a cause exists.
     */
    private static void setFaultHeaders(String faultName, Fault fault, XQMessage message) throws Exception {
        if (fault.getMessage() != null) {
            String string = (fault.getCause() != null ? fault.getCause().toString() : fault.getMessage());
            message.setStringHeader("SonicESB.Fault.String", string);
        }

        if (fault.getFaultCode() != null) {
            // The code QName is written in {namespace}local form so it can be parsed back with
            // QName.valueOf.
            message.setStringHeader("SonicESB.Fault.Code", fault.getFaultCode().toString());
        }
        
        message.setStringHeader("SonicESB.Fault.Name", 
                                (faultName != null ? faultName : "SonicESB.Connect.Fault"));
    }    

    /**
     * Returns the fault parameter values for the named fault from the invocation context, or null
     * when there is no service context or no invocation context.
     */
    private static ParameterValueMap getFaultParameterValueMap(XQServiceContext sc, String faultName) {
        ParameterValueMap answer = null;
        if (sc != null) {
            InvocationContext invocationContext = (InvocationContext)sc.getInvocationContext();
            if (invocationContext != null) {
                answer = invocationContext.getFaultParameterValues(faultName);
            }
        }
        return answer;
    }

    /**
     * Returns the first declared fault of the operation whose parts all have a detail element of
     * the same concrete local name and whose part count equals the number of detail elements; e.g.
     * detail children code and text match a fault with exactly two parts named code and text, but
     * not one with three parts.
     */
    private static BindingFaultInfo findFaultInfo(Map<String, Element> faultParts, BindingOperationInfo boi) throws Exception {
        BindingFaultInfo answer = null;
        for (BindingFaultInfo faultInfo : boi.getFaults()) {
            // The size check rejects faults with extra or missing parts before the per-part
            // lookup, so together the two checks require a one-to-one match of names.
            if (faultInfo.getFaultInfo().getMessageParts().size() != faultParts.size()) {
                continue;
            }

            boolean failedToMatch = false;
            for (MessagePartInfo part : faultInfo.getFaultInfo().getMessageParts()) {
                String concreteName = part.getConcreteName().getLocalPart();
                if (faultParts.get(concreteName) == null) {
                    failedToMatch = true;
                    break;
                }
            }
            if (!failedToMatch) {
                answer = faultInfo;
                break;
            }
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("fault name  = "
                      + ((answer == null) ? "unknown" : answer.getFaultInfo().getFaultName().getLocalPart()));
        }
        return answer;
    }

    /**
     * Collects element children of the detail into a map keyed by local name; text and comment
     * nodes are skipped, and two children with the same local name leave only the later one, which
     * lowers the count used by findFaultInfo.
     */
    private static Map<String, Element> getFaultParts(Fault fault) throws Exception {
        Map<String, Element> answer = new HashMap<String, Element>();
        if (fault.getDetail() != null) {
            NodeList children = fault.getDetail().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Fault part: " + child.getLocalName() + " = "
                                  + XQMessageConverter.toString((Element)child));
                    }
                    answer.put(child.getLocalName(), (Element)child);
                }
            }
        }

        return answer;
    }

    /**
     * Convert String to XQMessage
     * 
     * @param payload
     *            String payload, may be null or empty
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert
     */
    @Converter
    public static XQMessage toXQMessage(String payload, Exchange exchange) throws Exception {
        // Reuse is not permitted here, so a string always becomes a freshly created XQMessage.
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        XQMessage message = constructXQMessage(exchange, serviceContext, false);
        // A null or empty payload yields a message with no parts at all.
        if (payload != null && payload.length() != 0) {
            // Retrieve the Content-Type from the message header.  
            String contentType = (String)exchange.getMessage().getHeader(Exchange.CONTENT_TYPE);
            // Without a Content-Type header on the Camel message the part is typed text/xml.
            if (contentType == null) {
                contentType = "text/xml";            
            }
            XQPart part = message.createPart(payload, contentType);
            // The payload part is always stored under content id PostData.
            part.setContentId("PostData");
            message.addPart(part);
        }
        return message;
    }

    /**
     * Convert CxfPayLoad to XQMessage
     * 
     * @param cxfPayload
     *            CxfPayLoad should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(CxfPayload<SoapHeader> cxfPayload, Exchange exchange) throws Exception {
        try {
            // When the CXF call failed, the payload is ignored and the exchange's exception is
            // converted instead.
            if (exchange.isFailed()) {
                Exception ex = exchange.getException();
                if (ex != null) {
                    // the SOAP invocation threw an exception
                    TypeConverter typeConverter = exchange.getContext().getTypeConverter();
                    // tryConvertTo returns null rather than throwing when no converter fits, so a
                    // Fault or SoapFault can reach its dedicated converter above while anything
                    // else falls back to the generic exception conversion.
                    XQMessage result = typeConverter.tryConvertTo(XQMessage.class, exchange, ex);
                    if (result != null) {
                        return result;
                    } else {
                        return toXQMessage(ex, exchange);
                    }
                }
            }
            
            // Normal path: map payload body elements and SOAP headers onto parameters or parts of
            // the XQMessage.
            return convertFromCxfPayloadToXq(cxfPayload, exchange);
        } catch (Exception e) {
            // Logged here so the failure is recorded before Camel's type-converter machinery
            // handles the rethrown exception.
            LOG.error(e.toString(), e);
            throw e;
        }
    }

    /**
     * Convert XQMessage to CxfPayLoad
     * 
     * @param message
     *            XQMessage should not be null
     * @param exchange
     *            the current exchange
     * @return CXF PayLoad
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static CxfPayload<SoapHeader> toCxfPayLoad(XQMessage message, Exchange exchange) throws Exception {
        try {
            // Builds the outbound SOAP body and headers, or sets a SoapFault on the exchange when
            // the message carries fault information.
            return convertFromXqToCxfPayload(message, exchange);
        } catch (Exception e) {
            LOG.error(e.toString(), e);
            throw e;
        }
    }

    /**
     * Returns the DOM element of the first header whose QName equals the concrete name, or null;
     * the header object is assumed to be an Element, otherwise the cast fails.
     */
    private static Element findSoapHeader(List<SoapHeader> headers, QName concreteName) {
        Element answer = null;
        for (SoapHeader soapHeader : headers) {
            if (soapHeader.getName().equals(concreteName)) {
                answer = (Element)soapHeader.getObject();
                break;
            }
        }
        return answer;
    }

    private static CxfPayload<SoapHeader> convertFromXqToCxfPayload(XQMessage message, 
                                                                    Exchange exchange)
                                                                    throws Exception {
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        TypeConverterRegistry registry = exchange.getContext().getTypeConverterRegistry();
        BindingOperationInfo boi = EsbUtils.getBindingOperationInfo(exchange);
        List<Element> elements = new ArrayList<Element>();
        List<SoapHeader> headers = new ArrayList<SoapHeader>();

        // Fault detection must come first: a faulting response produces an empty payload and the
        // fault travels as the exchange exception.
        SoapFault fault = checkForFault(boi, message, exchange, registry, serviceContext);
        if (fault != null) {
            exchange.setException(fault);
            return new CxfPayload<SoapHeader>(headers, elements);
        }

        // Without binding operation info nothing is mapped and an empty payload is returned.
        if (boi != null) {
            boolean isRequest = isARequest(exchange);
            // Requests are built from the operation's input message, responses from its output
            // message.
            BindingMessageInfo msgInfo = (isRequest ? boi.getInput() : boi.getOutput());
            ParameterValueMap params = getParameterValueMap(serviceContext, isRequest);
            List<BindingRuleBean> bindingRules = getBindingRules(isRequest, exchange);

            // Iterates the abstract WSDL parts in declared order, so body elements are added in
            // that same order.
            for (MessagePartInfo p : msgInfo.getMessageInfo().getMessageParts()) {
                Object content = null;
                String partName = getPartName(p);
                Object isHeaderPart = p.getProperty("messagepart.isheader");

                // Source precedence for each part: binding-rule expression first, then invocation
                // parameter value, then a same-named XQ part.
                if (bindingRules != null) {
                    content = applyBindingRuleToCamelBody(bindingRules, message, partName, serviceContext);
                }

                if (content == null && params != null) {
                    ParameterValue value = params.getParameterValue(partName);
                    if (value != null) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Match Camel message with " 
                                      + (isRequest ? "IN" : "OUT")
                                      + " parameter '" + partName + "'");
                        }
                        content = value.getValue();
                    }
                }

                // A missing XQ part simply leaves this WSDL part out of the payload.
                if (content == null) {
                    XQPart part = message.getPart(partName);
                    if (part == null) {
                        continue; 
                    }
                    // Only text/xml and text/plain parts are taken over; parts of any other
                    // content type are silently left out.
                    if ("text/xml".equalsIgnoreCase(part.getContentType())
                        || "text/plain".equalsIgnoreCase(part.getContentType())) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Assign Camel message with "
                                      + (isRequest ? "request" : "response")
                                      + " XQ Message part '" + partName
                                      + "', " + " content-type = " + part.getContentType());
                        }                        
                        content = part.getContent();
                    }
                }

                if (content != null) {
                    // Content that no registered converter can turn into an Element becomes null
                    // and is dropped.
                    content = convertToElement(content, registry);                        
                }

                if (content != null) {
                    // Body parts are appended to the SOAP body list; parts flagged as headers, or
                    // absent from the binding's body parts, become SOAP headers named after the
                    // part's concrete element QName.
                    if (isASoapMessagePart(msgInfo, partName, isHeaderPart)) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Set CXF SOAP body with " 
                                      + (isRequest ? "request" : "response")
                                      + " part '" + partName + "'");
                        }
                        elements.add(Element.class.cast(content));
                    } else {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Set CXF SOAP header '" + p.getConcreteName() + "' with " 
                                      + (isRequest ? "request" : "response")
                                      + " part '" + partName + "'");
                        }
                        headers.add(new SoapHeader(p.getConcreteName(), Element.class.cast(content)));
                    }
                }
            }
            if (bindingRules != null) {
                // Expression-driven headers from binding rules are added after all part-derived
                // headers.
                applyBindingRuleToSoapHeader(bindingRules, headers, message, serviceContext, registry);
            }
            Message camelMessage = (isRequest ? exchange.getIn() : exchange.getMessage());
            // Headers already attached to the Camel message under CXF's header list key are passed
            // through unchanged, appended after those built here.
            if (camelMessage != null && camelMessage.getHeader(Header.HEADER_LIST) != null) {
                List<SoapHeader> list = (List<SoapHeader>)camelMessage.getHeader(Header.HEADER_LIST);
                if (LOG.isTraceEnabled()) {
                    for (SoapHeader h : list) {
                        LOG.trace("Set CXF SOAP " 
                                  + (isRequest ? "request" : "response") + " header '" 
                                  + h.getName() + "'");    
                    }
                }
                headers.addAll(list);
            }
        }

        return new CxfPayload<SoapHeader>(headers, elements);
    }

    /**
     * Returns the content as-is when it is already an Element, the converted value when a
     * converter from its class exists, and null otherwise.
     */
    private static Element convertToElement(Object content, TypeConverterRegistry registry) {
        Element answer = null;
        if (!(content instanceof Element)) {
            TypeConverter tc = registry.lookup(Element.class, content.getClass());
            if (tc != null) {
                answer = tc.convertTo(Element.class, content);
            } else {
                // no converter to Element is available
                answer = null;
            }
        } else {
            answer = (Element)content;
        }
        return answer;
    }

    /**
     * Returns a SoapFault to raise, or null when the message should be sent normally; requests are
     * never treated as faults.
     */
    private static SoapFault checkForFault(BindingOperationInfo boi,
                                           XQMessage message,
                                           Exchange exchange,
                                           TypeConverterRegistry registry,
                                           XQServiceContext serviceContext) throws XQMessageException {
        SoapFault answer = null;
        if (isARequest(exchange)) {
            // faults are from output, not from input
            return answer;
        }
        // A message flagged by EsbUtils.isRME becomes a fixed-text fault with the RME fault code,
        // without detail.
        if (EsbUtils.isRME(message)) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("XQMessage is a RME");
            }
            answer = new SoapFault("RME.  Please see detail in the container log",
                                   SonicEsbConstants.RME_FAULT_CODE);
        } else if (message.containsHeader("SonicESB.Fault.Name")) {
            answer = checkApplicationFault(message.getStringHeader("SonicESB.Fault.Name"),
                                            message, boi, exchange, registry, serviceContext);
        }
        return answer;
    }

    // if there are parameter mapping, we will respect those. For those remaining
    // part named like mesage parts, set as detail sub element.
    private static SoapFault checkApplicationFault(String faultName,
                                                   XQMessage message,
                                                   BindingOperationInfo boi,
                                                   Exchange exchange,
                                                   TypeConverterRegistry registry,
                                                   XQServiceContext serviceContext) throws XQMessageException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Try to find fault info for fault name: " + faultName);
        }

        BindingFaultInfo faultInfo = null;
        // Without binding operation info no fault info matches, and the fault carries no detail.
        for (BindingFaultInfo info : boi == null ? Collections.<BindingFaultInfo>emptyList() : boi.getFaults()) {
            if (info.getFaultInfo().getFaultName().getLocalPart().equals(faultName)) {
                faultInfo = info;
                break;
            }
        }

        Element detail = null;
        // A declared fault with no message parts gets no detail element at all.
        if (faultInfo != null && faultInfo.getFaultInfo().getMessageParts().size() > 0) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Found fault info for '" + faultName + "' which has "
                          + faultInfo.getFaultInfo().getMessageParts().size()
                          + " message parts");
            }
            ParameterValueMap pvm = getFaultParameterValueMap(serviceContext, faultName);
            if (LOG.isTraceEnabled()) {
                LOG.trace("ParameterValueMap is " + pvm);
            }
            detail = getDetail(faultInfo, pvm, message, registry);
        }
        
        // Default fault string used when no SonicESB.Fault.String header is present.
        String faultString = "Unknown application fault";
        if (message.containsHeader("SonicESB.Fault.String")) {
            faultString = message.getStringHeader("SonicESB.Fault.String");
        } 
        
        QName faultCode = null; 
        if (message.containsHeader("SonicESB.Fault.Code")) {
            try {
                // QName.valueOf accepts either a bare local name or {namespace}local; for example
                // {ns}Server gives namespace ns and local part Server.
                faultCode = QName.valueOf(message.getStringHeader("SonicESB.Fault.Code"));
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Fault code '" + message.getStringHeader("SonicESB.Fault.Code")
                              + "' is not a valid QName", e);
                }                        
            }
        }
        
        QName faultSubCode = null; 
        if (message.containsHeader("SonicESB.Fault.SubCode")) {
            try {
                faultSubCode = QName.valueOf(message.getStringHeader("SonicESB.Fault.SubCode"));
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Fault subcode '" + message.getStringHeader("SonicESB.Fault.SubCode")
                              + "' is not a valid QName", e);
                }                        
            }
        }

        // APP_FAULT_CODE is used whenever no valid fault code header exists.
        SoapFault answer = new SoapFault(faultString, 
                                         faultCode != null ? faultCode : SonicEsbConstants.APP_FAULT_CODE);
        if (faultSubCode != null) {
            answer.setSubCode(faultSubCode);
        }
        if (detail != null) {
            answer.setDetail(detail);
        }
        if (message.containsHeader("SOAP.FaultActor")) {
            answer.setRole(message.getStringHeader("SOAP.FaultActor"));
        }
        return answer;
    }

    /**
     * Builds a detail element by concatenating one XML fragment per declared fault part into a
     * detail wrapper and parsing the result; for example parts yielding <a/> and <b/> give
     * <detail><a/><b/></detail>, and parts with no content give an empty <detail/>.
     */
    private static Element getDetail(BindingFaultInfo info, 
                                     ParameterValueMap pvm,
                                     XQMessage message,
                                     TypeConverterRegistry registry) throws XQMessageException {
        
        StringBuffer detailStringBuf = new StringBuffer("<detail>");
        for (MessagePartInfo partInfo : info.getFaultInfo().getMessageParts()) {
            String partName = getPartName(partInfo);
            Object content = null;
            if (pvm != null) {
                ParameterValue value = pvm.getParameterValue(partName);
                if (value != null) {
                    // A fault parameter value takes precedence over an XQ part of the same name.
                    content = value.getValue();
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Map parameter: " + partName);
                    }
                }
            }
            
            // in case there is no parameter mapping for this part
            
            if (content == null && message.doesPartExist(partName)) {
                content = message.getPart(partName).getContent();
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Get from message part: " + partName);
                }
            }
            if (LOG.isTraceEnabled()) {
                LOG.trace("Detail part '" + partName + "' gets value '" + content + "'");
            }
            if (content != null) {
                // Each fragment is parsed and reserialized first so that an XML declaration inside
                // it cannot end up in the middle of the detail; content that is not well-formed
                // XML makes this fail with XQMessageException.
                detailStringBuf.append(stripXmlDecl(convertToString(content, registry)));
            }
        }
        detailStringBuf.append("</detail>");
        return toElement(detailStringBuf.toString());
    }

    /**
     * Removes an XML declaration by parsing the input into an element and writing back only that
     * element; any failure to parse or write surfaces as XQMessageException.
     */
    public static String stripXmlDecl(String input) throws XQMessageException {
        try {
            Element element = toElement(input);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The -1 argument is passed through to StaxUtils.writeTo as given.
            StaxUtils.writeTo(element, baos, -1);
            return baos.toString();
        } catch (XMLStreamException xmlStreamException) {
            throw new XQMessageException(xmlStreamException);
        } 
    }

    /**
     * Returns strings unchanged and converts other objects through a registered String converter;
     * null content, a missing converter or a failing conversion (logged at debug) all yield an
     * empty string.
     */
    private static String convertToString(Object content, TypeConverterRegistry registry) {
        String answer = "";
        if (content == null) {
            return answer;
        }
        
        if (!(content instanceof String)) {
            TypeConverter tc = registry.lookup(String.class, content.getClass());
            if (tc != null) {
                try {
                    answer = tc.convertTo(String.class, content);
                } catch (Exception e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(e);
                    }
                }
            }
        } else {
            answer = (String)content;
        }
        return answer;
    }

    /**
     * For each rule moving an expression result into a binding header, evaluates the expression
     * against the message and adds a SOAP header; every matching rule contributes its own header.
     */
    public static void applyBindingRuleToSoapHeader(List<BindingRuleBean> bindingRules,
                                                    List<SoapHeader> headers, XQMessage message,
                                                    XQServiceContext serviceContext,
                                                    TypeConverterRegistry registry) 
        throws Exception {
        for (BindingRuleBean bean : bindingRules) {
            BindingRule rule = bean.getBindingRule();
            if (rule.getTo().getValueType() == LocationValueType.CAMEL_BINDING_HEADER
                && rule.getFrom().getValueType() == LocationValueType.EXPRESSION) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Set CXF SOAP request header '" + rule.getFrom().getValue()
                              + "' with expression '" + rule.getFrom().getValue());
                }

                Object obj = EsbUtils.evaluate(rule.getFrom().getValue(), message, serviceContext);
                // Results that are not Elements are converted when a converter exists; otherwise
                // the rule adds nothing.
                if (obj != null && !(obj instanceof Element)) {
                    TypeConverter tc = registry.lookup(Element.class, obj.getClass());
                    if (tc != null) {
                        obj = tc.convertTo(Element.class, obj);
                    } else {
                        // can't convert YourClass to Element
                        obj = null;
                    }
                }

                if (obj != null) {
                    Element elem = Element.class.cast(obj);
                    QName name = null;
                    // The rule's target value, when set, names the header as a QName string;
                    // otherwise the header takes the element's own namespace and local name.
                    if (rule.getTo().getValue() != null) {
                        name = QName.valueOf(rule.getTo().getValue());
                    } else {
                        name = new QName(elem.getNamespaceURI(), elem.getLocalName());
                    }

                    headers.add(new SoapHeader(name, elem));
                }
            }
        }
    }

    /**
     * Convert JaxRs Response to XQMessage
     * 
     * @param response
     *            JaxRs Response should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage, or null if the response has no entity
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(Response response, Exchange exchange) throws Exception {
        // Message selection differs from constructXQMessage only in form: a service context always
        // means the first incoming message is reused.
        XQMessage message = null;
        
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        if (serviceContext != null) {
            XQEnvelope envelope = serviceContext.getFirstIncoming();
            message = envelope.getMessage();
        } else {
            XQInitContext initContext = exchange.getProperty(XQInitContext.class
                .getName(), XQInitContext.class);   
            ObjectHelper.notNull(initContext, XQInitContext.class.getName());
            message = initContext.getMessageFactory().createMessage();
        }

        // With an invocation context the entity text goes into the Response output parameter; both
        // the output parameter map and that parameter must exist or ObjectHelper.notNull throws.
        if (serviceContext != null 
            && serviceContext.getInvocationContext() != null) {
            ParameterValueMap params = ((InvocationContext)serviceContext.getInvocationContext())
                                                               .getOutputParameterValues();
            ObjectHelper.notNull(params, "outputParams");
    
            ParameterValue value = params.getParameterValue("Response");
            ObjectHelper.notNull(value, "Response");
    
            Object obj = response.getEntity();
            // A response without an entity converts to null rather than to a message.
            if (obj == null) {
                return null;
            }
            
            InputStream is = null;
            if (obj instanceof InputStream) {
                is = (InputStream)obj;
            } else {
                TypeConverterRegistry registry 
                    = exchange.getContext().getTypeConverterRegistry();
                // Non-stream entities need a registered InputStream converter; without one the
                // parameter value is left untouched.
                TypeConverter tc = registry.lookup(InputStream.class, obj.getClass());
                if (tc != null) {
                    is = tc.convertTo(InputStream.class, exchange, obj);
                }                    
            }            
            
            if (is != null) {
                String content = IOUtils.toString(is);
                if (content != null) {
                    value.setValue(content);
                }
            }       
        } else {                    
            Object obj = response.getEntity();
            if (obj == null) {
                return null;
            }
            
            InputStream is = null;
            if (obj instanceof InputStream) {
                is = (InputStream)obj;
            } else {
                TypeConverterRegistry registry 
                    = exchange.getContext().getTypeConverterRegistry();
                TypeConverter tc = registry.lookup(InputStream.class, obj.getClass());
                if (tc != null) {
                    is = tc.convertTo(InputStream.class, exchange, obj);
                }                    
            }            
            
            if (is != null) {
                String content = IOUtils.toString(is);
                if (content != null) {
                    String contentType = null;
                    // Only the first Content-Type metadata value is used, defaulting to text/xml
                    // when none is present.
                    List<Object> list = response.getMetadata().get("Content-Type");
                    if ((list != null) && !list.isEmpty()) {
                        contentType = (String)list.get(0);
                    }
                    if (contentType == null) {
                        contentType = "text/xml";
                    }
                    XQPart part = message.createPart(content, contentType);
                    part.setContentId("Response");
                    message.addPart(part);
                }
            }
    
        }
        return message;
    }

    /**
     * Convert InputStream to XQMessage
     * 
     * @param inputStream
     *            InputStream should not be null
     * @param exchange
     *            the current exchange
     * @return XQMessage
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static XQMessage toXQMessage(InputStream inputStream, Exchange exchange) throws Exception {
        // Reuse is permitted, so the stream content replaces or adds PostData on the first
        // incoming message when a service context exists.
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        XQMessage message = constructXQMessage(exchange, serviceContext, true);

        String contentType = null;
        // The Content-Type header is consulted only for requests; for responses the part is
        // created with a null content type.
        if (isARequest(exchange)) {
            contentType = exchange.getIn().getHeader(Exchange.CONTENT_TYPE,
                                                             String.class);
        }
        
        XQPart part = null;
        // Special case for binary content type
        if ("application/octet-stream".equals(contentType)) {
            byte[] bContent = IOUtils.readBytesFromStream(inputStream);
            part = message.createPart(bContent, contentType);             
        } else {
            String content = IOUtils.toString(inputStream);
            if (content != null) {
                part = message.createPart(content, contentType);
            }   
        }
        // A null text read still produces a part, holding an empty string.
        if (part == null) {
            // no content
            part = message.createPart("", contentType);
        }
        // set the content id and add it to message
        part.setContentId("PostData");
        // replacePart keeps a single PostData part in a reused message that already has one.
        if (message.doesPartExist(part.getContentId())) {
            message.replacePart(part, part.getContentId());
        } else {
            message.addPart(part);
        }    
        return message;
    }
    
    /**
     * The Boolean argument is the reuse flag passed to constructXQMessage; the in message body is
     * stored unconverted as PostData, typed with the in message's Content-Type header.
     */
    @Converter
    public static XQMessage toXQMessage(Boolean reuse, Exchange exchange) throws Exception {     
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        XQMessage message = constructXQMessage(exchange, serviceContext, reuse);
        Message inMessage = exchange.getIn();
        String contentType = inMessage.getHeader(Exchange.CONTENT_TYPE, String.class);        
        XQPart part = message.createPart(inMessage.getBody(), contentType);
        // set the content id 
        part.setContentId("PostData");        
        message.addPart(part);       
        return message;
    }    

    /**
     * Convert String to Element
     * 
     * @param value
     *            String should not be null
     * @return the document element of the parsed string
     * @throws XQMessageException
     *             if unable to parse
     */
    @Converter
    public static Element toElement(String value) throws XQMessageException {
        // Parsing uses the calling thread's cached builder; any parse or configuration error is
        // wrapped in XQMessageException.
        try {
            return getDocumentBuilder().parse(new InputSource(new StringReader(value)))
                .getDocumentElement();
        } catch (Exception e) {
            throw new XQMessageException("Exception creating element", e);
        }
    }
    
    /**
     * Returns the per-thread cached DocumentBuilder, creating a new one if none
     * is cached or it has been reclaimed.
     * 
     * @return a namespace aware DocumentBuilder
     * @throws ParserConfigurationException
     */
    private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilder answer = null;
        SoftReference<DocumentBuilder> ref = threadLocalDocBuilder.get();
        if (ref != null) {
            answer = ref.get();
        }
        if (answer != null) { 
            // reset restores the builder's configured state before reuse, so a previous parse
            // cannot affect this one.
            answer.reset(); // clear it
        } else {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // The factory is non-validating and namespace-aware, drops ignorable element-content
            // whitespace and keeps comments.
            dbf.setValidating(false);
            dbf.setIgnoringComments(false);
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setNamespaceAware(true);

            answer = dbf.newDocumentBuilder();
            // The null resolver keeps external entity references from being fetched during
            // parsing.
            answer.setEntityResolver(new DOMUtils.NullResolver());
            // Only the newly created builder is cached; a reclaimed reference is simply replaced
            // on the next call.
            threadLocalDocBuilder.set(new SoftReference<DocumentBuilder>(answer));
        }
        return answer;
    }

    /**
     * Convert Element to String
     * 
     * @param value
     *            Element should not be null
     * @return String
     * @throws Exception
     *             if unable to convert or if parameter is null
     */
    @Converter
    public static String toString(Element value) throws Exception {
        // Serialization is delegated to CxfStaxUtils, the same routine used for all parts and
        // parameter values in this class.
        return CxfStaxUtils.toString(value);
    }

    /**
     * Maps an incoming CXF payload onto the XQMessage; for each WSDL part the first of binding
     * rule, parameter value or XQ part that accepts it wins, then binding-header rules run over
     * all SOAP headers.
     */
    private static XQMessage convertFromCxfPayloadToXq(CxfPayload<SoapHeader> cxfPayload,
                                                       Exchange exchange) throws Exception {
        XQServiceContext serviceContext = EsbUtils.getServiceContext(exchange);
        BindingOperationInfo boi = EsbUtils.getBindingOperationInfo(exchange);

        // only headers matching a message part (or a binding rule) are used;
        // other binding headers are simply ignored.

        XQMessage message = constructXQMessage(exchange, serviceContext, true);
        if (boi != null) {
            boolean isRequest = isARequest(exchange);
            BindingMessageInfo msgInfo = (isRequest ? boi.getInput() : boi.getOutput());
            ParameterValueMap params = getParameterValueMap(serviceContext, isRequest);
            List<BindingRuleBean> bindingRules = getBindingRules(isRequest, exchange);

            // need to keep tracking real body parts only
            int i = 0;
            for (MessagePartInfo p : msgInfo.getMessageInfo().getMessageParts()) {
                boolean done = false;
                String partName = getPartName(p);

                Object isHeaderPart = p.getProperty("messagepart.isheader");
                boolean isASoapPart = isASoapMessagePart(msgInfo, partName, isHeaderPart);

                if (LOG.isTraceEnabled()) {
                    LOG.trace("CXF message part '" + partName
                              + "' is a SOAP "
                              + (isASoapPart ? "body part." : "header."));
                }
                
                // Binding rules are checked only for body parts; header parts are handled by
                // applyBindingRuleFromBindingHeader after the loop.
                if (bindingRules != null && isASoapPart) {
                    // The body element at i is fetched before the rule check, so the payload body
                    // is expected to hold an element for every body part reached.
                    if (applyBindingRuleFromCamelBody(bindingRules,
                                                      partName, 
                                                      cxfPayload.getBody().get(i), 
                                                      message, exchange)) {
                        i++;
                        done = true;
                    }
                }

                if (!done && params != null) {
                    if (setParameterValueFromCamelMessage(params, partName,
                        p.getConcreteName(),
                        isASoapPart,
                        cxfPayload, i,
                        isRequest)) {
                        if (isASoapPart) {
                            i++;
                        }
                        done = true;
                    }
                }

                if (!done) {
                    // The part fallback always succeeds for body parts, while a header part
                    // succeeds only when a SOAP header with its concrete name is present.
                    if (setXqMessagePartFromCamelMessage(message, partName,
                        p.getConcreteName(),
                        isASoapPart,
                        cxfPayload, i,
                        isRequest)) {
                        if (isASoapPart) {
                            i++;
                        }
                        done = true;
                    }
                }
            }
            // Binding-header rules only run when the payload actually carries SOAP headers.
            if (bindingRules != null && cxfPayload.getHeaders().size() > 0) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace((isRequest ? "Request" : "Response") + " message has " 
                        + cxfPayload.getHeaders().size() + " SOAP headers");
                }
                applyBindingRuleFromBindingHeader(bindingRules, cxfPayload.getHeaders(),
                                                  message, exchange);
            }
        }

        return message;
    }

    /**
     * Returns the evaluated expression of the first rule that feeds the named Camel body part from
     * an expression, or null when no rule targets that part.
     */
    private static Object applyBindingRuleToCamelBody(List<BindingRuleBean> bindingRules,
                                                      XQMessage message,
                                                      String partName,
                                                      XQServiceContext serviceContext) {
        Object answer = null;
        for (BindingRuleBean bean : bindingRules) {
            BindingRule rule = bean.getBindingRule();
            if (rule.getTo().getValueType() == LocationValueType.CAMEL_BODY_PART
                && rule.getFrom().getValueType() == LocationValueType.EXPRESSION
                && rule.getTo().getValue().equals(partName)) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Bind Camel Message with expression '" + rule.getTo().getValue() + "'");
                }

                answer = EsbUtils.evaluate(rule
                          .getFrom().getValue(), message, serviceContext);
                break;
            }
        }
        return answer;
    }

    /**
     * Stores a body element or a matching SOAP header as a text/xml XQ part named after the WSDL
     * part; returns whether content was found.
     */
    private static boolean setXqMessagePartFromCamelMessage(XQMessage message,
                                                            String partName,
                                                            QName concreteName,
                                                            boolean isASoapPart,
                                                            CxfPayload<SoapHeader> cxfPayload,
                                                            int i, 
                                                            boolean isRequest) throws Exception {
        boolean answer = false;
        if (message.doesPartExist(partName)) {
            // The existing part is removed even if no matching header is found below, so a header
            // part absent from the payload leaves the message without that part.
            message.removePart(partName);
        }
        XQPart part = null;
        if (isASoapPart) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Set " + (isRequest ? "request" : "response") 
                          + " XQ message part '" + partName
                          + "' with CXF payload part '" + partName + "'");
            }
            part = message.createPart(CxfStaxUtils.toString(cxfPayload
                .getBody().get(i)), "text/xml");
            answer = true;
        } else {
            Element soapHeader = findSoapHeader(cxfPayload.getHeaders(), concreteName);
            if (soapHeader != null) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Set " + (isRequest ? "request" : "response") + " XQ message part '" 
                              + partName
                              + "' with CXF SOAP header '" + concreteName + "'");
                }                
                part = message.createPart(CxfStaxUtils.toString(soapHeader), "text/xml");
                answer = true;
            }
        }
        if (part != null) {
            // set the content id and add it to message
            part.setContentId(partName);
            message.addPart(part);
        }
        return answer;
    }

    /**
     * Writes the serialized body element or matching SOAP header into the parameter of the same
     * name; returns false when no such parameter exists or the header is absent.
     */
    private static boolean setParameterValueFromCamelMessage(ParameterValueMap params,
                                                             String partName,
                                                             QName concreteName,
                                                             boolean isASoapPart,
                                                             CxfPayload<SoapHeader> cxfPayload,
                                                             int i, 
                                                             boolean isRequest) throws Exception {
        boolean answer = false;
        ParameterValue value = params.getParameterValue(partName);
        if (value != null) {
            if (isASoapPart) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Set " + (isRequest ? "IN" : "OUT") 
                        + " parameter '" + partName
                        + "' with CXF payload part '" + partName + "'");
                }
                value.setValue(CxfStaxUtils.toString(cxfPayload.getBody().get(i)));
                answer = true;
            } else {
                Element soapHeader = findSoapHeader(cxfPayload.getHeaders(), concreteName);
                if (soapHeader != null) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Set " + (isRequest ? "IN" : "OUT") 
                                  + " parameter '" + partName
                                  + "' with CXF SOAP header '" + concreteName + "'");
                    }
                    value.setValue(CxfStaxUtils.toString(soapHeader));
                    answer = true;
                }                
            }
        }
        return answer;
    }

    /**
     * For each SOAP header, every rule whose source names that header, compared against the
     * QName's {namespace}local string, writes the serialized header into its target expression.
     */
    private static boolean applyBindingRuleFromBindingHeader(List<BindingRuleBean> bindingRules,
                                                             List<SoapHeader> headers,
                                                             XQMessage message,
                                                             Exchange exchange) throws Exception {
        boolean answer = false;
        for (SoapHeader header : headers) {
            for (BindingRuleBean bean : bindingRules) {
                BindingRule rule = bean.getBindingRule();
                if (rule.getTo().getValueType() == LocationValueType.EXPRESSION
                    && rule.getFrom().getValueType() == LocationValueType.CAMEL_BINDING_HEADER
                    && rule.getFrom().getValue().equals(header.getName().toString())) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Bind expression '" + rule.getTo().getValue() 
                                  + "' with CXF SOAP header '" + header.getName() + "'");
                    }
                    EsbUtils.setExpressionValue(rule.getTo().getValue(),
                                                    CxfStaxUtils.toString((Element)header
                                                    .getObject()), message, exchange);
                    answer = true;
                }
            }
        }
        return answer;
    }

    /**
     * Applies only the first rule that sends this Camel body part into an expression, passing the
     * serialized element to EsbUtils.setExpressionValue.
     */
    private static boolean applyBindingRuleFromCamelBody(List<BindingRuleBean> bindingRules,
                                                         String partName, 
                                                         Element element, 
                                                         XQMessage message,
                                                         Exchange exchange)
                                                         throws Exception {
        boolean answer = false;
        for (BindingRuleBean bean : bindingRules) {
            BindingRule rule = bean.getBindingRule();
            if (rule.getTo().getValueType() == LocationValueType.EXPRESSION
                && rule.getFrom().getValueType() == LocationValueType.CAMEL_BODY_PART
                && rule.getFrom().getValue().equals(partName)) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Bind expression '" + rule.getTo().getValue() 
                              + "' with CXF payload part '" + partName + "'");
                }
                EsbUtils.setExpressionValue(rule.getTo().getValue(),
                                                CxfStaxUtils.toString(element), message, exchange);
                answer = true;
                break;
            }
        }
        return answer;
    }

    /**
     * A part counts as a SOAP body part when the binding message lists a part with the same local
     * name and the messagepart.isheader property is not true; anything else is treated as a
     * header.
     */
    private static boolean isASoapMessagePart(BindingMessageInfo msgInfo, 
                                              String partName, 
                                              Object isHeaderPart) {
        boolean isSoapPart = false;
        for (MessagePartInfo p: msgInfo.getMessageParts()) {
            if (partName.equals(getPartName(p))) {
                isSoapPart = true;
            }
        }
        if (isHeaderPart != null) {
            // An explicit header flag overrides a name match found in the binding's part list.
            if ((Boolean)isHeaderPart) {
                isSoapPart = false;
            }
        }
        return isSoapPart;
    }

    /**
     * Returns the first incoming message of the service context when reuse is permitted and a
     * context exists; otherwise creates a new message through the XQInitContext exchange property,
     * which must then be set or ObjectHelper.notNull throws.
     */
    private static XQMessage constructXQMessage(Exchange exchange, 
                                                XQServiceContext serviceContext,
                                                boolean permitReuse) throws Exception {
        XQMessage message;
        if (permitReuse && serviceContext != null) {
            XQEnvelope envelope = serviceContext.getFirstIncoming();
            message = envelope.getMessage();
        } else {
            XQInitContext initContext = exchange.getProperty(XQInitContext.class
                .getName(), XQInitContext.class);
            ObjectHelper.notNull(initContext, XQInitContext.class.getName());
            message = initContext.getMessageFactory().createMessage();
        }
        return message;
    }

    /**
     * Rules are read from the exchange property keyed by the BindingStrategy class name; any value
     * that is not a BindingRules instance is ignored and null is returned.
     */
    private static List<BindingRuleBean> getBindingRules(boolean isRequest, Exchange exchange) {
        List<BindingRuleBean> answer = null;
        BindingRules rules = null;
        Object obj = exchange.getProperty(BindingStrategy.class.getName());
        if (obj instanceof BindingRules) {
            rules = (BindingRules)obj;
        }
        if (rules != null) {
            // Requests use the in-binding rules, responses the out-binding rules.
            answer = (isRequest ? rules.getInBindingRules() : rules.getOutBindingRules());
        }
        return answer;
    }

    /**
     * Part names are always compared by local name only, with the namespace ignored.
     */
    private static String getPartName(MessagePartInfo p) {
        return p.getName().getLocalPart();
    }
    
    /**
     * Returns the invocation's input parameter values for requests and output values for
     * responses, or null when no service or invocation context is available.
     */
    private static ParameterValueMap getParameterValueMap(XQServiceContext sc,
                                                          boolean isRequest) {
        ParameterValueMap answer = null;
        if (sc != null) {                                                             
            InvocationContext invocationContext = (InvocationContext)sc.getInvocationContext(); 
            if (invocationContext != null) {    
                answer = (isRequest ? 
                    invocationContext.getInputParameterValues() : invocationContext
                        .getOutputParameterValues());        
            }
        }
        return answer;
    }

    private static boolean isARequest(Exchange exchange) {
        // An exchange without an out message is taken to be carrying the request; once a response
        // has been set, the same helpers switch to the output side.
        return !exchange.hasOut();
    }
}
