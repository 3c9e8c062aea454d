package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.AttachmentUtils;
import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.galletro.sonic.esb.camel.util.Range;
import com.galletro.sonic.esb.camel.util.RestAttachmentUtils;
import com.galletro.sonic.esb.camel.util.URLTemplateUtils;
import com.sonicsw.esb.process.mapping.InvocationContext;
import com.sonicsw.esb.process.mapping.ParameterValue;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQException;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.MimeType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.converter.IOConverter;
import org.apache.camel.util.ObjectHelper;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.model.URITemplate;
import org.apache.cxf.staxutils.StaxUtils;
import org.w3c.dom.Element;

/**
 * Binds between XQ messages and Camel exchanges for REST calls. It handles the method, URL or URI
 * template, query, content types, status codes and multipart attachments.
 */
public class RestBindingStrategy extends AbstractRuleBasedBindingStrategy {

    private static List<Range> defaultErrorStatusRangesList = new ArrayList<Range>();

    /**
     * The instance list starts as the same object as the static default list, so adding to the
     * list returned by getErrorStatusRangesList changes the default for every instance that has
     * not called setErrorStatusRangesList.
     */
    private List<Range> errorStatusRangesList = defaultErrorStatusRangesList;

    private boolean shouldReadAsOctets = false;

    static {
        // By default, status codes from 300 up to Integer.MAX_VALUE are treated as errors.
        defaultErrorStatusRangesList.add(new Range(300,
            Integer.MAX_VALUE));
    }

    public boolean isShouldReadAsOctets() {
        return shouldReadAsOctets;
    }

    public void setShouldReadAsOctets(boolean shouldReadAsOctets) {
        this.shouldReadAsOctets = shouldReadAsOctets;
    }

    public List<Range> getErrorStatusRangesList() {
        return errorStatusRangesList;
    }

    public void setErrorStatusRangesList(List<Range> errorStatusRangesList) {
        this.errorStatusRangesList = errorStatusRangesList;
    }

    /**
     * Collect the REST body from the mapped PostData input parameter. If
     * there are attachments, a multipart object will be created from the body
     * and attachments and will become the 'body'.
     */
    @Override
    public Object bindRequestBodyFromXQMessage(XQMessage xqMessage, Exchange exchange)
            throws Exception {
        Object result = EsbUtils.getInputFromParamMapOrMsgBodyPart(exchange,
            xqMessage,
            "PostData");

        // build a multipart body, if necessary, containing any attachments

        Map<String, DataHandler> attachments = super.bindRequestAttachmentsFromXQMessage(xqMessage,
            exchange);
        // The scan empties the exchange body when PostData held the attachment specification,
        // which is then no body to send.
        if (exchange.getIn().getBody() == null) {
            result = null;
        }

        if ((attachments != null) && (attachments.size() != 0)) {

            List<Attachment> list = new ArrayList<Attachment>();

            // Determine if the body should be added as the root part.
            String contentType = (String)EsbUtils.getInputFromParamMapOrMsgBodyPart(exchange,
                xqMessage,
                "ContentType");

            // A root part is only set up when the multipart content type has a "type" parameter;
            // otherwise every attachment is added in map order and none is marked as root.
            String rootContentId = getRootContentId(contentType);

            boolean rootPartAdded = false;

            if (rootContentId != null) {
                if (result != null) {
                    // add the body as the root part.
                    list.add(new Attachment(rootContentId, contentType, result));
                    rootPartAdded = true;
                } else {
                    // We need to try to find an attachment that
                    // matches the root part content id.
                    DataHandler dh = attachments.get(rootContentId);
                    if (dh != null) {
                        MetadataMap headers = new MetadataMap();
                        headers.putSingle("Content-Type", dh.getContentType());
                        list
                            .add(new Attachment(rootContentId, dh,
                                (MultivaluedMap<String, String>)headers));
                        rootPartAdded = true;
                    }
                }
            }
            for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {

                // The part already used as root is skipped here so it is not added twice. The key
                // is compared ignoring case, and when the body became the root, an attachment with
                // that id is left out as well.
                if (rootPartAdded && entry.getKey().equalsIgnoreCase(rootContentId)) {
                    continue;
                }
                DataHandler dh = entry.getValue();
                MetadataMap headers = new MetadataMap();
                headers.putSingle("Content-Type", dh.getContentType());

                list.add(new Attachment(entry.getKey(), dh,
                    (MultivaluedMap<String, String>)headers));
            }
            return new MultipartBody(list);
        }

        // An absent body becomes an empty string, so callers never get null when there are no
        // attachments.
        return (result == null) ? "" : result;
    }

    /*
     * Extract the start parameter from the content type and return it without
     * enclosing angle brackets. Returns null if the content type has no type
     * parameter. If there is no start parameter, return the default value.
     */
    private String getRootContentId(String contentType) {

        if (contentType == null) {
            return null;
        }

        MimeType mimeType = null;
        try {
            mimeType = new MimeType(contentType);
        } catch (Exception e) {
            return null;
        }

        // Without a "type" parameter, no root part is designated.
        String rootContentType = mimeType.getParameter("type");

        if (rootContentType == null) {
            return null;
        }

        String rootContentId = mimeType.getParameter("start");

        // Used when "type" is present but "start" is missing.
        if (rootContentId == null) {
            // Set default root part start parameter
            rootContentId = "root.message@cxf.apache.org";
        } else if ((rootContentId.charAt(0) == '<')
            && (rootContentId.charAt(rootContentId.length() - 1) == '>')) {
            rootContentId = rootContentId.substring(1, rootContentId.length() - 1);
        }
        return rootContentId;

    }

    @Override
    protected Map<String, DataHandler> scanAttachments(AttachmentReferencesDetection scanAction,
            Exchange exchange, XQMessage xqMessage, boolean isRequest) throws Exception {

        // Any other detection mode yields an empty map, never null.
        if (AttachmentReferencesDetection.SCAN_MESSAGE_PARTS == scanAction) {
            return scanAttachmentFromXQMessage(exchange, xqMessage, isRequest);
        }
        return new HashMap<String, DataHandler>();
    }

    /*
     * This method looks for attachment spec(s) in the body content and if
     * found verifies that it is an actual attachment specification. If so,
     * the set of attachments in the spec is collected and built and returned
     * as a map. The attachments exist outside the body so remove the body.
     */
    private Map<String, DataHandler> scanAttachmentFromXQMessage(Exchange exchange,
            XQMessage xqMessage, boolean isRequest) throws Exception {

        Object result = null;
        String contentType = null;
        Element doc = null;

        // Insertion order is kept, so attachments keep the order of their specifications.
        Map<String, DataHandler> answer = new LinkedHashMap<String, DataHandler>();

        if (isRequest) {
            contentType = (String)EsbUtils.getInputFromParamMapOrMsgBodyPart(exchange,
                xqMessage,
                "ContentType");

            // not a multipart, no attachments.
            if ((contentType == null) || !contentType.startsWith("multipart")) {
                return answer;
            }

            // get the body.
            result = EsbUtils.getInputFromParamMapOrMsgBodyPart(exchange, xqMessage, "PostData");
        } else {
            // A response with no "Response" part is checked as having a null body.
            if (xqMessage.doesPartExist("Response")) {

                XQPart part = xqMessage.getPart("Response");

                contentType = part.getContentType();

                // not a multipart, no attachments.
                if ((contentType == null) || !contentType.startsWith("multipart")) {
                    return answer;
                }

                // get the body.
                result = part.getContent();
            }
        }

        // the attachment specification should be in the part
        // and contain characters not octets.
        if (!(result instanceof String)) {
            return answer;
        }

        try {
            // verify that it is a valid attachment spec.
            doc = StaxUtils.read(new StringReader((String)result)).getDocumentElement();

            String docNs = doc.getNamespaceURI();
            if (docNs == null
                    || !"http://www.galletro.com/sonic/esb/service/connect/attachmentspec"
                        .equals(docNs)) {
                return answer;
            }
        } catch (Exception e) {
            return answer;
        }

        // Specifications with the same name overwrite one another in the map, so the last one
        // wins.
        collectRestAttachments(answer, exchange, xqMessage, doc);

        // if any attachments found, no body.
        if (answer.size() > 0) {
            if (isRequest) {
                exchange.getIn().setBody(null);
            } else {
                exchange.getMessage().setBody(null);
            }
        }

        return answer;
    }

    protected void collectRestAttachments(Map<String, DataHandler> answer, Exchange exchange,
            XQMessage xqMessage, Element referringSpec) throws Exception {

        Collection<RestAttachmentUtils.AttachmentSpec> specs = null;

        // in case it is not a valid attachment specification.
        try {
            specs = RestAttachmentUtils.getAttachmentSpecifications(referringSpec);
        } catch (Exception e) {
            // A malformed specification is treated the same as no specification.
            specs = null;
        }
        // if it is not an attachment specification, no action required.
        if (specs == null) {
            return;
        }

        for (RestAttachmentUtils.AttachmentSpec spec : specs) {
            XQPart attachmentPart = null;
            switch (spec.getSpecType()) {

            case EXPRESSION:
                // The expression is evaluated against the current message and service context, and
                // the result becomes the attachment content.
                Object evaluation = EsbUtils.evaluate((String)spec.getValue(),
                    xqMessage,
                    EsbUtils.getServiceContext(exchange));

                attachmentPart = xqMessage.createPart(evaluation, spec.getContentType());

                answer.put(spec.getName(), attachmentPart.getDataHandler());
                break;

            case HREF:
                // The helper adds to the answer map itself; no part is created here.
                AttachmentUtils.applyHRefAttachment(answer, (String)spec.getValue(), xqMessage);
                break;

            default:
                // The specification value itself is used as the content.
                attachmentPart = xqMessage.createPart(spec.getValue(), spec.getContentType());

                answer.put(spec.getName(), attachmentPart.getDataHandler());
                break;
            }
        }
    }

    /**
     * Derive the request headers from the mapped message parts,
     * including Endpoint, Method and Content Type. If there is no Content
     * type, we will derive it from the request.
     */
    @Override
    public Map<String, Object> bindRequestHeadersFromXQMessage(XQMessage message, Exchange exchange)
            throws Exception {

        String fullPathAndQuery = null;

        ParameterValueMap pvm = EsbUtils.getInputParamValueMap(exchange);
        Map<String, Object> answer = new HashMap<String, Object>();

        // fetch the Method and Accept as they are needed for further
        // processing.
        String method = EsbUtils.getStringFromParamMap(pvm, message, "Method");
        // Method is required; without it notNull throws before any header is built.
        ObjectHelper.notNull(method, "Message mapping input parameter 'Method'");

        String accept = EsbUtils.getStringFromParamMap(pvm, message, "Accept");

        // the Accept type is required for a GET message.
        if ("GET".equalsIgnoreCase(method)) {
            // Accept is checked as required only for GET; for other methods a missing Accept falls
            // back to text/xml in setHttpRequestHeaders.
            ObjectHelper.notNull(accept, "Message mapping input parameter 'Accept'");
        }

        // check the endpoint path and query are specified. For the connector
        // they are specified as 'URL' or as a template using the specified
        // parameter names.

        String uriTemplate = (String)exchange.getProperty("URITemplate");

        // if a template is specified, build the URI
        if (uriTemplate != null) {

            List<String> values = new ArrayList<String>();
            URITemplate template = new URITemplate(uriTemplate);

            MultivaluedMap<String, String> localValues = new MetadataMap<String, String>();
            for (String variable : template.getVariables()) {

                String content = EsbUtils.getStringFromParamMap(pvm, message, variable);

                // Every template variable must have a mapped value, or notNull throws.
                ObjectHelper.notNull(content, "URI Template parameter name = '" + variable + "'");

                // A value enclosed in braces would look like a template
                // variable, so its braces are percent-encoded.
                boolean templateEscapeRequired = (content != null) && content.startsWith("{") && content
                    .endsWith("}");

                if (templateEscapeRequired) {
                    content = "%7B" + content.substring(1, content.length() - 1) + "%7D";
                }
                values.add(content);
                localValues.putSingle(variable, content);
            }

            // saving this for later use
            // NOTE: We are storing this value in the exchange
            exchange.setProperty("URI_TEMPLATE_PARMS", localValues);

            // Values are positional: the list was filled in template.getVariables() order, so it
            // must stay aligned with that order.
            fullPathAndQuery = template.substitute(values);

            // Otherwise, we will use the URL component by stripping off the scheme and
            // host
        } else {

            String url = EsbUtils.getStringFromParamMap(pvm, message, "URL");

            fullPathAndQuery = url;
            int endOfScheme = url.indexOf(":");
            if (endOfScheme != -1) {
                int endOfHost = url.indexOf('/', endOfScheme + 3);
                if (endOfHost != -1) {
                    fullPathAndQuery = url.substring(endOfHost);
                }
            }
        }

        // the query string will become a part of the URL. The query map will
        // provide the values to be replaced for the query portion of the URL.

        Map<String, String> queryMap = URLTemplateUtils.extractQueryMap(fullPathAndQuery);
        String queryString = URLTemplateUtils.extractQueryString(fullPathAndQuery);

        // The query map is always set, even when empty; HTTP_QUERY is only set for a non-empty
        // query string.
        answer.put("CamelCxfRsQueryMap", queryMap);

        if ((queryString != null) && queryString.length() > 0) {
            answer.put(Exchange.HTTP_QUERY, queryString);
        }

        // check for the Content Type, The Content Type is required for methods
        // other than GET.
        String contentType = EsbUtils.getStringFromParamMap(pvm, message, "ContentType");

        if (contentType == null) {
            contentType = deriveRequestContentType(message, method);
        }

        setHttpRequestHeaders(answer, method, accept, contentType, fullPathAndQuery);

        // Makes the CXF-RS producer send the request through its HTTP API, using the headers set
        // here.
        answer.put("CamelCxfRsUsingHttpAPI", true);

        // Runs last, so headers from the base class replace any with the same key set above.
        applyGeneralBindRequestHeaderRules(answer, message, exchange);

        return answer;
    }

    protected void applyGeneralBindRequestHeaderRules(Map<String, Object> answer,
            XQMessage message, Exchange exchange) throws Exception {

        answer.putAll(super.bindRequestHeadersFromXQMessage(message, exchange));

    }

    @Override
    public XQMessage bindResponseBodyFromCamelExchange(Exchange exchange) throws Exception {

        // An envelope and a message has already been created as a part of
        // the exchange. Either there was a mapping or not. If not we should
        // update the input message and return it back to the requesting
        // process.

        XQMessage out = null;
        ParameterValueMap pvm = null;

        XQServiceContext sc = EsbUtils.getServiceContext(exchange);
        InvocationContext ic = EsbUtils.getInvocationContext(exchange);

        // if no mapping, the message will be in body, otherwise we need to
        // map it to the output or fault. If the body is empty, reuse the
        // incoming xq message. The response code may be expressed as a header
        // or in the exception.
        Integer rc = extractStatusCode(exchange);
        // The status code is taken before branching, because it decides both the parameter set
        // used and whether the fault name is set.
        boolean isFault = isErrorStatusCode(rc);

        if (EsbUtils.hasInvocationMapping(ic)) {
            if (isFault) {
                // With a mapping, an error status selects the parameters of the
                // "SonicESB.Rest.Fault" fault, and any other status selects the output parameters.
                pvm = ic.getFaultParameterValues("SonicESB.Rest.Fault");
            } else {
                pvm = ic.getOutputParameterValues();
            }
        }

        if (pvm == null) {

            out = exchange.getMessage().getBody(XQMessage.class);

            if (out != null) {
                // status code saved as a header
                out.setIntHeader("StatusCode", rc);
            } else {

                // Without a mapped body, the first incoming message is reused as the reply, and
                // its request parts are removed first.
                XQEnvelope envelope = sc.getFirstIncoming();

                out = envelope.getMessage();
                out.removeAllParts();
                out.setIntHeader("StatusCode", rc);

                Object result = EsbUtils.extractResultBody(exchange);

                if (result != null) {
                    XQPart part = out.createPart(messageResultBody(result, exchange), "text/xml");
                    part.setContentId("Response");
                    out.addPart(part);
                }
                // For a MultipartBody, messageResultBody yields "", so the Response part is empty
                // and the content travels as attachments.
                appendAttachment(out, result);

            }

        } else {

            // in order to map the output, we may need the status code and
            // the message body.

            XQEnvelope envelope = sc.getFirstIncoming();
            out = envelope.getMessage();

            ParameterValue pvStatusCode = pvm.getParameterValue("StatusCode");
            ParameterValue pvResponse = pvm.getParameterValue("Response");

            if (pvStatusCode != null) {
                pvStatusCode.setValue(rc.toString());
            }

            // the headers may provide additional information for a fault.
            // they should be used as a header in the Camel exchange.
            if (isFault) {
                // Copied onto the Camel message so that fault headers are propagated along with
                // the message headers below.
                exchange.getMessage().getHeaders().putAll(EsbUtils.extractResultHeaders(exchange));
            }

            Object result = EsbUtils.extractResultBody(exchange);

            if (pvResponse != null) {
                pvResponse.setValue(messageResultBody(result, exchange));
            }

            appendAttachment(out, result);

            if (isFault) {
                // bindExchangeFromEsbResponse checks this header to tell a fault reply from a
                // normal one.
                out.setStringHeader("SonicESB.Fault.Name", "SonicESB.Rest.Fault");
            }

        }

        // Exchange attachments and Camel headers are copied only when an out message exists.
        if (exchange.hasOut()) {
            // copy any attachments placed on the exchange to the message.

            for (Map.Entry<String, DataHandler> entry : AttachmentUtils.getAttachments(exchange)
                .entrySet()) {
                applyAttachmentToMessage(out, entry.getKey(), entry.getValue());
            }

            propagateHeadersFromCamel(exchange.getMessage().getHeaders(), exchange, out);
        }
        applyBindingRules(exchange, out, exchange.getMessage(), false);

        return out;
    }

    /*
     * If there are attachments, append them to the out message.
     */
    private void appendAttachment(XQMessage out, Object result) throws Exception {

        if (result instanceof MultipartBody) {
            List<Attachment> list = ((MultipartBody)result).getAllAttachments();
            for (Attachment attachment : list) {
                applyAttachmentToMessage(out, attachment.getContentId(), attachment
                    .getDataHandler());
            }
        }
    }

    @Override
    public void bindEsbRequestFromExchange(XQMessage requestMsg, Exchange exchange)
            throws Exception {

        // pick up the method
        Message request = exchange.getIn();
        String method = request.getHeader(Exchange.HTTP_METHOD, String.class);
        if (method != null) {
            requestMsg.setStringHeader("Method", method);
        }

        // pick up the URL
        String url = request.getHeader("CamelHttpUrl", String.class);
        String query = request.getHeader(Exchange.HTTP_QUERY, String.class);

        if (url != null) {
            String fullUrl = url;
            if (query != null && query.length() > 0) {
                fullUrl = url + "?" + query;
            }
            requestMsg.setStringHeader("URL", fullUrl);
        }

        // make sure it is not null
        if (!requestMsg.doesPartExist("PostData")) {

            XQPart p = requestMsg.createPart("", "text/plain");
            p.setContentId("PostData");
            requestMsg.addPart(p);
        }

        // any new attachments
        for (Map.Entry<String, DataHandler> entry : AttachmentUtils.getAttachments(exchange)
            .entrySet()) {
            applyAttachmentToMessage(requestMsg, entry.getKey(), entry.getValue());
        }

        String base = request.getHeader(Exchange.HTTP_BASE_URI, String.class);

        if (url != null && base != null) {
            // construct just the URL+scheme+host ...
            int endOfScheme = url.indexOf(":");
            int endOfHost = url.indexOf('/', endOfScheme + 3);

            // URL that has ? without a path. Unlikely, but accept it as it is legal
            if (endOfHost == -1) {
                endOfHost = url.indexOf('?', endOfScheme + 3);
            }

            String schemeHostAndPort;
            if (endOfHost != -1) {
                // strip the path or query
                schemeHostAndPort = url.substring(0, endOfHost);
            } else {
                // URL has no path or query
                schemeHostAndPort = url;
            }

            requestMsg.setStringHeader("BaseURL", schemeHostAndPort + base);
        }

        String uriTemplate = exchange
            .getProperty("URITemplate", String.class);

        if (uriTemplate != null) {
            requestMsg.setStringHeader("URITemplate", uriTemplate);
        }

        String accept = request.getHeader("Accept", String.class);

        if (accept != null) {
            requestMsg.setStringHeader("Accept", accept);
        }

        // Template values are set as headers before the binding rules run, so those rules can see
        // them.
        setTemplateHeaderValues(exchange, requestMsg);

        applyBindingRules(exchange, requestMsg, exchange.getIn(), true);

        propagateHeadersFromCamel(exchange.getIn().getHeaders(), exchange, requestMsg);

    }

    protected Object messageResultBody(Object oParam, Exchange ex) throws IOException {
        Object o = oParam;
        String result = "";
        byte[] bresult = new byte[0];

        // Output is bytes when this flag is set, or when a Response declares
        // application/octet-stream; otherwise it is a String.
        boolean octets = shouldReadAsOctets;

        if (o != null) {
            if (o instanceof MultipartBody) {
                // Multipart content is carried as attachments, so the body text is empty even in
                // octet mode.
                return "";
            }

            if (o instanceof Response) {
                MultivaluedMap<String, Object> meta = ((Response)o).getMetadata();

                if (meta != null) {
                    String ct = (String)meta.getFirst("Content-Type");
                    // contains() also matches content types with parameters, e.g.
                    // "application/octet-stream; q=1".
                    octets |= ct != null && ct.contains("application/octet-stream");
                }
                // Only the entity is converted; the Response metadata is used only for the octet
                // check.
                o = ((Response)o).getEntity();
            }

            if (o instanceof byte[]) {
                if (octets) {
                    bresult = (byte[])o;
                } else {
                    result = IOConverter.toString((byte[])o, ex);
                }
            } else if (o instanceof InputStream) {
                if (octets) {
                    bresult = IOConverter.toBytes((InputStream)o);
                } else {
                    result = IOConverter.toString((InputStream)o, ex);
                }
            } else if (o != null) {
                if (octets) {
                    bresult = ex.getContext().getTypeConverter().convertTo(byte[].class, ex, o);
                } else {
                    result = ex.getContext().getTypeConverter().convertTo(String.class, ex, o);
                }
            }
        }

        // Null input gives "" or an empty byte array, depending on the mode.
        if (octets) {
            return bresult;
        } else {
            return result;
        }
    }

    @Override
    public void bindExchangeFromEsbResponse(Exchange exchange, XQMessage message)
            throws Exception {

        // An exception or the content of the response message needs to be set
        // on the exchange

        if (message.doesPartExist("SonicESB.RME")) {
            XQPart part = message.getPart("SonicESB.RME");
            populateBodyHeaderContentType(part, exchange);
            exchange.getMessage().setHeader(Exchange.HTTP_RESPONSE_CODE, 500);
        } else if (message.containsHeader("SonicESB.Fault.Name")) {

            // With the REST, the Fault parts are generally mapped to the output
            // in which case the Fault part may not exist. We only want to
            // populate
            // the exchange body if there is a fault part.
            if (message.doesPartExist("Response")) {
                XQPart part = message.getPart("Response");
                populateBodyHeaderContentType(part, exchange);
            } else if (message.getPartCount() > 0) {
                XQPart part = message.getPart(0);
                populateBodyHeaderContentType(part, exchange);
            }

            int responseCode;
            try {
                // Fault code first, then status code, then 500 when neither header can be read.
                responseCode = getResponseCodeForFault(message);
            } catch (Exception e) {
                // neither a fault code nor a status code is set
                responseCode = 500;

            }

            exchange.getMessage().setHeader(Exchange.HTTP_RESPONSE_CODE, responseCode);

        } else {
            if (message.doesPartExist("Response")) {
                XQPart part = message.getPart("Response");
                populateBodyHeaderContentType(part, exchange);

                // look for attachments.

                Map<String, DataHandler> attachments = null;
                // A response whose content is an attachment specification is turned into exchange
                // attachments.
                attachments = scanAttachmentFromXQMessage(exchange, message, false);

                if (attachments != null && attachments.size() > 0) {
                    for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {
                        AttachmentUtils.addAttachment(exchange, entry.getKey(), entry.getValue());

                    }
                    exchange.getMessage().setBody(null);
                }
            }

            // A missing status code header leaves the response code unset.
            try {
                exchange.getMessage().setHeader(Exchange.HTTP_RESPONSE_CODE,
                    getStatusCode(message));
            } catch (Exception e) {
            }

            applyBindingRules(exchange, message, exchange.getMessage(), false);

        }

        // Headers are propagated in every branch, including RME and fault replies.
        propagateHeadersFromXQMessage(message, exchange.getMessage().getHeaders(), exchange);
    }

    /**
     * Set the part content and its content type on the exchange message.
     *
     * @param part a XQ message part
     * @param exchange a Camel exchange
     */
    private void populateBodyHeaderContentType(XQPart part, Exchange exchange) {

        // A missing part, or one with null content, leaves the body and Content-Type as they were.
        if ((part != null) && (part.getContent() != null)) {
            exchange.getMessage().setBody(part.getContent());
            exchange.getMessage().setHeader("Content-Type", part.getContentType());
        }
    }

    private int getResponseCodeForFault(XQMessage message) throws Exception {
        int responseCode;
        try {
            responseCode = getFaultCode(message);
        } catch (Exception e) {
            // fall back to the status code
            responseCode = getStatusCode(message);

        }
        return responseCode;
    }

    private int getStatusCode(XQMessage message) throws Exception {
        return message.getIntHeader("StatusCode");

    }

    private int getFaultCode(XQMessage message) throws Exception {
        return message.getIntHeader("SonicESB.Fault.Code");

    }

    /*
     * A status code is an error code if it falls in one of the error status
     * ranges.
     */
    public boolean isErrorStatusCode(Integer sc) throws Exception {

        // A code is an error if any range contains it; with an empty list no code is an error.
        Iterator<Range> ranges = getErrorStatusRangesList().iterator();
        while (ranges.hasNext()) {
            Range range = ranges.next();

            if (range.contains(sc)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AttachmentReferencesDetection getAttachmentReferencesDetection() {
        // Always scan message parts, so scanAttachments always uses scanAttachmentFromXQMessage.
        return AttachmentReferencesDetection.SCAN_MESSAGE_PARTS;
    }

    /**
     * Extract the response status code from the exchange. Check for the status
     * code common header, then if the exchange failed use the exception to
     * determine the correct code. Default to 200 if unable to find the status
     * code
     *
     * @param ex the Camel exchange
     * @return a status code.
     */
    protected Integer extractStatusCode(Exchange ex) {
        Message out = ex.getMessage();

        if (out != null) {
            // An explicit response code header takes precedence over a code derived from an
            // exception.
            Integer rc = out.getHeader(Exchange.HTTP_RESPONSE_CODE, Integer.class);

            if (rc != null) {
                return rc;
            }
        }

        if (ex.isFailed()) {
            return EsbUtils.getStatusCodeFromException(ex.getException());
        }

        // Neither a header nor a failure gives 200.
        return 200;
    }

    /**
     * Based on the method, the accept and content types and the path, produce the
     * request headers for the REST resource
     *
     * @param answer request headers as a map to be updated.
     */
    protected void setHttpRequestHeaders(Map<String, Object> answer, String method,
            String acceptParam, String contentType, String pathAndQuery) {

        String accept = acceptParam;

        // HTTP_PATH must not contain the query, which is passed separately as HTTP_QUERY.
        int idx = pathAndQuery.indexOf("?");
        String path = (idx == -1) ? pathAndQuery : pathAndQuery.substring(0, idx);

        // the content type of the query needs to match the content type of the
        // message.
        if (contentType != null) {
            answer.put("Content-Type", contentType);
        }

        answer.put(Exchange.HTTP_METHOD, method);

        // a default accept if it is not specified.
        if (accept == null) {
            accept = "text/xml";
        }
        answer.put(Exchange.ACCEPT_CONTENT_TYPE, accept);
        // Set under both keys, the Camel exchange constant and the plain HTTP header name.
        answer.put("Accept", accept);

        // A multipart Accept asks the CXF-RS producer to read the response as a MultipartBody.
        if (accept.startsWith("multipart")) {
            answer.put("CamelCxfRsResponseClass", MultipartBody.class);
        }

        // the path without the query string
        answer.put(Exchange.HTTP_PATH, path);
    }

    /**
     * Derive the Content Type from the part in the input message. If there is
     * none and the message is not a GET then use the default text/xml.
     *
     * @param message REST request.
     * @param method the HTTP method.
     */
    protected String deriveRequestContentType(XQMessage message, String method)
            throws XQException {

        String answer = null;

        // Non-GET methods default to text/xml. A "PostData" part's content type overrides this,
        // even for GET.
        if (!"GET".equalsIgnoreCase(method)) {
            answer = "text/xml";
        }

        if (message.doesPartExist("PostData")) {
            XQPart body = message.getPart("PostData");
            if (body != null) {
                answer = body.getContentType();
            }
        }

        return answer;
    }

    @Override
    public Map<String, DataHandler> bindRequestAttachmentsFromXQMessage(XQMessage xqMessage,
            Exchange exchange) throws Exception {
        // Always null; request attachments are collected in bindRequestBodyFromXQMessage through
        // the base implementation instead.
        return null;
    }

    private MultivaluedMap<String, String> getTemplateValues(Exchange exchange, XQMessage requestMsg)
            throws XQMessageException {
        MultivaluedMap<String, String> templateValues = (MultivaluedMap<String, String>)exchange
            .getProperty("URI_TEMPLATE_PARMS");

        // If it's null, it has not been previously initialized

        if (templateValues == null) {
            // Values are matched from the incoming URI only when both the URI and the template are
            // present; otherwise an empty map is returned without being stored.
            templateValues = new MultivaluedHashMap<String, String>();
            String camelHttpUri = (String)exchange.getMessage().getHeader(
                Exchange.HTTP_URI);
            String template = requestMsg.getStringHeader("URITemplate");

            if (camelHttpUri != null && template != null) {
                URITemplate uriTemplate = new URITemplate(template);
                uriTemplate.match(camelHttpUri, templateValues);
                exchange.setProperty("URI_TEMPLATE_PARMS", templateValues);
            }
        }
        return templateValues;
    }

    private void setTemplateHeaderValues(Exchange exchange, XQMessage requestMsg)
            throws XQMessageException {
        MultivaluedMap<String, String> templateValues = getTemplateValues(exchange, requestMsg);
        Iterator<String> it = templateValues.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Only the first value of each variable becomes a header.
            String value = templateValues.getFirst(key);
            requestMsg.setStringHeader(key, value);
        }
    }
}
