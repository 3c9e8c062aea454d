// Stand-in for the ESB host API: a service configuration: its type and entry endpoint.
package com.sonicsw.esb.mgmtapi.config;

public interface IServiceConfig extends INamedConfig
{
    IServiceTypeConfig getServiceTypeConfig();
    void setEntryEndpointConfig(IEndpointConfig endpoint);
}
