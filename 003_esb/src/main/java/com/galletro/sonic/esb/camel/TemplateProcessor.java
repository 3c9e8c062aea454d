/*
 * Matches the exchange's CamelHttpPath header against a list of URI templates. On a match it
 * stores the template text and the extracted variable values as exchange properties. setTemplates
 * must run before process, since it builds the compiled templates from the strings.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.URLTemplateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.model.URITemplate;

public class TemplateProcessor implements Processor {
    List<URITemplate> uriTemplates;
    List<String> templates;

    // the first matching template wins
    @Override
    public void process(Exchange ex) throws Exception {
        String path = (String)ex.getIn().getHeader("CamelHttpPath");
        // With no path header, no properties are set.
        if (path != null) {
            MultivaluedMap<String,String> values = new MetadataMap<String,String>();
            for (URITemplate t : uriTemplates) {
                if (t.match(path, values)) {
                    ex.setProperty("URITemplate", t.getValue());
                    ex.setProperty("URI_TEMPLATE_PARMS", values);
                    break;
                }
            }
        }
    }

    public void setTemplates(List<String> templates) {
        this.templates=templates;
        this.uriTemplates = new ArrayList<URITemplate>();
        for(Iterator<String> it=templates.iterator();it.hasNext();) {
            // Each string is normalized by URLTemplateUtils before compiling; list order is the
            // order templates are tried.
            this.uriTemplates.add(new URITemplate(URLTemplateUtils.formalizeURLTemplate(it.next())));
        }
    }
    
    public List<String> getTemplates() {
        return this.templates;
    }

}
