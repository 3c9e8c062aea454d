/*
 * Builds a SecurityHandler bean with the same inbound parsing as ServiceConnectInboundSecurity, so
 * the security settings and optional authentication manager reference reach it identically.
 */
package com.galletro.sonic.esb.service.connect.security.spring;

import com.galletro.sonic.esb.service.connect.security.handler.SecurityHandler;

import org.w3c.dom.Element;

public class ServiceConnectJettySecurityHandlerBeanDefinitionParser 
    extends InboundSecurityBeanDefinitionParserBase {

    /* (non-Javadoc) 
     * @see org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser#getBeanClass(org.w3c.dom.Element)
     */
    @Override
    protected Class getBeanClass(Element element) {
        return SecurityHandler.class;
    }
    
}
