// Stand-in for the ESB host API: the headers of a message part; keeps what it is given.
package com.sonicsw.xq;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XQHeader
{
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setValue(String key, String value)
    {
        values.put(key, value);
    }

    public String getValue(String key)
    {
        return values.get(key);
    }

    public Iterator<String> getKeys()
    {
        return values.keySet().iterator();
    }
}
