/*
 * CXF feature that adds inbound security to whatever it is applied to. Both setters must be called
 * before CXF runs initializeProvider, because the fields are read only at that point.
 * initializeProvider appends two in-interceptors to the provider's list: first a security
 * interceptor built from the configuration, the authentication manager and the bus, and then a
 * Spring Security cleanup interceptor built from the configuration and the bus.
 */
package com.galletro.sonic.esb.service.connect.security.feature;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.interceptor.SonicConnectSecurityInInterceptor;
import com.galletro.sonic.esb.service.connect.security.interceptor.SpringSecurityCleanupInInterceptor;

import org.apache.cxf.Bus;
import org.apache.cxf.feature.AbstractFeature;
import org.apache.cxf.interceptor.InterceptorProvider;
import org.springframework.security.AuthenticationManager;

/**
 * Provider that adds the inbound interceptors for Sonic Connect
 * Security.
 */
public class ServiceConnectInboundSecurity extends AbstractFeature
{
    private ServiceConnectInboundSecurityType mConfig;
    private AuthenticationManager mAuthenticationManager;

    public final void setServiceConnectInboundSecurityType(
        final ServiceConnectInboundSecurityType cfg)
    {
        mConfig = cfg;
    }

    public AuthenticationManager getAuthenticationManager()
    {
        return mAuthenticationManager;
    }

    public void setAuthenticationManager(final AuthenticationManager authenticationManager)
    {
        this.mAuthenticationManager = authenticationManager;
    }

    /**
     * Each call creates new interceptor instances, and adds the security interceptor to the list
     * before the cleanup interceptor.
     */
    protected void initializeProvider(final InterceptorProvider provider,
        final Bus bus)
    {
        SonicConnectSecurityInInterceptor in = new SonicConnectSecurityInInterceptor(mConfig,
            mAuthenticationManager, bus);
        provider.getInInterceptors().add(in);

        // Second interceptor for Spring Security cleanup
        SpringSecurityCleanupInInterceptor springCleanup = new SpringSecurityCleanupInInterceptor(mConfig, bus);
        provider.getInInterceptors().add(springCleanup);
    }
}
