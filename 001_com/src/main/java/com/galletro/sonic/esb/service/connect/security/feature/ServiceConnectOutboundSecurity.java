/*
 * CXF feature that adds one outbound security interceptor, built from the configured outbound
 * settings and the bus. The configuration must be set before CXF calls initializeProvider.
 */
package com.galletro.sonic.esb.service.connect.security.feature;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectOutboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.interceptor.SonicConnectSecurityOutInterceptor;

import org.apache.cxf.Bus;
import org.apache.cxf.feature.AbstractFeature;
import org.apache.cxf.interceptor.InterceptorProvider;

/**
 * Provider that adds the outbound interceptor for Sonic Connect Security.
 */
public class ServiceConnectOutboundSecurity extends AbstractFeature
{
    private ServiceConnectOutboundSecurityType mConfig;

    public final void setServiceConnectOutboundSecurityType(
        final ServiceConnectOutboundSecurityType cfg)
    {
        mConfig = cfg;
    }

    public final ServiceConnectOutboundSecurityType getServiceConnectOutboundSecurityType()
    {
        return mConfig;
    }

    protected void initializeProvider(final InterceptorProvider provider,
        final Bus bus)
    {
        // The configuration is read at this moment; if it is still null, null is passed to the
        // interceptor.
        provider.getOutInterceptors().add(new SonicConnectSecurityOutInterceptor(mConfig, bus));
    }
}
