/*
 * JAXB binding of one parameter: field access maps the required name attribute and the optional
 * type attribute onto the two fields, which the accessors read and write unchecked.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of an esbcamel interface's input, output or fault: its name and type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameterType")
public class ParameterType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Stays null when the XML gives no type.
     */
    @XmlAttribute(name = "type")
    protected String type;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }
}
