// Stand-in for the ESB host API: the mapped parameters of an invocation by name; keeps what it is given.
package com.sonicsw.esb.process.mapping;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterValueMap
{
    private final Map<String, ParameterValue> values = new LinkedHashMap<>();

    public void addParameterValue(ParameterValue value)
    {
        values.put(value.getParameterName(), value);
    }

    public ParameterValue getParameterValue(String name)
    {
        return values.get(name);
    }

    public Iterator<ParameterValue> getParameterValues()
    {
        return values.values().iterator();
    }
}
