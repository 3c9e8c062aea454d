// Stand-in for the ESB host API: a service's or endpoint's parameters, by name and type; an info is a parameter given by
// reference (a URL). Keeps what it is given.
package com.sonicsw.xqimpl.util;

import com.sonicsw.xq.XQParameterInfo;
import com.sonicsw.xq.XQParameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class XQParametersImpl implements XQParameters
{
    private final Map<String, Object> parameters;
    private final Map<String, String> infos;

    public XQParametersImpl()
    {
        parameters = new LinkedHashMap<>();
        infos = new LinkedHashMap<>();
    }

    public XQParametersImpl(XQParametersImpl other)
    {
        parameters = new LinkedHashMap<>(other.parameters);
        infos = new LinkedHashMap<>(other.infos);
    }

    /**
     * This stub ignores the type argument, so every type reads the same entry and an object is
     * returned as its toString(), whereas the ESB host also looks parameters up by type.
     */
    public String getParameter(String name, int type)
    {
        Object value = parameters.get(name);
        return value == null ? null : value.toString();
    }

    public String getParameter(String name, int type, String defaultValue)
    {
        String value = getParameter(name, type);
        return value == null ? defaultValue : value;
    }

    public boolean containsParameter(String name, int type)
    {
        return parameters.containsKey(name);
    }

    public Object getParameterObject(String name, int type)
    {
        return parameters.get(name);
    }

    public void setParameter(String name, int type, String value)
    {
        parameters.put(name, value);
    }

    public void setParameterObject(String name, int type, Object value)
    {
        parameters.put(name, value);
    }

    public void removeParameter(String name, int type)
    {
        parameters.remove(name);
    }

    public XQParameterInfo getInfo(String name, int type)
    {
        return new XQParameterInfo(infos.get(name));
    }

    public void setInfo(String name, int type, String value)
    {
        infos.put(name, value);
    }
}
