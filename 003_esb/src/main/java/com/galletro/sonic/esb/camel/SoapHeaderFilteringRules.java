/*
 * Holds two sets of SOAP header names, one for each direction; both start empty, and the setters
 * turn null into a new empty set, so the getters never return null.
 */
package com.galletro.sonic.esb.camel;

import java.util.HashSet;
import java.util.Set;

/**
 * Names, in the form {namespace}local, of the SOAP headers to filter in each direction.
 */
public class SoapHeaderFilteringRules {

    private Set<String> inHeaderFilters = new HashSet<String>();
    private Set<String> outHeaderFilters = new HashSet<String>();

    public Set<String> getInHeaderFilters() {
        // Returns the field itself, not a copy, so names a caller adds to it become filter rules
        // at once.
        return inHeaderFilters;
    }

    public void setInHeaderFilters(Set<String> inHeaderFilters) {
        this.inHeaderFilters = inHeaderFilters == null ? new HashSet<String>() : inHeaderFilters;
    }

    public Set<String> getOutHeaderFilters() {
        return outHeaderFilters;
    }

    public void setOutHeaderFilters(Set<String> outHeaderFilters) {
        this.outHeaderFilters = outHeaderFilters == null ? new HashSet<String>() : outHeaderFilters;
    }
}
