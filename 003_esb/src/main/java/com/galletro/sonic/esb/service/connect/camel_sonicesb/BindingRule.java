package com.galletro.sonic.esb.service.connect.camel_sonicesb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element bindingRule. propOrder fixes from before to when marshalling. Both elements are
 * required and are qualified by the package namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "from",
    "to"
})
@XmlRootElement(name = "bindingRule")
public class BindingRule {

    @XmlElement(required = true)
    protected BindLocationType from;
    @XmlElement(required = true)
    protected BindLocationType to;

    /**
     * Gets the value of the from property.
     * 
     * @return
     *     possible object is
     *     {@link BindLocationType }
     *     
     */
    public BindLocationType getFrom() {
        return from;
    }

    /**
     * Sets the value of the from property.
     * 
     * @param value
     *     allowed object is
     *     {@link BindLocationType }
     *     
     */
    public void setFrom(BindLocationType value) {
        this.from = value;
    }
    

    /**
     * Gets the value of the to property.
     * 
     * @return
     *     possible object is
     *     {@link BindLocationType }
     *     
     */
    public BindLocationType getTo() {
        return to;
    }

    /**
     * Sets the value of the to property.
     * 
     * @param value
     *     allowed object is
     *     {@link BindLocationType }
     *     
     */
    public void setTo(BindLocationType value) {
        this.to = value;
    }

}
