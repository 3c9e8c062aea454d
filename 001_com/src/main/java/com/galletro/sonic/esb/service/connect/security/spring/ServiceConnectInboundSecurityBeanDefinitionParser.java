/*
 * Builds a ServiceConnectInboundSecurity bean from its element, using the inherited inbound
 * parsing that unmarshals the security settings and optionally wires an authentication manager
 * reference.
 */
package com.galletro.sonic.esb.service.connect.security.spring;

import com.galletro.sonic.esb.service.connect.security.feature.ServiceConnectInboundSecurity;

import org.w3c.dom.Element;

public class ServiceConnectInboundSecurityBeanDefinitionParser extends InboundSecurityBeanDefinitionParserBase {
    
    /* (non-Javadoc)
     * @see org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser#getBeanClass(org.w3c.dom.Element)
     */
    @Override
    protected Class getBeanClass(Element element) {
        return ServiceConnectInboundSecurity.class;
    }
}
