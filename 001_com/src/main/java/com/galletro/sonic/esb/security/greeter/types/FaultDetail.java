/*
 * JAXB bean for the faultDetail element that PingMeFault carries. Field access binds the two short
 * fields directly, and propOrder writes minor before major.
 */
package com.galletro.sonic.esb.security.greeter.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The detail of the pingMe fault.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"minor", "major"})
@XmlRootElement(name = "faultDetail")
public class FaultDetail {

    // As a primitive short, a minor element missing from the XML leaves 0 rather than null. The
    // required flag describes the schema only.
    @XmlElement(required = true)
    protected short minor;
    @XmlElement(required = true)
    protected short major;

    public short getMinor() {
        return minor;
    }

    public void setMinor(short value) {
        this.minor = value;
    }

    public short getMajor() {
        return major;
    }

    public void setMajor(short value) {
        this.major = value;
    }
}
