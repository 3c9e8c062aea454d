// Stand-in for the ESB host API: ${system:NAME} is the system property NAME.
package com.sonicsw.esb.service.common.util.variables;

public class SystemPropertyVariableResolver implements VariableResolver
{
    public String getScheme()
    {
        return "system";
    }

    public String resolve(String name)
    {
        return System.getProperty(name);
    }
}
