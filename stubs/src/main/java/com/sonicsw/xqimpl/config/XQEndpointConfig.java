// Stand-in for the ESB host API: the configuration of an endpoint: its name and parameters (destination, type, connection).
package com.sonicsw.xqimpl.config;

import com.sonicsw.xqimpl.util.XQParametersImpl;

public class XQEndpointConfig implements Cloneable
{
    private String name;
    private XQParametersImpl parameters = new XQParametersImpl();

    public XQEndpointConfig(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public XQParametersImpl getParameters()
    {
        return parameters;
    }

    public Object clone()
    {
        try
        {
            XQEndpointConfig copy = (XQEndpointConfig) super.clone();
            copy.parameters = new XQParametersImpl(parameters);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
