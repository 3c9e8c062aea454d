// Stand-in for the ESB host API: the directory service of a domain, reached through a connector.
package com.sonicsw.mf.jmx.client;

import javax.management.ObjectName;

public class DirectoryServiceProxy
{
    private final JMSConnectorClient client;

    public DirectoryServiceProxy(JMSConnectorClient client, ObjectName name)
    {
        this.client = client;
    }

    public JMSConnectorClient getConnectorClient()
    {
        return client;
    }
}
