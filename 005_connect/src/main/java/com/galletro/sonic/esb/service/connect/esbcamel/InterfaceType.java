/*
 * JAXB mapping of interfaceType: a required input parameter set, an optional output set, any
 * number of fault sets and an optional schema-location attribute.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "interfaceType", propOrder = {
    "input",
    "output",
    "fault"
})
public class InterfaceType {

    @XmlElement(required = true)
    protected ParametersType input;
    protected ParametersType output;
    // There is no setter, so this field is filled through the live list that getFault returns.
    protected List<ParametersType> fault;
    @XmlAttribute(name = "schema-location")
    protected String schemaLocation;

    public ParametersType getInput() {
        return input;
    }

    public void setInput(ParametersType value) {
        this.input = value;
    }

    public ParametersType getOutput() {
        return output;
    }

    public void setOutput(ParametersType value) {
        this.output = value;
    }

    // Creates the list on first call, so it never returns null. Adding to the returned list
    // changes this object, and an element with no fault children yields an empty list.
    public List<ParametersType> getFault() {
        if (fault == null) {
            fault = new ArrayList<ParametersType>();
        }
        return this.fault;
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public void setSchemaLocation(String value) {
        this.schemaLocation = value;
    }
}
