/*
 * Fills Camel's type converter registry when Camel calls load, and each add wraps a lambda that
 * calls an XQMessageConverter method. Most entries convert into XQMessage, from faults,
 * exceptions, strings, CXF payloads, JAX-RS responses, input streams and booleans. One entry goes
 * the other way, from XQMessage to CxfPayload. Two more convert between a DOM Element and a
 * String, in both directions.
 */
package com.galletro.sonic.esb.camel.converter;

import com.sonicsw.xq.XQMessage;

import java.io.InputStream;

import javax.ws.rs.core.Response;

import org.apache.camel.CamelContext;
import org.apache.camel.CamelContextAware;
import org.apache.camel.TypeConverterLoaderException;
import org.apache.camel.component.cxf.common.CxfPayload;
import org.apache.camel.spi.TypeConverterLoader;
import org.apache.camel.spi.TypeConverterRegistry;
import org.apache.camel.support.SimpleTypeConverter;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.interceptor.Fault;
import org.w3c.dom.Element;

/**
 * Registers the @Converter methods of XQMessageConverter with Camel's type converter registry,
 * as the loaders that Camel generates for {@code @Converter(generateLoader = true)} do.
 */
public final class XQMessageConverterLoader implements TypeConverterLoader, CamelContextAware {

    private CamelContext camelContext;

    @Override
    public void setCamelContext(CamelContext camelContext) {
        this.camelContext = camelContext;
    }

    @Override
    public CamelContext getCamelContext() {
        return camelContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void load(TypeConverterRegistry registry) throws TypeConverterLoaderException {
        // Fault, SoapFault and Exception each get their own entry, so a value of one of those
        // exact classes goes to its own toXQMessage overload.
        add(registry, XQMessage.class, Fault.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((Fault) value, exchange));
        add(registry, XQMessage.class, SoapFault.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((SoapFault) value, exchange));
        add(registry, XQMessage.class, Exception.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((Exception) value, exchange));
        add(registry, XQMessage.class, String.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((String) value, exchange));
        // Generics are erased at runtime, so this cast does not check that the payload's headers
        // are SoapHeader; the cast is the reason for the unchecked suppression.
        add(registry, XQMessage.class, CxfPayload.class,
            (type, exchange, value) -> XQMessageConverter.toXQMessage((CxfPayload<SoapHeader>) value, exchange));
        // Keys run target type first, then source type, so this entry turns an XQMessage into a
        // CxfPayload.
        add(registry, CxfPayload.class, XQMessage.class, (type, exchange, value) -> XQMessageConverter.toCxfPayLoad((XQMessage) value, exchange));
        add(registry, XQMessage.class, Response.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((Response) value, exchange));
        add(registry, XQMessage.class, InputStream.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((InputStream) value, exchange));
        add(registry, XQMessage.class, Boolean.class, (type, exchange, value) -> XQMessageConverter.toXQMessage((Boolean) value, exchange));
        add(registry, Element.class, String.class, (type, exchange, value) -> XQMessageConverter.toElement((String) value));
        add(registry, String.class, Element.class, (type, exchange, value) -> XQMessageConverter.toString((Element) value));
    }

    private static void add(TypeConverterRegistry registry, Class<?> toType, Class<?> fromType,
            SimpleTypeConverter.ConversionMethod method) {
        // Each lambda becomes a SimpleTypeConverter, which the registry calls with the target
        // type, the exchange and the value.
        registry.addTypeConverter(toType, fromType, new SimpleTypeConverter(false, method));
    }
}
