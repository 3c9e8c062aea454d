/*
 * Runs in POST_INVOKE for messages arriving at a server endpoint and removes the authentication
 * that the inbound security interceptor left in the thread's Spring SecurityContext once the
 * service has run. Only the authentication is set to null; the context object itself stays bound
 * to the thread. Faults skip this phase, and the inbound interceptor's handleFault clears the
 * context instead.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;

import org.apache.cxf.Bus;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;

public class SpringSecurityCleanupInInterceptor extends SecurityInterceptorBase {
    private ServiceConnectInboundSecurityType config;

    public SpringSecurityCleanupInInterceptor(ServiceConnectInboundSecurityType cfg, Bus bus) {
        this(Phase.POST_INVOKE, bus);
        config = cfg;
    }

    public SpringSecurityCleanupInInterceptor(String phase, Bus bus) {
        super(phase, bus);
    }

    @Override
    public void handleMessage(final Message message) {
        if (getMode(message) != Mode.INBOUND_SERVER) {
            return;
        }
        if (config == null) {
            // force an error if the interceptor was created without a configuration
            assert false;
            return;
        }

        // Only the authentication is nulled here, whereas handleFault calls clearContext to drop
        // the whole context.
        final SecurityContext ctx = SecurityContextHolder.getContext();
        if (null == ctx) {
            assert false;
            return;
        }

        Authentication authentication = ctx.getAuthentication();
        logPrincipal(authentication);
        ctx.setAuthentication(null);
    }

    private void logPrincipal(Authentication authentication) {
        if (null == authentication) {
            return;
        }

        Object principal = authentication.getPrincipal();
        if (null == principal) {
            return;
        }
    }
}
