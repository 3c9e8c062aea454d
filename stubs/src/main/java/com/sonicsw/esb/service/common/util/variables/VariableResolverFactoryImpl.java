// Stand-in for the ESB host API: the registered variable resolvers, by scheme.
package com.sonicsw.esb.service.common.util.variables;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VariableResolverFactoryImpl
{
    private final Map<String, VariableResolver> resolvers = new ConcurrentHashMap<>();

    public void registerResolver(String scheme, VariableResolver resolver)
    {
        resolvers.put(scheme, resolver);
    }

    public VariableResolver getResolver(String scheme)
    {
        return resolvers.get(scheme);
    }
}
