// Stand-in for the ESB host API: the management connection to a domain. Here it connects to the domain manager stand-in's
// store (DomainManagerStandIn).
package com.sonicsw.mf.jmx.client;

import com.sonicsw.mf.domain.DomainConnection;
import com.sonicsw.mf.domain.DomainStore;

public class JMSConnectorClient
{
    private DomainStore store;

    public void setRequestTimeout(long timeout)
    {
    }

    public void connect(JMSConnectorAddress address, long timeout)
    {
        store = DomainConnection.connect(address.getURLs());
    }

    public void disconnect()
    {
        store = null;
    }

    /** The connected store; IllegalStateException when not connected */
    public DomainStore getStore()
    {
        if (store == null)
        {
            throw new IllegalStateException("Not connected");
        }
        return store;
    }
}
