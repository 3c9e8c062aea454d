package com.galletro.sonic.esb.camel;

import java.util.Set;

/**
 * The interface for containing the set of transport specific intrinsic
 * filters that can be utilized.
 *
 */
public interface IntrinsicFilters {

	/**
	 * Set of intrinsic filters for the transport on "in" messages
	 * 
	 * @return The inbound set of intrinsic filters for the transport.
	 */
	Set<String> getInIntrinsicFilters();

	/**
	 * Set of intrinsic filters for the transport on "out" messages
	 * 
	 * @return The outbound set of intrinsic filters for the transport.
	 */
	Set<String> getOutIntrinsicFilters();
}
