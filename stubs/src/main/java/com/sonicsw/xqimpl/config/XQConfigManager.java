// Stand-in for the ESB host API: the container's configurations. Here one shared store that the container stand-in (or a
// test) fills; a lookup of a name that was never added throws.
package com.sonicsw.xqimpl.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XQConfigManager implements IXQConfigManager
{
    private static final XQConfigManager INSTANCE = new XQConfigManager();
    private final Map<String, Object> configs = new ConcurrentHashMap<>();

    public static XQConfigManager getInstance(Object container)
    {
        return INSTANCE;
    }

    public void addServiceConfig(XQServiceConfig config)
    {
        configs.put("service/" + config.getName(), config);
    }

    public void addProcessConfig(XQProcessConfig config)
    {
        configs.put("process/" + config.getName(), config);
    }

    public void addEndpointConfig(XQEndpointConfig config)
    {
        configs.put("endpoint/" + config.getName(), config);
    }

    private Object lookup(String key) throws XQConfigurationException
    {
        Object config = configs.get(key);
        if (config == null)
        {
            throw new XQConfigurationException("No configuration " + key);
        }
        return config;
    }

    public XQServiceConfig lookupServiceConfig(String name) throws XQConfigurationException
    {
        return (XQServiceConfig) lookup("service/" + name);
    }

    public XQProcessConfig lookupProcessConfig(String name) throws XQConfigurationException
    {
        return (XQProcessConfig) lookup("process/" + name);
    }

    public XQEndpointConfig lookupEndpointConfig(String name) throws XQConfigurationException
    {
        return (XQEndpointConfig) lookup("endpoint/" + name);
    }
}
