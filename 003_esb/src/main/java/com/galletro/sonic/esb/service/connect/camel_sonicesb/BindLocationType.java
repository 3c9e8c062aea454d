package com.galletro.sonic.esb.service.connect.camel_sonicesb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bindLocationType")
public class BindLocationType {

    /**
     * These are attributes, so they stay unqualified even though the package schema qualifies
     * elements.
     */
    @XmlAttribute(name = "value")
    protected String value;
    /**
     * required only shapes the schema. Without schema validation, a missing attribute unmarshals
     * as null. The enum constant names are the XML values.
     */
    @XmlAttribute(name = "valueType", required = true)
    protected LocationValueType valueType;
    @XmlAttribute(name = "description")
    protected String description;

    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }

    public LocationValueType getValueType() {
        return valueType;
    }

    public void setValueType(LocationValueType value) {
        this.valueType = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
