package org.springframework.schema.security;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{http://www.springframework.org/schema/security}protect-pointcut" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="secured-annotations" type="{http://java.sun.com/xml/ns/javaee}string" />
 *       &lt;attribute name="jsr250-annotations" type="{http://java.sun.com/xml/ns/javaee}string" />
 *       &lt;attribute name="access-decision-manager-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "protectPointcut" })
@XmlRootElement(name = "global-method-security")
public class GlobalMethodSecurity {

    // protect-pointcut is optional (minOccurs 0), so the field stays null until the getter creates
    // an empty list.
    @XmlElement(name = "protect-pointcut")
    protected List<ProtectPointcut> protectPointcut;
    // Bound as text, not as a Boolean, so callers must interpret values such as "enabled".
    // Whitespace is collapsed on read.
    @XmlAttribute(name = "secured-annotations")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String securedAnnotations;
    // Also bound as collapsed text rather than a Boolean, and null when absent.
    @XmlAttribute(name = "jsr250-annotations")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String jsr250Annotations;
    // Kept exactly as written, with no whitespace collapsing. It is null when the attribute is
    // absent.
    @XmlAttribute(name = "access-decision-manager-ref")
    protected String accessDecisionManagerRef;

    /**
     * Gets the value of the protectPointcut property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the protectPointcut property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProtectPointcut().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GlobalMethodSecurity.ProtectPointcut }
     * 
     * 
     */
    public List<ProtectPointcut> getProtectPointcut() {
        // Created on first access, so a missing protect-pointcut and an empty one both read as an
        // empty list, never null.
        if (protectPointcut == null) {
            protectPointcut = new ArrayList<ProtectPointcut>();
        }
        return protectPointcut;
    }

    /**
     * Gets the value of the securedAnnotations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSecuredAnnotations() {
        return securedAnnotations;
    }

    /**
     * Sets the value of the securedAnnotations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSecuredAnnotations(String value) {
        this.securedAnnotations = value;
    }

    /**
     * Gets the value of the jsr250Annotations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJsr250Annotations() {
        return jsr250Annotations;
    }

    /**
     * Sets the value of the jsr250Annotations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJsr250Annotations(String value) {
        this.jsr250Annotations = value;
    }

    /**
     * Gets the value of the accessDecisionManagerRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessDecisionManagerRef() {
        return accessDecisionManagerRef;
    }

    /**
     * Sets the value of the accessDecisionManagerRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessDecisionManagerRef(String value) {
        this.accessDecisionManagerRef = value;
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
     *       &lt;attribute name="expression" use="required" type="{http://java.sun.com/xml/ns/javaee}string" />
     *       &lt;attribute name="access" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ProtectPointcut {

        /**
         * expression is required by the schema but stored without collapsing, so internal spacing
         * is kept as written.
         */
        @XmlAttribute(name = "expression", required = true)
        protected String expression;
        /**
         * access is required by the schema, but it can still be null when unmarshalled without
         * validation.
         */
        @XmlAttribute(name = "access", required = true)
        protected String access;

        /**
         * Gets the value of the expression property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getExpression() {
            // May be null only when the XML was unmarshalled without schema validation.
            return expression;
        }

        /**
         * Sets the value of the expression property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setExpression(String value) {
            this.expression = value;
        }

        /**
         * Gets the value of the access property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAccess() {
            // Returns the access text exactly as written, with no whitespace collapsing applied.
            return access;
        }

        /**
         * Sets the value of the access property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAccess(String value) {
            this.access = value;
        }

    }

}
