/*
 * Builds a ServiceConnectOutboundSecurity bean by unmarshalling the whole element with JAXB into a
 * ServiceConnectOutboundSecurityType and setting it as the serviceConnectOutboundSecurityType
 * property. Unlike the inbound parsers, it reads no authentication manager reference.
 */
package com.galletro.sonic.esb.service.connect.security.spring;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectOutboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.feature.ServiceConnectOutboundSecurity;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * This class parses and retrieves the {@link ServiceConnectOutboundSecurityType} pattern
 */
public class ServiceConnectOutboundSecurityBeanDefinitionParser extends SecurityBeanDefinitionParserBase {

    /* (non-Javadoc) 
     * @see org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser#getBeanClass(org.w3c.dom.Element)
     */
    @Override
    protected Class getBeanClass(Element element) {
        return ServiceConnectOutboundSecurity.class;
    }
    
    protected void doParse(Element element, ParserContext ctx, BeanDefinitionBuilder bean) {
        // A JAXB failure surfaces as a RuntimeException, while a null unmarshal result leaves the
        // property unset.
        addJaxbElement(element, bean, "serviceConnectOutboundSecurityType", ServiceConnectOutboundSecurityType.class);
    }
    
}
