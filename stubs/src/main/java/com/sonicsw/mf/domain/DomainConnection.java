// Stand-in for the ESB host API: how the client stand-ins reach the domain manager stand-in's store.
package com.sonicsw.mf.domain;

public final class DomainConnection
{
    private DomainConnection()
    {
    }

    /** Connects to the store of the domain manager at tcp://host:port (the first URL of a list that answers) */
    public static DomainStore connect(String urls)
    {
        Exception last = null;
        for (String url : urls.split(","))
        {
            String hostPort = url.trim().replace("tcp://", "");
            try
            {
                return (DomainStore) java.rmi.registry.LocateRegistry.getRegistry(hostPort.split(":")[0],
                    Integer.parseInt(hostPort.split(":")[1])).lookup(DomainStore.class.getSimpleName());
            }
            catch (Exception e)
            {
                last = e;
            }
        }
        throw new IllegalStateException("No domain manager at " + urls, last);
    }
}
