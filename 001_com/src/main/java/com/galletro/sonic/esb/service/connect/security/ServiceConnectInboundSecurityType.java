package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServiceConnectInboundSecurityType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ServiceConnectInboundSecurityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SpringAuthentication" type="{http://www.galletro.com/sonic/esb/service/connect/security}SpringAuthenticationType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="acceptPropagatedIdentity" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceConnectInboundSecurityType", propOrder = {
    "springAuthentication"
})
public class ServiceConnectInboundSecurityType {

    // This is an optional element (minOccurs 0). It stays null when absent, and unlike the
    // attributes no getter default is applied.
    @XmlElement(name = "SpringAuthentication")
    protected SpringAuthenticationType springAuthentication;
    // id has no default, so getId returns null when the attribute is absent.
    @XmlAttribute(name = "id")
    protected String id;
    // The field is boxed so that an absent attribute stays null and can be told apart from an
    // explicit false. Marshalling a null value omits the attribute.
    @XmlAttribute(name = "acceptPropagatedIdentity")
    protected Boolean acceptPropagatedIdentity;

    /**
     * Gets the value of the springAuthentication property.
     * 
     * @return
     *     possible object is
     *     {@link SpringAuthenticationType }
     *     
     */
    public SpringAuthenticationType getSpringAuthentication() {
        return springAuthentication;
    }

    /**
     * Sets the value of the springAuthentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link SpringAuthenticationType }
     *     
     */
    public void setSpringAuthentication(SpringAuthenticationType value) {
        this.springAuthentication = value;
    }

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
     * Gets the value of the acceptPropagatedIdentity property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isAcceptPropagatedIdentity() {
        // An absent attribute reads as false, so callers cannot tell absence from an explicit
        // false. The default is never stored in the field, so marshalling still omits the
        // attribute.
        if (acceptPropagatedIdentity == null) {
            return false;
        } else {
            return acceptPropagatedIdentity;
        }
    }

    /**
     * Sets the value of the acceptPropagatedIdentity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAcceptPropagatedIdentity(Boolean value) {
        this.acceptPropagatedIdentity = value;
    }

}
