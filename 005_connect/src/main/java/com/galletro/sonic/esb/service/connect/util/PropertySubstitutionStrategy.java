package com.galletro.sonic.esb.service.connect.util;

import java.util.Map;

/**
 * Pluggable rule for producing the replacement string for a key from a property map.
 */
public interface PropertySubstitutionStrategy {    
    /**
    * Substitutes a value for a key in some input string.
    *
    * @param props
    * @param key
    */
    public String substitute(Map props, String key);
}
