// Stand-in for the ESB host API: where a management connector connects: the environment with ConnectionURLs (and the
// default user and password).
package com.sonicsw.mf.jmx.client;

import java.util.Hashtable;

public class JMSConnectorAddress
{
    private final Hashtable<String, String> env;

    public JMSConnectorAddress(Hashtable<String, String> env)
    {
        this.env = env;
    }

    public String getURLs()
    {
        return env.get("ConnectionURLs");
    }
}
