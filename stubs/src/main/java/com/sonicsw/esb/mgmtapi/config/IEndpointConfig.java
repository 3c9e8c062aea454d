// Stand-in for the ESB host API: an endpoint configuration: its connection and destination type; getAdapter gives the
// topic or queue view that matches the destination type.
package com.sonicsw.esb.mgmtapi.config;

public interface IEndpointConfig extends INamedConfig
{
    enum EndpointDestinationType { JMS_TOPIC, JMS_QUEUE }

    EndpointDestinationType JMS_TOPIC = EndpointDestinationType.JMS_TOPIC;
    EndpointDestinationType JMS_QUEUE = EndpointDestinationType.JMS_QUEUE;

    void setConnectionConfig(IConnectionConfig connection);

    void setDestinationType(EndpointDestinationType type);

    INamedConfig getAdapter();
}
