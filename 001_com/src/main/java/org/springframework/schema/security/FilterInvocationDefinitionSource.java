package org.springframework.schema.security;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *         &lt;element ref="{http://www.springframework.org/schema/security}intercept-url" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="lowercase-comparisons" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="path-type" type="{http://java.sun.com/xml/ns/javaee}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "interceptUrl" })
@XmlRootElement(name = "filter-invocation-definition-source")
public class FilterInvocationDefinitionSource {

    // The schema requires at least one intercept-url, which is not enforced without validation.
    // Entries keep their document order.
    @XmlElement(name = "intercept-url", required = true)
    protected List<InterceptUrl> interceptUrl;
    // An optional xs:ID, so it must be unique among ID values in the same document when present.
    // Its whitespace is collapsed on read.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    // Uses the Boolean wrapper so an absent attribute reads as null, which is distinct from an
    // explicit false.
    @XmlAttribute(name = "lowercase-comparisons")
    protected Boolean lowercaseComparisons;
    // Optional here, unlike in FilterChainMap, and collapsed on read, so the value may be null.
    @XmlAttribute(name = "path-type")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String pathType;

    /**
     * Gets the value of the interceptUrl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the interceptUrl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInterceptUrl().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterInvocationDefinitionSource.InterceptUrl }
     * 
     * 
     */
    public List<InterceptUrl> getInterceptUrl() {
        // The list is created on first access, so this getter never returns null. Reading it also
        // sets the field.
        if (interceptUrl == null) {
            interceptUrl = new ArrayList<InterceptUrl>();
        }
        return interceptUrl;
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
     * Gets the value of the lowercaseComparisons property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getLowercaseComparisons() {
        // Returns null, not false, when lowercase-comparisons was not given. Callers must handle
        // null before unboxing.
        return lowercaseComparisons;
    }

    /**
     * Sets the value of the lowercaseComparisons property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLowercaseComparisons(Boolean value) {
        this.lowercaseComparisons = value;
    }

    /**
     * Gets the value of the pathType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPathType() {
        return pathType;
    }

    /**
     * Sets the value of the pathType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPathType(String value) {
        this.pathType = value;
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
     *       &lt;attribute name="pattern" use="required" type="{http://java.sun.com/xml/ns/javaee}string" />
     *       &lt;attribute name="access" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="method" type="{http://java.sun.com/xml/ns/javaee}string" />
     *       &lt;attribute name="filters" type="{http://java.sun.com/xml/ns/javaee}string" />
     *       &lt;attribute name="requires-channel" type="{http://java.sun.com/xml/ns/javaee}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InterceptUrl {

        /**
         * pattern is required by the schema but stored without collapsing, so whitespace inside
         * the attribute is kept.
         */
        @XmlAttribute(name = "pattern", required = true)
        protected String pattern;
        /**
         * access is stored exactly as written, and null when the attribute is absent.
         */
        @XmlAttribute(name = "access")
        protected String access;
        /**
         * method is collapsed on read, so " GET " is stored as "GET". It is null when absent.
         */
        @XmlAttribute(name = "method")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String method;
        /**
         * Unlike FilterChain.filters, this value is collapsed, so the ends are trimmed and inner
         * whitespace runs become single spaces.
         */
        @XmlAttribute(name = "filters")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String filters;
        /**
         * requires-channel is collapsed on read, and null when the attribute is absent.
         */
        @XmlAttribute(name = "requires-channel")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String requiresChannel;

        /**
         * Gets the value of the pattern property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPattern() {
            return pattern;
        }

        /**
         * Sets the value of the pattern property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPattern(String value) {
            this.pattern = value;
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
            // May return null, because access is optional on intercept-url.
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

        /**
         * Gets the value of the method property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMethod() {
            return method;
        }

        /**
         * Sets the value of the method property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMethod(String value) {
            this.method = value;
        }

        /**
         * Gets the value of the filters property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFilters() {
            return filters;
        }

        /**
         * Sets the value of the filters property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFilters(String value) {
            this.filters = value;
        }

        /**
         * Gets the value of the requiresChannel property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRequiresChannel() {
            return requiresChannel;
        }

        /**
         * Sets the value of the requiresChannel property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRequiresChannel(String value) {
            this.requiresChannel = value;
        }

    }

}
