package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServiceConnectOutboundSecurityType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ServiceConnectOutboundSecurityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="authenticationType" type="{http://www.galletro.com/sonic/esb/service/connect/security}AuthenticationType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceConnectOutboundSecurityType")
public class ServiceConnectOutboundSecurityType {

    /**
     * id has no default, so getId returns null when the attribute is absent.
     */
    @XmlAttribute(name = "id")
    protected String id;
    /**
     * The field stays null when the attribute is absent. The getter's default never reaches the
     * marshalled output.
     */
    @XmlAttribute(name = "authenticationType")
    protected AuthenticationType authenticationType;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the authenticationType property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationType }
     *     
     */
    public AuthenticationType getAuthenticationType() {
        // Only null triggers the default. For example, after setAuthenticationType(null) the
        // getter returns BASIC while the field, and so the marshalled XML, carries no attribute.
        if (authenticationType == null) {
            return AuthenticationType.BASIC;
        } else {
            return authenticationType;
        }
    }

    /**
     * Sets the value of the authenticationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationType }
     *     
     */
    public void setAuthenticationType(AuthenticationType value) {
        this.authenticationType = value;
    }

}
