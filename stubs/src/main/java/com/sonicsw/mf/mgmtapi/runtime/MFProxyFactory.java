// Stand-in for the ESB host API: creates the runtime proxies of a domain; here they ask the domain manager stand-in. An
// agent's object name is DOMAIN.CONTAINER:ID=AGENT.
package com.sonicsw.mf.mgmtapi.runtime;

import com.sonicsw.mf.jmx.client.JMSConnectorClient;

import java.rmi.RemoteException;

import javax.management.ObjectName;

public final class MFProxyFactory
{
    private MFProxyFactory()
    {
    }

    public static IAgentManagerProxy createAgentManagerProxy(JMSConnectorClient client, ObjectName name)
    {
        return () -> {
            try
            {
                return client.getStore().getCollectiveState();
            }
            catch (RemoteException e)
            {
                throw new IllegalStateException(e);
            }
        };
    }

    public static IAgentProxy createAgentProxy(JMSConnectorClient client, ObjectName name)
    {
        String domainAndContainer = name.getDomain();
        String container = domainAndContainer.substring(domainAndContainer.indexOf('.') + 1);
        return () -> {
            try
            {
                return client.getStore().getFaultTolerantState(container);
            }
            catch (RemoteException e)
            {
                throw new IllegalStateException(e);
            }
        };
    }
}
