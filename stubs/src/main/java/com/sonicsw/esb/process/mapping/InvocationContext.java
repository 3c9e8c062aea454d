// Stand-in for the ESB host API: the parameter mapping of one invocation (input, output and fault parameters); keeps what
// it is given.
package com.sonicsw.esb.process.mapping;

import com.sonicsw.xq.XQInvocationContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class InvocationContext implements XQInvocationContext
{
    private final Map<String, ParameterValueMap> faultParameters = new LinkedHashMap<>();
    private ParameterValueMap inputParameterValues;
    private ParameterValueMap outputParameterValues;

    public ParameterValueMap getInputParameterValues()
    {
        return inputParameterValues;
    }

    public void setInputParameterValues(ParameterValueMap values)
    {
        inputParameterValues = values;
    }

    public ParameterValueMap getOutputParameterValues()
    {
        return outputParameterValues;
    }

    public void setOutputParameterValues(ParameterValueMap values)
    {
        outputParameterValues = values;
    }

    public ParameterValueMap getFaultParameterValues(String faultName)
    {
        return faultParameters.get(faultName);
    }

    /**
     * Gives the map itself, so faults a caller puts in it are what getFaultParameterValues later
     * returns.
     */
    public Map<String, ParameterValueMap> getFaultParameterMap()
    {
        return faultParameters;
    }
}
