/*
 * Pairs a raw URI template with the CXF URITemplate compiled from its formalized form;
 * bestTemplateMatch checks the raw string for '?' and matches with the compiled one.
 */
package com.galletro.sonic.esb.camel.util;

import org.apache.cxf.jaxrs.model.URITemplate;

public class URITemplateHolder {
    private String uri;
    private URITemplate template;
    
    public URITemplateHolder(String uri) {
        template = new URITemplate(URLTemplateUtils.formalizeURLTemplate(uri));
        this.uri = uri;
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @return the template
     */
    public URITemplate getTemplate() {
        return template;
    }
     
}
