/*
 * JAXB mapping of invocationType, which has no child elements and carries only the required
 * targetEndpoint attribute.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invocationType")
public class InvocationType {

    @XmlAttribute(name = "targetEndpoint", required = true)
    protected String targetEndpoint;

    public String getTargetEndpoint() {
        return targetEndpoint;
    }

    public void setTargetEndpoint(String value) {
        this.targetEndpoint = value;
    }
}
