/*
 * JAXB mapping of parametersType: an optional name attribute and a repeated parameter child, each
 * mapped to ParameterType.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parametersType", propOrder = {
    "parameter"
})
public class ParametersType {

    protected List<ParameterType> parameter;
    @XmlAttribute(name = "name")
    protected String name;

    // Lazily creates the list, so callers always get a non-null, live list to read or add to.
    // There is no setter.
    public List<ParameterType> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<ParameterType>();
        }
        return this.parameter;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
