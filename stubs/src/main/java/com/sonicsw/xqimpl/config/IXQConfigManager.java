// Stand-in for the ESB host API: looks up service, process and endpoint configurations by name.
package com.sonicsw.xqimpl.config;

public interface IXQConfigManager
{
    XQServiceConfig lookupServiceConfig(String name) throws XQConfigurationException;

    XQProcessConfig lookupProcessConfig(String name) throws XQConfigurationException;

    XQEndpointConfig lookupEndpointConfig(String name) throws XQConfigurationException;
}
