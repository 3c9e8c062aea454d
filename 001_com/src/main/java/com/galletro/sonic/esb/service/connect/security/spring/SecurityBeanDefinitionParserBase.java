package com.galletro.sonic.esb.service.connect.security.spring;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.cxf.configuration.spring.AbstractBeanDefinitionParser;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Node;

/** 
 * Base class to parse the XML passed as the {@link org.w3c.dom.Element} objects and convert into accordingly
 * defined beans, the XML is assumed to be written using JaxBean files.
 */
public abstract class SecurityBeanDefinitionParserBase extends AbstractBeanDefinitionParser {

    /**
     * Convenience method to extract the defined JaxBean from the passed {@link Node} and add it to the passed
     * {@link BeanDefinitionBuilder}. <br>
     * If the Jaxb element passed in <code>methodType</code> is not <code>null</code> the parsing will be 
     * successful even if there's no Jaxb definitions for that Element. 
     * @param ele
     * @param bean
     * @param methodName
     * @param methodType
     */
    protected final void addJaxbElement(final Node ele, final BeanDefinitionBuilder bean, 
            final String methodName, final Class<?> methodType) {
        JAXBContext context = null;
        Object methodValue = null;
        try {
            // A new JAXB context is built on every call. It uses the concrete parser's class
            // loader, so the JAXB package resolves from where the subclass was loaded.
            context = JAXBContext.newInstance(getJaxbPackage(), getClass().getClassLoader());
            Unmarshaller u = context.createUnmarshaller();
            // With a declared type, the element is bound to that type even when its name has no
            // root-element mapping.
            if (methodType != null) {
                methodValue = u.unmarshal(ele, methodType);
            } else {
                methodValue = u.unmarshal(ele);
            }
            // Unwraps a JAXBElement so the property receives the bound object rather than its
            // wrapper.
            if (methodValue instanceof JAXBElement) {
                @SuppressWarnings("rawtypes")
                JAXBElement<?> el = (JAXBElement)methodValue; 
                
                methodValue = el.getValue();
            }
        } catch (JAXBException e) {
            // JAXB failures are rethrown unchecked with the original cause attached, which aborts
            // parsing of this element.
            throw new RuntimeException("Could not parse configuration.", e);
        }
        // A null result adds no property, so the bean keeps whatever default its class gives.
        if (methodValue != null) {
            bean.addPropertyValue(methodName, methodValue);
        }
    }

    /**
     * @return the package containing the the handled JaxBean
     */
    protected String getJaxbPackage() {
        // Subclasses override this to bind classes from another package, because the JAXB context
        // is built from this package name.
        return "com.galletro.sonic.esb.service.connect.security";
    }
}
