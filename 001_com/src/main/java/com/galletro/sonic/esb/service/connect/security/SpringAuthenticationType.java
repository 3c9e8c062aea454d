package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpringAuthenticationType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="SpringAuthenticationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="springAuthenticationManager" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="realmName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="authenticationType" type="{http://www.galletro.com/sonic/esb/service/connect/security}AuthenticationType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpringAuthenticationType")
public class SpringAuthenticationType {

    /**
     * Each attribute field stays null when absent. The defaults live only in the getters and are
     * never written back, so marshalling omits an unset attribute.
     */
    @XmlAttribute(name = "springAuthenticationManager")
    protected String springAuthenticationManager;
    @XmlAttribute(name = "realmName")
    protected String realmName;
    @XmlAttribute(name = "authenticationType")
    protected AuthenticationType authenticationType;

    /**
     * Gets the value of the springAuthenticationManager property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpringAuthenticationManager() {
        // Only null falls back to this default. An empty string from the attribute is returned
        // unchanged.
        if (springAuthenticationManager == null) {
            return "#authenticationManager";
        } else {
            return springAuthenticationManager;
        }
    }

    /**
     * Sets the value of the springAuthenticationManager property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpringAuthenticationManager(String value) {
        this.springAuthenticationManager = value;
    }

    /**
     * Gets the value of the realmName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRealmName() {
        // Only null falls back to this default. An explicit empty realmName is returned as the
        // empty string.
        if (realmName == null) {
            return "SonicESB HTTP(S) Authentication Realm";
        } else {
            return realmName;
        }
    }

    /**
     * Sets the value of the realmName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRealmName(String value) {
        this.realmName = value;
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
        // An absent authenticationType reads as BASIC, the same default as in
        // ServiceConnectOutboundSecurityType.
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
