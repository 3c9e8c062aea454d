/*
 * Builds direct-style ESB endpoints from a URI. The bindingStrategy, headerFilterStrategy and
 * uriTemplate options are pulled out of the parameter map and applied before the remaining
 * parameters are set as plain endpoint properties.
 */
package com.galletro.sonic.esb.camel;

import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.component.direct.DirectComponent;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.support.EndpointHelper;

/**
 * Represents the component that manages {@link DirectSonicEsbEndpoint}.
 */
public class DirectSonicEsbComponent extends DirectComponent {
    @Override
    @SuppressWarnings({"rawtypes"})
    protected Endpoint createEndpoint(String uri, String remaining, Map parameters) throws Exception {
        DirectSonicEsbEndpoint endpoint=new DirectSonicEsbEndpoint(uri, this);
        // First look for a bindingStrategy
        Object bindingStrategyRef = parameters.remove("bindingStrategy");
        // Each option is removed from the map so that setProperties does not try to set it again.
        // A reference that resolves to nothing leaves the endpoint's default in place instead of
        // failing, because resolution is not mandatory.
        if (bindingStrategyRef != null) {
            BindingStrategy bindingStrategy = EndpointHelper.resolveReferenceParameter(getCamelContext(), 
                    bindingStrategyRef.toString(), BindingStrategy.class, false);
            if (bindingStrategy != null) {
                endpoint.setBindingStrategy(bindingStrategy);
            }
        }

        // Next set the headerFilterStrategy if it exists
        Object headerFilterStrategyRef = parameters.remove("headerFilterStrategy");
        if (headerFilterStrategyRef != null) {
            HeaderFilterStrategy headerFilterStrategy = EndpointHelper.resolveReferenceParameter(getCamelContext(), 
                    headerFilterStrategyRef.toString(), HeaderFilterStrategy.class, false);
            if (headerFilterStrategy != null) {
                endpoint.setHeaderFilterStrategy(headerFilterStrategy );
            }
        }
        
		// Now set the uri template
        Object uriTemplateRef = parameters.remove("uriTemplate");
        if (uriTemplateRef != null) {
        	String uriTemplateValue=uriTemplateRef.toString();
        	// A value starting with '#' names a registry entry that holds the template string; any
        	// other value is the template itself, so "/orders/{id}" is used as written.
        	if(uriTemplateValue.startsWith("#")) {
        		String resolved=EndpointHelper.resolveReferenceParameter(getCamelContext(), uriTemplateValue, String.class, false);
        		if(resolved!=null) endpoint.setUriTemplate(resolved);
        	} else endpoint.setUriTemplate(uriTemplateValue);
        }
        
        
        setProperties(endpoint, parameters);
        return endpoint;
    }


}
