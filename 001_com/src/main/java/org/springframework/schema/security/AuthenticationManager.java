package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="alias" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="session-controller-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "authentication-manager")
public class AuthenticationManager {

    /**
     * alias is an xs:ID, so it must be unique among ID values in the same document. Its whitespace
     * is collapsed on read. The required flag is only checked when a schema is applied, so alias
     * can still be null after unmarshalling.
     */
    @XmlAttribute(name = "alias", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String alias;
    /**
     * This attribute has no adapter, so any surrounding whitespace is kept exactly as written.
     */
    @XmlAttribute(name = "session-controller-ref")
    protected String sessionControllerRef;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the sessionControllerRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSessionControllerRef() {
        return sessionControllerRef;
    }

    /**
     * Sets the value of the sessionControllerRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSessionControllerRef(String value) {
        this.sessionControllerRef = value;
    }

}
