// Stand-in for the ESB host API: the JMS queue view of an endpoint.
package com.sonicsw.esb.mgmtapi.config;

public interface IJMSQueueEndpointConfig extends INamedConfig
{
    void setDestinationName(String name);
    void setPriority(int priority);
}
