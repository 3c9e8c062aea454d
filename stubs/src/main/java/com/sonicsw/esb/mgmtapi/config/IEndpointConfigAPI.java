// Stand-in for the ESB host API: the endpoint and connection configurations of a domain.
package com.sonicsw.esb.mgmtapi.config;

public interface IEndpointConfigAPI
{
    IEndpointConfig getEndpoint(String name);

    IEndpointConfig createEndpoint(String name);

    void saveEndpoint(IEndpointConfig endpoint);

    void deleteEndpoint(String name);

    void importEndpoint(String xml, boolean overwrite);

    IConnectionConfig getConnectionConfig(String name);

    void importConnection(String xml, boolean overwrite);
}
