package com.galletro.sonic.esb.service.connect.spring;

import com.galletro.sonic.esb.service.connect.esbcamel.InterfaceType;

/**
 * An esbcamel definition: what the ESB service offers (description, metadata, interface) and the
 * route endpoint that its messages are handed to.
 */
public class EsbCamelBean {

    private String description;
    private String metadata;
    private InterfaceType esbInterface;
    private InvocationBean invocation;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public InterfaceType getEsbInterface() {
        return esbInterface;
    }

    public void setEsbInterface(InterfaceType esbInterface) {
        this.esbInterface = esbInterface;
    }

    public InvocationBean getInvocation() {
        return invocation;
    }

    public void setInvocation(InvocationBean invocation) {
        this.invocation = invocation;
    }
}
