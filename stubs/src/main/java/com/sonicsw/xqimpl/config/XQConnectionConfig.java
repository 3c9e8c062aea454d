// Stand-in for the ESB host API: the configuration of a JMS connection, by name.
package com.sonicsw.xqimpl.config;

public class XQConnectionConfig
{
    private final String name;

    public XQConnectionConfig(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
