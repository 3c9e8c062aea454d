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
 *         &lt;element ref="{http://www.springframework.org/schema/security}filter-chain" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="path-type" use="required" type="{http://java.sun.com/xml/ns/javaee}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "filterChain" })
@XmlRootElement(name = "filter-chain-map")
public class FilterChainMap {

    // The schema requires at least one filter-chain, but JAXB does not enforce that without
    // validation, so the list may be empty. Entries keep their document order.
    @XmlElement(name = "filter-chain", required = true)
    protected List<FilterChain> filterChain;
    // path-type is required by the schema, and its whitespace is collapsed on read, so " ant "
    // becomes "ant".
    @XmlAttribute(name = "path-type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String pathType;

    /**
     * Gets the value of the filterChain property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterChain property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterChain().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterChainMap.FilterChain }
     * 
     * 
     */
    public List<FilterChain> getFilterChain() {
        // The list is created on first access, so getFilterChain() never returns null. A map with
        // no chains simply reads as an empty list.
        if (filterChain == null) {
            filterChain = new ArrayList<FilterChain>();
        }
        return filterChain;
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
        // Can be null after unmarshalling without schema validation, even though the attribute is
        // marked required.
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
     *       &lt;attribute name="filters" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FilterChain {

        /**
         * The pattern is stored exactly as written, without whitespace collapsing, so spaces
         * inside the attribute remain part of the value.
         */
        @XmlAttribute(name = "pattern", required = true)
        protected String pattern;
        /**
         * The filter list is held as a single string exactly as written, and this class does not
         * split it into separate names.
         */
        @XmlAttribute(name = "filters", required = true)
        protected String filters;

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

    }

}
