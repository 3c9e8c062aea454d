/*
 * JAXB registry for the esbcamel package: a JAXB context built from the package name finds this
 * class and learns each mapped type through its create methods. Besides plain constructors, it
 * declares interface as a global element, so a standalone interface element can be unmarshalled.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Interface_QNAME = new QName("http://www.galletro.com/sonic/esb/service/connect/esbcamel", "interface");

    public ObjectFactory() {
    }

    public Esbcamel createEsbcamel() {
        return new Esbcamel();
    }

    public InterfaceType createInterfaceType() {
        return new InterfaceType();
    }

    public InvocationType createInvocationType() {
        return new InvocationType();
    }

    public ParametersType createParametersType() {
        return new ParametersType();
    }

    public ParameterType createParameterType() {
        return new ParameterType();
    }

    @XmlElementDecl(namespace = "http://www.galletro.com/sonic/esb/service/connect/esbcamel", name = "interface")
    public JAXBElement<InterfaceType> createInterface(InterfaceType value) {
        // Wraps the value in a JAXBElement with the interface name and no scope. Unmarshalling
        // such an element returns this wrapper, which EsbCamelBeanDefinitionParser unwraps with
        // getValue.
        return new JAXBElement<InterfaceType>(_Interface_QNAME, InterfaceType.class, null, value);
    }
}
