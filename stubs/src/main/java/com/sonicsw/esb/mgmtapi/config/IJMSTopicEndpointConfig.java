// Stand-in for the ESB host API: the JMS topic view of an endpoint.
package com.sonicsw.esb.mgmtapi.config;

public interface IJMSTopicEndpointConfig extends INamedConfig
{
    void setDestinationName(String name);
    void setPriority(int priority);
    void setConcurrentDurable(boolean concurrentDurable);
}
