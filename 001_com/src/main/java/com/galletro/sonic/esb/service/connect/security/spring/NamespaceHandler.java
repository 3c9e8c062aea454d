/*
 * Maps each Service Connect security element name to the parser that builds its bean definition;
 * Spring calls init before parsing and hands each element to the parser registered under its local
 * name.
 */
package com.galletro.sonic.esb.service.connect.security.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Spring name space handler used to parse Service Connect security definitions
 */
public class NamespaceHandler extends NamespaceHandlerSupport {

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.xml.NamespaceHandlerSupport#init()
     */
    public void init() {
        registerBeanDefinitionParser("ServiceConnectInboundSecurity",
                new ServiceConnectInboundSecurityBeanDefinitionParser());
        registerBeanDefinitionParser("ServiceConnectOutboundSecurity",
                new ServiceConnectOutboundSecurityBeanDefinitionParser());
        // Shares the inbound base parsing, including the optional authentication manager
        // reference, and differs from ServiceConnectInboundSecurity only in bean class.
        registerBeanDefinitionParser("ServiceConnectJettySecurityHandler",
                new ServiceConnectJettySecurityHandlerBeanDefinitionParser()); 
        registerBeanDefinitionParser("JettyHandlers", new JettyHandlersBeanDefinitionParser()); 
    }

}
