/*
 * Enum of the two HTTP authorization schemes. Each maps to the exact string used in XML and in the
 * header.
 */
package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of the authenticationType attributes; value() is the HTTP authorization type.
 */
@XmlType(name = "AuthenticationType")
@XmlEnum
public enum AuthenticationType {

    @XmlEnumValue("Basic")
    BASIC("Basic"),
    @XmlEnumValue("Digest")
    DIGEST("Digest");

    private final String value;

    AuthenticationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match uses equals, so it is case-sensitive. A value such as basic, or null, throws
     * IllegalArgumentException with that value as its message.
     */
    public static AuthenticationType fromValue(String v) {
        for (AuthenticationType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
