/*
 * Turns each esbcamel element in a Spring XML file into one bean definition for EsbCamelBean. The
 * description and metadata are copied as text, and the interface element is unmarshalled with JAXB
 * into an InterfaceType object. The invocation element becomes a nested InvocationBean definition.
 * All three become property values of the outer bean.
 */
package com.galletro.sonic.esb.service.connect.spring;

import com.galletro.sonic.esb.service.connect.esbcamel.InterfaceType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * Parses esbcamel.xml deployments represented as custom Spring-ESB Service beans.  
 *  
 */
public class EsbCamelBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {
    /**
     * Shared by all parser instances and built on first use. Being volatile makes a fully built
     * context visible to other threads after the unsynchronized null check.
     */
    private static volatile JAXBContext jc;
    
    @Override
    protected Class<?> getBeanClass(Element element) {
        return EsbCamelBean.class;
    }

    @Override
    protected void doParse(Element element, BeanDefinitionBuilder bean) {
        Element el = DomUtils.getChildElementByTagName(element, "description");
        if (el != null) {
            bean.addPropertyValue("description", el.getTextContent());
        }
        el = DomUtils.getChildElementByTagName(element, "metadata");
        if (el != null) {
            bean.addPropertyValue("metadata", el.getTextContent());
        }
        // JAXBException is checked, so it is wrapped to fit the unchecked signature of doParse.
        try {
            parseInterface(element, bean);
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
        parseInvocation(element, bean);
    }

    private void parseInvocation(Element element, BeanDefinitionBuilder bean) {
        Element el = DomUtils.getChildElementByTagName(element, "invocation");
        BeanDefinitionBuilder invocationBean = BeanDefinitionBuilder.rootBeanDefinition(InvocationBean.class);
        // The attribute value is passed through as read, without any check for presence.
        invocationBean.addPropertyValue("targetEndpoint", el.getAttribute("targetEndpoint"));
        el = DomUtils.getChildElementByTagName(el, "bindingStrategy");
        if (el != null) {
            // Stores only the referenced bean name as a string; the referenced bean is not
            // resolved here.
            invocationBean.addPropertyValue("bindingStrategyBeanRef", el.getAttribute("ref"));
        }
        bean.addPropertyValue("invocation", invocationBean.getBeanDefinition());
    }

    private void parseInterface(Element element, BeanDefinitionBuilder bean) throws JAXBException {
        Element el = DomUtils.getChildElementByTagName(element, "interface");
        if (jc == null) {   // lazily create the shared JAXB context once (double-checked locking)
            synchronized (EsbCamelBeanDefinitionParser.class) {
                if (jc == null) {
                    jc = JAXBContext.newInstance(InterfaceType.class.getPackage().getName());
                }
            }
        }
        // Unmarshallers are not thread-safe, so a new one is made per call while the context is
        // shared.
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        Object obj = unmarshaller.unmarshal(el);
        // Because interface is declared as a global element in ObjectFactory, unmarshalling it can
        // yield a JAXBElement wrapper, which is unwrapped to the InterfaceType inside.
        if (obj instanceof JAXBElement) {
            obj = ((JAXBElement<?>)obj).getValue();
        }
        if (obj != null) {
            bean.addPropertyValue("esbInterface", obj);
        }
    }

}
