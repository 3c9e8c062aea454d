package org.springframework.schema.security;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://www.springframework.org/schema/security}password-encoder"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}any-user-service"/>
 *       &lt;/choice>
 *       &lt;attribute name="user-service-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "anyUserServiceOrPasswordEncoder" })
@XmlRootElement(name = "authentication-provider")
public class AuthenticationProvider {

    // Both child kinds share one list in document order, each wrapped in a JAXBElement. Check
    // getName() to tell them apart before using getValue(). A password-encoder value is a
    // PasswordEncoder, while any-user-service values are typed only as Object.
    @XmlElementRefs({ @XmlElementRef(name = "password-encoder", namespace = "http://www.springframework.org/schema/security", type = JAXBElement.class, required = false), @XmlElementRef(name = "any-user-service", namespace = "http://www.springframework.org/schema/security", type = JAXBElement.class, required = false) })
    protected List<JAXBElement<?>> anyUserServiceOrPasswordEncoder;
    // Kept exactly as written, with no whitespace collapsing. It is null when the attribute is
    // absent.
    @XmlAttribute(name = "user-service-ref")
    protected String userServiceRef;

    /**
     * Gets the value of the anyUserServiceOrPasswordEncoder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the anyUserServiceOrPasswordEncoder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnyUserServiceOrPasswordEncoder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link AuthenticationProvider.PasswordEncoder }{@code >}
     * {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     * 
     */
    public List<JAXBElement<?>> getAnyUserServiceOrPasswordEncoder() {
        // The list is created on first access, so an absent child list and an empty one look the
        // same through this getter. Calling the getter also leaves the field non-null.
        if (anyUserServiceOrPasswordEncoder == null) {
            anyUserServiceOrPasswordEncoder = new ArrayList<JAXBElement<?>>();
        }
        return anyUserServiceOrPasswordEncoder;
    }

    /**
     * Gets the value of the userServiceRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserServiceRef() {
        return userServiceRef;
    }

    /**
     * Sets the value of the userServiceRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserServiceRef(String value) {
        this.userServiceRef = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.springframework.org/schema/security}salt-source" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="ref" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="hash" type="{http://java.sun.com/xml/ns/javaee}string" />
     *       &lt;attribute name="base64" type="{http://java.sun.com/xml/ns/javaee}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "saltSource" })
    public static class PasswordEncoder {

        // salt-source is optional (minOccurs 0), so this field is null when the child is absent.
        @XmlElement(name = "salt-source")
        protected SaltSource saltSource;
        // ref is stored exactly as written, including any leading or trailing spaces.
        @XmlAttribute(name = "ref")
        protected String ref;
        // Collapsing trims the ends and turns inner runs of whitespace into single spaces, so "
        // sha  " is stored as "sha".
        @XmlAttribute(name = "hash")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String hash;
        // base64 is bound as text, not as a Boolean, so "true" stays the string "true" and callers
        // must interpret it. Whitespace is collapsed as for hash.
        @XmlAttribute(name = "base64")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String base64;

        /**
         * Gets the value of the saltSource property.
         * 
         * @return
         *     possible object is
         *     {@link SaltSource }
         *     
         */
        public SaltSource getSaltSource() {
            // Returns null when the encoder has no salt-source child.
            return saltSource;
        }

        /**
         * Sets the value of the saltSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link SaltSource }
         *     
         */
        public void setSaltSource(SaltSource value) {
            this.saltSource = value;
        }

        /**
         * Gets the value of the ref property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRef() {
            return ref;
        }

        /**
         * Sets the value of the ref property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRef(String value) {
            this.ref = value;
        }

        /**
         * Gets the value of the hash property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHash() {
            return hash;
        }

        /**
         * Sets the value of the hash property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHash(String value) {
            this.hash = value;
        }

        /**
         * Gets the value of the base64 property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBase64() {
            return base64;
        }

        /**
         * Sets the value of the base64 property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBase64(String value) {
            this.base64 = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="user-property" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="system-wide" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SaltSource {

            /**
             * Stored without whitespace collapsing. Nothing in this class requires user-property
             * and system-wide to be used exclusively.
             */
            @XmlAttribute(name = "user-property")
            protected String userProperty;
            /**
             * Stored exactly as written, and null when the attribute is absent.
             */
            @XmlAttribute(name = "system-wide")
            protected String systemWide;

            /**
             * Gets the value of the userProperty property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getUserProperty() {
                return userProperty;
            }

            /**
             * Sets the value of the userProperty property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setUserProperty(String value) {
                this.userProperty = value;
            }

            /**
             * Gets the value of the systemWide property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSystemWide() {
                return systemWide;
            }

            /**
             * Sets the value of the systemWide property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSystemWide(String value) {
                this.systemWide = value;
            }

        }

    }

}
