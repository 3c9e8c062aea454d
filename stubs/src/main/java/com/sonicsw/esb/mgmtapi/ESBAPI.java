// Stand-in for the ESB host API: the ESB configurations of a domain (services, service types and their properties,
// endpoints, connections, processes), kept in sections of the domain manager stand-in as their
// XML text. An import reads the name from the XML and keeps an existing configuration of that
// name unless told to overwrite.
package com.sonicsw.esb.mgmtapi;

import com.sonicsw.esb.mgmtapi.config.ConfigElement;
import com.sonicsw.esb.mgmtapi.config.IConnectionConfig;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfig;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfigAPI;
import com.sonicsw.esb.mgmtapi.config.INamedConfig;
import com.sonicsw.esb.mgmtapi.config.IProcessConfig;
import com.sonicsw.esb.mgmtapi.config.IProcessConfigAPI;
import com.sonicsw.esb.mgmtapi.config.IServiceConfig;
import com.sonicsw.esb.mgmtapi.config.IServiceConfigAPI;
import com.sonicsw.esb.mgmtapi.config.IServiceTypeConfig;
import com.sonicsw.mf.domain.DomainStore;

import java.rmi.RemoteException;

public class ESBAPI implements IServiceConfigAPI, IEndpointConfigAPI, IProcessConfigAPI
{
    private DomainStore store;

    ESBAPI(DomainStore store)
    {
        this.store = store;
    }

    public IServiceConfigAPI getServiceConfigAPI()
    {
        return this;
    }

    public IEndpointConfigAPI getEndpointConfigAPI()
    {
        return this;
    }

    public IProcessConfigAPI getProcessConfigAPI()
    {
        return this;
    }

    /**
     * This only drops the store reference; any later call on this object fails with a
     * NullPointerException.
     */
    public void dispose()
    {
        store = null;
    }

    /** A call to the domain manager stand-in's store */
    private interface StoreCall<T>
    {
        T run() throws RemoteException;
    }

    private static <T> T call(StoreCall<T> storeCall)
    {
        try
        {
            return storeCall.run();
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String xml(String section, String name)
    {
        return call(() -> (String) store.get(section, name));
    }

    private ConfigElement config(String section, String name)
    {
        String xml = xml(section, name);
        return xml == null ? null : ConfigElement.parse(xml);
    }

    private void save(String section, INamedConfig config)
    {
        put(section, config.getName(), config.toXML());
    }

    private void put(String section, String name, String value)
    {
        call(() -> {
            store.put(section, name, value);
            return null;
        });
    }

    private void remove(String section, String name)
    {
        call(() -> store.remove(section, name));
    }

    private void importXML(String section, String xml, boolean overwrite)
    {
        String name = ConfigElement.parse(xml).getName();
        if (overwrite || xml(section, name) == null)
        {
            put(section, name, xml);
        }
    }

    public IServiceConfig getServiceConfig(String name)
    {
        return config("services", name);
    }

    public IServiceTypeConfig getServiceType(String name)
    {
        return config("serviceTypes", name);
    }

    public String exportService(String name)
    {
        return xml("services", name);
    }

    public void importService(String xml, boolean overwrite)
    {
        importXML("services", xml, overwrite);
    }

    public void importServiceType(String xml, boolean overwrite)
    {
        importXML("serviceTypes", xml, overwrite);
    }

    /**
     * The properties text is stored as given, with no parsing and no check that the named service
     * exists.
     */
    public void importServiceProperties(String name, String properties)
    {
        put("serviceProperties", name, properties);
    }

    public IServiceConfig createServiceConfig(String name, String serviceType)
    {
        return ConfigElement.parse(new ConfigElement("service", name).toXML().replace("/>", " type=\"" + serviceType + "\"/>"));
    }

    public void saveService(IServiceConfig service)
    {
        save("services", service);
    }

    public void deleteServiceConfig(String name)
    {
        remove("services", name);
    }

    public IEndpointConfig getEndpoint(String name)
    {
        return config("endpoints", name);
    }

    public IEndpointConfig createEndpoint(String name)
    {
        return new ConfigElement("endpoint", name);
    }

    public void saveEndpoint(IEndpointConfig endpoint)
    {
        save("endpoints", endpoint);
    }

    public void deleteEndpoint(String name)
    {
        remove("endpoints", name);
    }

    public void importEndpoint(String xml, boolean overwrite)
    {
        importXML("endpoints", xml, overwrite);
    }

    public IConnectionConfig getConnectionConfig(String name)
    {
        return config("connections", name);
    }

    public void importConnection(String xml, boolean overwrite)
    {
        importXML("connections", xml, overwrite);
    }

    public IProcessConfig getProcess(String name)
    {
        return config("processes", name);
    }

    public String exportProcess(String name)
    {
        return xml("processes", name);
    }

    public void importProcess(String xml, boolean overwrite)
    {
        importXML("processes", xml, overwrite);
    }
}
