/*
 * JAXB bean for a port-mapping element, which pairs an HTTP port with its HTTPS port as two
 * required attributes.
 */
package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A port-mapping element: the HTTPS port that goes with an HTTP port.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "port-mapping")
public class PortMapping {

    /**
     * Ports are kept as the raw attribute strings, so unmarshalling does no number check. JAXB
     * does not enforce required by default, so a missing attribute leaves null.
     */
    @XmlAttribute(name = "http", required = true)
    protected String http;
    @XmlAttribute(name = "https", required = true)
    protected String https;

    public String getHttp() {
        return http;
    }

    public void setHttp(String value) {
        this.http = value;
    }

    public String getHttps() {
        return https;
    }

    public void setHttps(String value) {
        this.https = value;
    }
}
