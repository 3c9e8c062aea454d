package com.galletro.sonic.esb.service.connect.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each ${key} of a text by the key's value in the properties. Keys the properties do not
 * hold (such as Camel's ${body}) and a null text stay as they are.
 */
public class DefaultPropertySubstitutionStrategy implements PropertySubstitutionStrategy {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

    public String substitute(Map props, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer answer = new StringBuffer();
        while (matcher.find()) {
            Object value = props.get(matcher.group(1));
            matcher.appendReplacement(answer, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(answer);
        return answer.toString();
    }
}
