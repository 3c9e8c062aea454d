/*
 * Removes SOAP headers from a CXF header list using per-direction sets of header names. It also
 * removes headers addressed to the next role of any known SOAP version. The name sets are a union,
 * built on first use, of included rule objects and directly set in and out names. Headers that are
 * not SoapHeader instances are left in place.
 */
package com.galletro.sonic.esb.camel;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.camel.component.cxf.transport.header.SoapMessageHeaderFilter;
import org.apache.camel.spi.HeaderFilterStrategy.Direction;
import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.binding.soap.SoapVersion;
import org.apache.cxf.binding.soap.SoapVersionFactory;
import org.apache.cxf.headers.Header;

public class SonicSoapMessageHeaderFilter extends SoapMessageHeaderFilter{
    protected Set<SoapHeaderFilteringRules> includedFilteringRules;
    protected Set<String> inHeaderFilters;
    protected Set<String> outHeaderFilters;
    private SoapHeaderFilteringRules composedFilteringRules;

    public void filter(Direction direction, List<Header> headers) {
        if (headers == null) {
            return;
        }

        for (Iterator<Header> iterator = headers.iterator(); iterator.hasNext();) {
            Header header = iterator.next();
            if (!(header instanceof SoapHeader)) {
                continue;
            }
            final SoapHeader soapHeader = SoapHeader.class.cast(header);
            // The name compared is the header's QName in string form, {namespace}localPart, so set
            // entries must use that form. A name listed only for IN is kept on OUT.
            if (Direction.IN == direction && getInHeaderFilters().contains(soapHeader.getName().toString())
                || Direction.OUT == direction && getOutHeaderFilters().contains(soapHeader.getName().toString())) {
                // Removal goes through the iterator, so the list passed in must support removal.
                iterator.remove();
            } else {
                // Headers not removed by name are checked against every SOAP version's next role.
                // A header whose actor equals one is dropped; otherwise it stays.
                for (Iterator<SoapVersion> itv = SoapVersionFactory.getInstance().getVersions(); itv.hasNext();) {
                    SoapVersion version = itv.next();
                    if (soapHeader.getActor() != null && soapHeader.getActor().equals(version.getNextRole())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
     
	public Set<SoapHeaderFilteringRules> getIncludedFilteringRules() {
		return includedFilteringRules;
	}

	public void setIncludedFilteringRules(
		Set<SoapHeaderFilteringRules> includedFilteringRules) {
		this.includedFilteringRules = includedFilteringRules;
	}

	public Set<String> getInHeaderFilters() {
		// Returns the composed rules' own set, which the composing code itself adds into, so later
		// changes to it affect filtering.
		return getComposedFilteringRules().getInHeaderFilters();
	}

	public void setInHeaderFilters(Set<String> inHeaderFilters) {
		this.inHeaderFilters = inHeaderFilters;
	}

	public Set<String> getOutHeaderFilters() {
		return getComposedFilteringRules().getOutHeaderFilters();
	}

	public void setOutHeaderFilters(Set<String> outHeaderFilters) {
		this.outHeaderFilters = outHeaderFilters;
	}
    
	/**
	 * Built once on first use and then cached, so rules or filters set after the first filter()
	 * call have no effect. The result is the union of all included rules plus the single sets.
	 * Synchronized, so concurrent first calls all see the filled rules.
	 */
	private synchronized SoapHeaderFilteringRules getComposedFilteringRules() {
		if (composedFilteringRules == null) {
			composedFilteringRules = new SoapHeaderFilteringRules();
			// gather up included rules
			if (includedFilteringRules != null) {
				for (SoapHeaderFilteringRules rules : includedFilteringRules) {
					composedFilteringRules.getInHeaderFilters().addAll(
						rules.getInHeaderFilters());
					composedFilteringRules.getOutHeaderFilters().addAll(
						rules.getOutHeaderFilters());
				}
			}
			// add in the singly definitions
			if (inHeaderFilters != null) {
				composedFilteringRules.getInHeaderFilters().addAll(
					inHeaderFilters);
			}
			if (outHeaderFilters != null) {
				composedFilteringRules.getOutHeaderFilters().addAll(
					outHeaderFilters);
			}
		}
		return composedFilteringRules;
	}
}
