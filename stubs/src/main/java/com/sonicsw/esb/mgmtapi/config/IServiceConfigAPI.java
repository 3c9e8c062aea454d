// Stand-in for the ESB host API: the service configurations and service types of a domain.
package com.sonicsw.esb.mgmtapi.config;

public interface IServiceConfigAPI
{
    IServiceConfig getServiceConfig(String name);

    IServiceTypeConfig getServiceType(String name);

    String exportService(String name);

    void importService(String xml, boolean overwrite);

    void importServiceType(String xml, boolean overwrite);

    void importServiceProperties(String name, String properties);

    IServiceConfig createServiceConfig(String name, String serviceType);

    void saveService(IServiceConfig service);

    void deleteServiceConfig(String name);
}
