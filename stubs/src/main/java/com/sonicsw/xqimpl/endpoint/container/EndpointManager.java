// Stand-in for the ESB host API: creates endpoint configurations for a destination of a JMS connection.
package com.sonicsw.xqimpl.endpoint.container;

import com.sonicsw.xq.XQParameters;
import com.sonicsw.xqimpl.config.XQEndpointConfig;

public class EndpointManager
{
    private static final EndpointManager INSTANCE = new EndpointManager();

    public static EndpointManager getInstance()
    {
        return INSTANCE;
    }

    public XQEndpointConfig createXQEndpointConfig(String name, String destination, String type, String connection)
    {
        XQEndpointConfig config = new XQEndpointConfig(name);
        config.getParameters().setParameter("destination", XQParameters.XQ_STRING, destination);
        config.getParameters().setParameter("type", XQParameters.XQ_STRING, type);
        config.getParameters().setParameter("connection", XQParameters.XQ_STRING, connection);
        return config;
    }
}
