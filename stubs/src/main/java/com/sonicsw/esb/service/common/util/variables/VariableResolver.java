// Stand-in for the ESB host API: resolves the names of one scheme in ${scheme:name} variables.
package com.sonicsw.esb.service.common.util.variables;

public interface VariableResolver
{
    String getScheme();

    /** The value of the name, or null when it has none */
    String resolve(String name);
}
