package com.galletro.sonic.esb.service.connect.security.spring;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;

import javax.xml.namespace.QName;

import org.apache.cxf.common.util.StringUtils;
import org.apache.cxf.helpers.DOMUtils;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * This class parses the JaxBeans an extract the information of the {@link ServiceConnectInboundSecurityType} 
 * pattern
 */
public abstract class InboundSecurityBeanDefinitionParserBase extends SecurityBeanDefinitionParserBase {
    
    /**
     * Default Spring Authentication Manager reference bean-id
     */
    private static final String DEFAULT_AUTHN_MGR_BEAN_ID = "#authenticationManager";
    
    /** 
     * Used to search for a Spring Authentication Manager reference id
     */
    private static final QName SPRING_AUTHENTICATION_QNAME = new QName(
       "http://www.galletro.com/sonic/esb/service/connect/security",
       "SpringAuthentication");
    
    /**
     * Name of the attribute inside the {@link #SPRING_AUTHENTICATION_QNAME} element, used to identify
     * the authentication manager id
     */
    private static final String SPRING_AUTHENTICATION_MANAGER = "springAuthenticationManager";
    
    /**
     * Adds a property reference to the bean named by the passed "#beanId" value, using
     * {@link #DEFAULT_AUTHN_MGR_BEAN_ID} if the value is empty; any other value is rejected.
     * @param bean
     * @param authenticationManagerBeanId
     */
    private void addSecurityManagerProperty(final BeanDefinitionBuilder bean, String authenticationManagerBeanId) {
        // Use the default id if not specified
        if (StringUtils.isEmpty(authenticationManagerBeanId)) {
            // The DOM returns an empty string for an absent attribute, so a missing
            // springAuthenticationManager falls back to the default reference.
            authenticationManagerBeanId = DEFAULT_AUTHN_MGR_BEAN_ID;
        }
        
        // The value must be "#" plus at least one character, so a lone "#" is rejected. For
        // example, "#myMgr" is accepted and "myMgr" is not.
        if (authenticationManagerBeanId.startsWith("#") && authenticationManagerBeanId.length() > 1) {
            // Drops the leading '#' to get the bean name, so "#authenticationManager" becomes
            // "authenticationManager".
            String referencedbeanName = authenticationManagerBeanId.substring(1);
            // This stores a reference by name only, so the referenced bean does not have to be
            // defined before this element is parsed.
            bean.addPropertyReference("authenticationManager", referencedbeanName);            
        } else { //Not a valid reference...
            // Throws rather than continuing without an authentication manager, which stops parsing
            // of this element.
            throw new FatalBeanException("Invalid " + SPRING_AUTHENTICATION_MANAGER 
                    + " attribute specified for ServiceConnectInboundSecurity : " + authenticationManagerBeanId 
                    + "\nPlease specify a valid bean reference in the form \"#beanId\"");
        }
        
    }
    
    /* (non-Javadoc) 
     * Extracts the ServiceConnectInboundSecurityType from the passed Element into the passed BeanDefinitionBuilder    
     */
    @Override
    protected void doParse(final Element element, final ParserContext ctx, final BeanDefinitionBuilder bean) {
        String managerId = null;
        // The JAXB data is bound whether or not a SpringAuthentication child is present.
        addJaxbElement(element, bean, "serviceConnectInboundSecurityType", ServiceConnectInboundSecurityType.class);
        
        Element springAuthnElem = DOMUtils.getFirstChildWithName(element, SPRING_AUTHENTICATION_QNAME);        
        // Without a SpringAuthentication child, no authenticationManager property is set at all,
        // not even the default one.
        if (null != springAuthnElem) {
            managerId = springAuthnElem.getAttribute(SPRING_AUTHENTICATION_MANAGER);
            addSecurityManagerProperty(bean, managerId);    
        }
        
    }

}
