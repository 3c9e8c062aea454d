// Stand-in for the ESB host API: an address by name and type; the type names are ENDPOINT, SERVICE and PROCESS.
package com.sonicsw.xqimpl.common;

import com.sonicsw.xq.XQAddress;

public abstract class XQAbstractAddressImpl implements XQAddress
{
    private static final String[] TYPES = {"ENDPOINT", "SERVICE", "PROCESS"};
    private final String name;
    private final int type;

    protected XQAbstractAddressImpl(String name, int type)
    {
        this.name = name;
        this.type = type;
    }

    public static int getTypeAsInt(String typeName)
    {
        for (int i = 0; i < TYPES.length; i++)
        {
            if (TYPES[i].equals(typeName))
            {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown address type " + typeName);
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    public String toString()
    {
        return TYPES[type] + ":" + name;
    }
}
