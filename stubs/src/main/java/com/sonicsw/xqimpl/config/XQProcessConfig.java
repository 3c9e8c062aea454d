// Stand-in for the ESB host API: the configuration of an ESB process: its name and entry endpoint.
package com.sonicsw.xqimpl.config;

public class XQProcessConfig
{
    private final String name;
    private final String entryEndpoint;

    public XQProcessConfig(String name, String entryEndpoint)
    {
        this.name = name;
        this.entryEndpoint = entryEndpoint;
    }

    public String getName()
    {
        return name;
    }

    public String getEntryEndpoint()
    {
        return entryEndpoint;
    }
}
