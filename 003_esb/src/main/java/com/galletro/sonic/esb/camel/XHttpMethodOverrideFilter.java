/*
 * Replaces each incoming JAX-RS request's HTTP method with the X-Http-Method-Override header value
 * when present. Being @PreMatching, it runs before resource matching, so the new method selects
 * the resource method.
 */
package com.galletro.sonic.esb.camel;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.ext.Provider;

@Provider 
@PreMatching
public class XHttpMethodOverrideFilter implements ContainerRequestFilter {
    private static String HEADER_NAME = "X-Http-Method-Override";
    
    @Override
    public void filter(ContainerRequestContext ctx) {
        String methodOverride = ctx.getHeaderString(HEADER_NAME);
        if (methodOverride != null) {
            ctx.setMethod(methodOverride);
        }
    }

}
