/*
 * CXF header filter strategy for SOAP transports that drops the superclass defaults and blocks
 * only four outbound headers. Lower-casing is switched off. setInheritFiltersFrom merges another
 * strategy's filter sets and patterns into this one. The intrinsic sets are exposed through
 * IntrinsicFilters, with the inbound one left empty.
 */
package com.galletro.sonic.esb.camel;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.camel.component.cxf.transport.header.CxfHeaderFilterStrategy;
import org.apache.camel.support.DefaultHeaderFilterStrategy;

public class SonicSoapHeaderFilterStrategy extends CxfHeaderFilterStrategy implements IntrinsicFilters {
    
    protected DefaultHeaderFilterStrategy inheritFiltersFrom;
    private Set<String> inIntrinsicFilters;
    private Set<String> outIntrinsicFilters;
    
    protected void initialize() {
        // The superclass setup runs first, so the clears that follow remove everything it added.
        super.initialize();

        getOutFilter().clear();
        getInFilter().clear();
        setOutFilterPattern((Pattern) null);
        setInFilterPattern((Pattern) null);
        setLowerCase(false);
        
        inIntrinsicFilters = new HashSet<String>();
        outIntrinsicFilters = new HashSet<String>();
        outIntrinsicFilters.add("breadcrumbId");
        outIntrinsicFilters.add("CamelCxfMessage");
        outIntrinsicFilters.add("operationNamespace");
        outIntrinsicFilters.add("Accept");
        // Copies the four names into the active out filter; the intrinsic set stays a separate
        // set.
        getOutFilter().addAll(outIntrinsicFilters);

    }
    
    public DefaultHeaderFilterStrategy getInheritFiltersFrom() {
        return inheritFiltersFrom;
    }

    public void setInheritFiltersFrom(DefaultHeaderFilterStrategy inheritFiltersFrom) {
        // A pattern is copied only when this strategy has none yet. Filter sets are added to the
        // current ones, and the reference is stored even when null.
        if (inheritFiltersFrom != null) {
            if (inheritFiltersFrom.getInFilterPattern() != null
                    && getInFilterPattern() == null) {
                setInFilterPattern(inheritFiltersFrom.getInFilterPattern());
            }
            if (inheritFiltersFrom.getOutFilterPattern() != null
                && getOutFilterPattern() == null) {
                setOutFilterPattern(inheritFiltersFrom.getOutFilterPattern());
            }

            setInFilter(inheritFiltersFrom.getInFilter());
            setOutFilter(inheritFiltersFrom.getOutFilter());

        }
        this.inheritFiltersFrom = inheritFiltersFrom;
    }

    /**
     * Names are added exactly as given, without the lower-case copies the non-SOAP strategy adds.
     */
    public void setInFilter(Set<String> value) {
    	  if (value != null) {
    		  getInFilter().addAll(value);
    	  }
    }

    public void setOutFilter(Set<String> value) {
        if (value != null) {
        	getOutFilter().addAll(value);
        }
    }
    
    @Override
    public Set<String> getInIntrinsicFilters() {
        return inIntrinsicFilters;
    }

    @Override
    public Set<String> getOutIntrinsicFilters() {
        return outIntrinsicFilters;
    }

}
