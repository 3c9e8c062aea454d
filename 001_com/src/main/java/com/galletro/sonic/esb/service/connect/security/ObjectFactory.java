package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.galletro.sonic.esb.service.connect.security package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All five QNames must match the namespace in each XmlElementDecl and in package-info. If they
     * differ, the elements these methods build marshal under a name the schema does not declare.
     */
    private final static QName _ServiceConnectInboundSecurity_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/security", "ServiceConnectInboundSecurity");
    private final static QName _ServiceConnectOutboundSecurity_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/security", "ServiceConnectOutboundSecurity");
    private final static QName _JettyHandlers_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/security", "JettyHandlers");
    private final static QName _SpringAuthentication_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/security", "SpringAuthentication");
    /**
     * This element name reuses ServiceConnectInboundSecurityType, as
     * createServiceConnectJettySecurityHandler shows.
     */
    private final static QName _ServiceConnectJettySecurityHandler_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/security", "ServiceConnectJettySecurityHandler");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.galletro.sonic.esb.service.connect.security
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ServiceConnectInboundSecurityType }
     * 
     */
    public ServiceConnectInboundSecurityType createServiceConnectInboundSecurityType() {
        // These create methods return bare values with no element name. The complex types here
        // have no XmlRootElement, so they can only be marshalled inside a JAXBElement from the
        // methods below.
        return new ServiceConnectInboundSecurityType();
    }

    /**
     * Create an instance of {@link ServiceConnectOutboundSecurityType }
     * 
     */
    public ServiceConnectOutboundSecurityType createServiceConnectOutboundSecurityType() {
        return new ServiceConnectOutboundSecurityType();
    }

    /**
     * Create an instance of {@link SpringAuthenticationType }
     * 
     */
    public SpringAuthenticationType createSpringAuthenticationType() {
        return new SpringAuthenticationType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceConnectInboundSecurityType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", name = "ServiceConnectInboundSecurity")
    public JAXBElement<ServiceConnectInboundSecurityType> createServiceConnectInboundSecurity(ServiceConnectInboundSecurityType value) {
        // A null scope makes this a global element declaration. Without this wrapper, marshalling
        // the type alone fails for lack of a root element name.
        return new JAXBElement<ServiceConnectInboundSecurityType>(_ServiceConnectInboundSecurity_QNAME, ServiceConnectInboundSecurityType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceConnectOutboundSecurityType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", name = "ServiceConnectOutboundSecurity")
    public JAXBElement<ServiceConnectOutboundSecurityType> createServiceConnectOutboundSecurity(ServiceConnectOutboundSecurityType value) {
        return new JAXBElement<ServiceConnectOutboundSecurityType>(_ServiceConnectOutboundSecurity_QNAME, ServiceConnectOutboundSecurityType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", name = "JettyHandlers")
    public JAXBElement<Object> createJettyHandlers(Object value) {
        // JettyHandlers is typed Object, so any value is accepted here. It only marshals if its
        // runtime class is known to the JAXBContext.
        return new JAXBElement<Object>(_JettyHandlers_QNAME, Object.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SpringAuthenticationType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", name = "SpringAuthentication")
    public JAXBElement<SpringAuthenticationType> createSpringAuthentication(SpringAuthenticationType value) {
        return new JAXBElement<SpringAuthenticationType>(_SpringAuthentication_QNAME, SpringAuthenticationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceConnectInboundSecurityType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", name = "ServiceConnectJettySecurityHandler")
    public JAXBElement<ServiceConnectInboundSecurityType> createServiceConnectJettySecurityHandler(ServiceConnectInboundSecurityType value) {
        // Two element names map to the same type. After unmarshalling, only the JAXBElement name
        // tells ServiceConnectInboundSecurity apart from ServiceConnectJettySecurityHandler.
        return new JAXBElement<ServiceConnectInboundSecurityType>(_ServiceConnectJettySecurityHandler_QNAME, ServiceConnectInboundSecurityType.class, null, value);
    }

}
