/*
 * JAXB mapping of the esbcamel root element: an optional description and metadata, a required
 * interface and invocation, and a required id attribute. Field access is used, so JAXB reads and
 * writes the fields directly and the accessors are plain getters and setters for Java callers.
 */
package com.galletro.sonic.esb.service.connect.esbcamel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the order of the child elements on marshalling: description, metadata,
 * interface, invocation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "description",
    "metadata",
    "_interface",
    "invocation"
})
@XmlRootElement(name = "esbcamel")
public class Esbcamel {

    protected String description;
    protected Object metadata;
    // The Java field is named _interface because interface is a reserved word, so the XML element
    // name is given here.
    @XmlElement(name = "interface", required = true)
    protected InterfaceType _interface;
    @XmlElement(required = true)
    protected InvocationType invocation;
    // The id is an XML ID, so its whitespace is collapsed on unmarshalling and it is meant to be
    // unique within a document.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setMetadata(Object value) {
        this.metadata = value;
    }

    public InterfaceType getInterface() {
        return _interface;
    }

    public void setInterface(InterfaceType value) {
        this._interface = value;
    }

    public InvocationType getInvocation() {
        return invocation;
    }

    public void setInvocation(InvocationType value) {
        this.invocation = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
