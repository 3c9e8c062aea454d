package com.galletro.sonic.esb.camel.util;

import com.sonicsw.esb.process.mapping.InvocationContext;
import com.sonicsw.esb.process.mapping.ParameterValue;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQProcessContext;
import com.sonicsw.xq.XQServiceContext;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.ws.rs.WebApplicationException;

import org.apache.camel.Exchange;
import org.apache.camel.component.cxf.common.CxfOperationException;
import org.apache.camel.util.ObjectHelper;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.w3c.dom.Element;

/**
 * Access to the ESB side of an exchange: the service context that the ESB service put on it, the
 * invocation's parameter mapping, and expressions over the ESB message.
 * <p>
 * An expression names one place of the ESB message: {@code header:NAME} is the message header
 * NAME, {@code part:ID} the content of the part whose content ID is ID, and
 * {@code attachment:ID} the DataHandler of that part.
 */
public final class EsbUtils {

    private static final String HEADER = "header:";
    private static final String PART = "part:";
    private static final String ATTACHMENT = "attachment:";

    private EsbUtils() {
    }

    public static XQServiceContext getServiceContext(Exchange exchange) {
        return exchange.getProperty(XQServiceContext.class.getName(), XQServiceContext.class);
    }

    /** The SOAP operation that camel-cxf put on the exchange, if any */
    public static BindingOperationInfo getBindingOperationInfo(Exchange exchange) {
        return exchange.getProperty(BindingOperationInfo.class.getName(), BindingOperationInfo.class);
    }

    public static InvocationContext getInvocationContext(Exchange exchange) {
        XQServiceContext context = getServiceContext(exchange);
        return context == null ? null : (InvocationContext) context.getInvocationContext();
    }

    /** True when the invocation maps any input, output or fault parameter */
    public static boolean hasInvocationMapping(InvocationContext context) {
        return context != null && (context.getInputParameterValues() != null
                || context.getOutputParameterValues() != null || !context.getFaultParameterMap().isEmpty());
    }

    public static ParameterValueMap getInputParamValueMap(Exchange exchange) {
        InvocationContext context = getInvocationContext(exchange);
        return context == null ? null : context.getInputParameterValues();
    }

    public static XQProcessContext getProcessContext(Exchange exchange, XQServiceContext serviceContext,
            boolean mandatory) {
        XQServiceContext context = serviceContext != null ? serviceContext : getServiceContext(exchange);
        XQProcessContext answer = context == null ? null : context.getProcessContext();
        if (mandatory) {
            ObjectHelper.notNull(answer, XQProcessContext.class.getName());
        }
        return answer;
    }

    private static Object getParameter(ParameterValueMap map, String name) {
        ParameterValue value = map == null ? null : map.getParameterValue(name);
        return value == null ? null : value.getValue();
    }

    /** The mapped parameter's value as text, else the message's string header of that name */
    public static String getStringFromParamMap(ParameterValueMap map, XQMessage message, String name)
            throws XQMessageException {
        Object value = getParameter(map, name);
        return value != null ? value.toString() : message.getStringHeader(name);
    }

    /**
     * The mapped input parameter's value, else the content of the message part of that name, else
     * the message's string header of that name.
     */
    public static Object getInputFromParamMapOrMsgBodyPart(Exchange exchange, XQMessage message, String name)
            throws XQMessageException {
        Object value = getParameter(getInputParamValueMap(exchange), name);
        if (value == null && message.doesPartExist(name)) {
            value = message.getPart(name).getContent();
        }
        return value != null ? value : message.getStringHeader(name);
    }

    /** The value of an expression (see the class comment) over the ESB message */
    public static Object evaluate(String expression, XQMessage message, XQServiceContext context) {
        if (expression.startsWith(HEADER)) {
            return message.getHeaderValue(expression.substring(HEADER.length()));
        }
        XQPart part = message.getPart(partId(expression));
        if (part == null) {
            return null;
        }
        return expression.startsWith(PART) ? part.getContent() : part.getDataHandler();
    }

    /** Writes a value into the place of the ESB message that the expression names */
    public static void setExpressionValue(String expression, Object value, XQMessage message, Exchange exchange)
            throws XQMessageException {
        if (expression.startsWith(HEADER)) {
            message.setStringHeader(expression.substring(HEADER.length()), value.toString());
            return;
        }
        String id = partId(expression);
        XQPart part = message.createPart();
        if (value instanceof DataHandler) {
            part.setDataHandler((DataHandler) value);
        } else if (value instanceof byte[]) {
            part.setContent(value, "application/octet-stream");
        } else {
            part.setContent(value instanceof Element ? CxfStaxUtils.toString((Element) value) : value.toString(),
                    "text/xml");
        }
        part.setContentId(id);
        message.replacePart(part, id);
    }

    private static String partId(String expression) {
        if (expression.startsWith(PART)) {
            return expression.substring(PART.length());
        }
        if (expression.startsWith(ATTACHMENT)) {
            return expression.substring(ATTACHMENT.length());
        }
        throw new IllegalArgumentException("Unknown expression '" + expression
                + "': use header:NAME, part:ID or attachment:ID");
    }

    /** The reply body: the error response's body when the call failed with one, else the message body */
    public static Object extractResultBody(Exchange exchange) {
        Exception exception = exchange.getException();
        if (exception instanceof CxfOperationException) {
            return ((CxfOperationException) exception).getResponseBody();
        }
        if (exception instanceof WebApplicationException) {
            return ((WebApplicationException) exception).getResponse().getEntity();
        }
        return exchange.getMessage().getBody();
    }

    /** The reply headers: the error response's headers when the call failed with one; never null */
    public static Map<String, Object> extractResultHeaders(Exchange exchange) {
        Map<String, Object> answer = new HashMap<String, Object>();
        Exception exception = exchange.getException();
        if (exception instanceof CxfOperationException) {
            Map<String, String> headers = ((CxfOperationException) exception).getResponseHeaders();
            if (headers != null) {
                answer.putAll(headers);
            }
        } else {
            answer.putAll(exchange.getMessage().getHeaders());
        }
        return answer;
    }

    /** True when the ESB message is a runtime message exception (it has a SonicESB.RME part) */
    public static boolean isRME(XQMessage message) {
        return message.doesPartExist("SonicESB.RME");
    }

    /** The HTTP status that a failed call's exception carries; 500 when it carries none */
    public static Integer getStatusCodeFromException(Exception exception) {
        if (exception instanceof CxfOperationException) {
            return ((CxfOperationException) exception).getStatusCode();
        }
        if (exception instanceof WebApplicationException) {
            return ((WebApplicationException) exception).getResponse().getStatus();
        }
        return 500;
    }
}
