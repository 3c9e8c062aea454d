/*
 * Callbacks that report when processing starts, ends with its processing time, or faults.
 */
package com.galletro.sonic.esb.camel;

public interface StatsCollector {
	
	void processingStarts();
	
	void processingEnds(long processingTime);
	
	void processingFaulted();
}
