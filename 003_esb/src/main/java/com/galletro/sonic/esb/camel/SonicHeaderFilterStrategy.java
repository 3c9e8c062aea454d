/*
 * Header filter for non-SOAP transports that starts from empty filters and patterns, then blocks a
 * fixed set of outbound Camel and HTTP headers. Names are kept both as given and in lower case, so
 * the entries match in either form. setInheritFiltersFrom merges another strategy's filter sets
 * and patterns into this one. The intrinsic sets are exposed through IntrinsicFilters, and the
 * inbound one stays empty here.
 */
package com.galletro.sonic.esb.camel;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.camel.support.DefaultHeaderFilterStrategy;

/**
 * A header filter implementation for non-SOAP related transports
 */
public class SonicHeaderFilterStrategy extends DefaultHeaderFilterStrategy implements IntrinsicFilters {

    protected DefaultHeaderFilterStrategy inheritFiltersFrom;
    private Set<String> inIntrinsicFilters;
    private Set<String> outIntrinsicFilters;
    /**
     * Field initializers run before the constructor body, so initialize() always sees true. A
     * later setCaseInsensitive call affects only later setInFilter/setOutFilter calls, not the
     * lower-case mode set in the constructor.
     */
    private boolean isCaseInsensitive = true;

    public SonicHeaderFilterStrategy() {
        initialize();
    }

    public DefaultHeaderFilterStrategy getInheritFiltersFrom() {
        return inheritFiltersFrom;
    }

    private void initialize() {
        // Clearing first removes whatever the superclass set up, so only the names added below are
        // filtered.
        getOutFilter().clear();
        getInFilter().clear();
        setOutFilterPattern((Pattern) null);
        setInFilterPattern((Pattern) null);
        
        if (isCaseInsensitive) {    
            setLowerCase(true);
        }
        inIntrinsicFilters = new HashSet<String>();
        outIntrinsicFilters = new HashSet<String>();
        addOutIntrinsicFilter("breadcrumbId");
        addOutIntrinsicFilter("CamelHttpResponseCode");
        addOutIntrinsicFilter("CamelCxfRsQueryMap");
        addOutIntrinsicFilter("CamelCxfRsUsingHttpAPI");
        addOutIntrinsicFilter("CamelCxfMessage");
        addOutIntrinsicFilter("operationNamespace");
        addOutIntrinsicFilter("Accept");
        // The overridden setOutFilter adds into the existing out filter rather than replacing it.
        // Each name goes in as given and lower-cased, e.g. "CamelHttpResponseCode" and
        // "camelhttpresponsecode".
        setOutFilter(outIntrinsicFilters);
    }

    public void setInheritFiltersFrom(DefaultHeaderFilterStrategy inheritFiltersFrom) {
        if (inheritFiltersFrom != null) {
            // A pattern is copied only when this strategy has none, so an own pattern wins. Filter
            // sets are added to the current ones, and the reference is stored even when null.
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

    
    public void setInFilter(Set<String> value) {
    	  if (value != null) {
    		  // In case-insensitive mode each name is stored lower-cased and, when different, also
    		  // as given: "Accept" becomes "accept" plus "Accept".
    		  if (!isCaseInsensitive) {
    			  getInFilter().addAll(value);
    		  }
    		  else {
    			  for (String filter : value) {
	              String lowercaseFilter = filter.toLowerCase(Locale.ENGLISH);
	              getInFilter().add(lowercaseFilter);
	               if (!filter.equals(lowercaseFilter)) {
	            	     getInFilter().add(filter);
	              }
    			  }
    		  }
    	  }
    }
    
    public void setOutFilter(Set<String> value) {
      	  if (value != null) {
      		  if (!isCaseInsensitive) {
      			  getOutFilter().addAll(value);
      		  }
      		  else {
      			  for (String filter : value) {
	              String lowercaseFilter = filter.toLowerCase(Locale.ENGLISH);
	              getOutFilter().add(lowercaseFilter);
	               if (!filter.equals(lowercaseFilter)) {
	            	     getOutFilter().add(filter);
	              }
      			  }
      		  }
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

    public void setCaseInsensitive(boolean isCaseInsensitive){
      this.isCaseInsensitive= isCaseInsensitive;    	
    }
    
    public boolean isCaseInsensitive(){
     return this.isCaseInsensitive;    	
    }
    
    /**
     * Stores the name as given and in lower case, so outbound entries match either form.
     */
    private void addOutIntrinsicFilter(String filter) {
        if (outIntrinsicFilters == null) {
            outIntrinsicFilters = new HashSet<String>();
        }
        outIntrinsicFilters.add(filter);
        
        String lowercaseFilter = filter.toLowerCase(Locale.ENGLISH);
        outIntrinsicFilters.add(lowercaseFilter);
        if (!filter.equals(lowercaseFilter)) {
            outIntrinsicFilters.add(filter);
        } 
    }

}
