package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="after" type="{http://www.springframework.org/schema/security}namedSecurityFilter" />
 *       &lt;attribute name="before" type="{http://www.springframework.org/schema/security}namedSecurityFilter" />
 *       &lt;attribute name="position" type="{http://www.springframework.org/schema/security}namedSecurityFilter" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "custom-filter")
public class CustomFilter {

    /**
     * Unmarshalling converts the attribute text into a NamedSecurityFilter. after, before and
     * position are independent fields, and this class does not stop more than one from being set.
     */
    @XmlAttribute(name = "after")
    protected NamedSecurityFilter after;
    /**
     * Null when the before attribute is absent. It is unaffected by after or position.
     */
    @XmlAttribute(name = "before")
    protected NamedSecurityFilter before;
    /**
     * Null when the position attribute is absent. Any rule about combining it with after or before
     * is not enforced here.
     */
    @XmlAttribute(name = "position")
    protected NamedSecurityFilter position;

    /**
     * Gets the value of the after property.
     * 
     * @return
     *     possible object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public NamedSecurityFilter getAfter() {
        // May return null, because all three attributes are optional in the schema.
        return after;
    }

    /**
     * Sets the value of the after property.
     * 
     * @param value
     *     allowed object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public void setAfter(NamedSecurityFilter value) {
        this.after = value;
    }

    /**
     * Gets the value of the before property.
     * 
     * @return
     *     possible object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public NamedSecurityFilter getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * 
     * @param value
     *     allowed object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public void setBefore(NamedSecurityFilter value) {
        this.before = value;
    }

    /**
     * Gets the value of the position property.
     * 
     * @return
     *     possible object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public NamedSecurityFilter getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     * @param value
     *     allowed object is
     *     {@link NamedSecurityFilter }
     *     
     */
    public void setPosition(NamedSecurityFilter value) {
        this.position = value;
    }

}
