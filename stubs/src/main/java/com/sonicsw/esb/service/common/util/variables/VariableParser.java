// Stand-in for the ESB host API: replaces the ${scheme:name} variables of a text.
package com.sonicsw.esb.service.common.util.variables;

public interface VariableParser
{
    void setVariableResolverFactory(VariableResolverFactoryImpl factory);

    String replaceAllVariables(String text);
}
