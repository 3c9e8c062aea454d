/*
 * Lists the kinds of location a binding value refers to; JAXB writes each one as the exact
 * constant name.
 */
package com.galletro.sonic.esb.service.connect.camel_sonicesb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "locationValueType")
@XmlEnum
public enum LocationValueType {
    EXPRESSION,
    CAMEL_TRANSPORT_HEADER,
    CAMEL_BINDING_HEADER,
    CAMEL_BODY_PART,
    CAMEL_EXCHANGE_PROPERTY,
    CAMEL_ATTACHMENT;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown or differently cased name.
     */
    public static LocationValueType fromValue(String v) {
        return valueOf(v);
    }

}
