// Stand-in for the ESB host API: the value of one mapped parameter of an invocation; keeps what it is given.
package com.sonicsw.esb.process.mapping;

public class ParameterValue
{
    private final String parameterName;
    private Object value;

    public ParameterValue(String parameterName, Object value)
    {
        this.parameterName = parameterName;
        this.value = value;
    }

    public String getParameterName()
    {
        return parameterName;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }
}
