/*
 * The registry JAXB uses to create empty BindingRule and BindLocationType instances for this
 * package.
 */
package com.galletro.sonic.esb.service.connect.camel_sonicesb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public BindingRule createBindingRule() {
        return new BindingRule();
    }

    public BindLocationType createBindLocationType() {
        return new BindLocationType();
    }

}
