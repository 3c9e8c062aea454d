// Stand-in for the ESB host API: replaces each ${scheme:name} of a text by what the resolver registered for the scheme
// gives; a variable whose scheme has no resolver, or whose name has no value, stays as it is.
package com.sonicsw.esb.service.common.util.variables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableParserImpl implements VariableParser
{
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^:}]+):([^}]*)\\}");
    private VariableResolverFactoryImpl factory;

    public void setVariableResolverFactory(VariableResolverFactoryImpl factory)
    {
        this.factory = factory;
    }

    public String replaceAllVariables(String text)
    {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer answer = new StringBuffer();
        while (matcher.find())
        {
            VariableResolver resolver = factory.getResolver(matcher.group(1));
            String value = resolver == null ? null : resolver.resolve(matcher.group(2));
            matcher.appendReplacement(answer, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(answer);
        return answer.toString();
    }
}
