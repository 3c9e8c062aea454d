/*
 * Lets a component receive the StatsCollector it reports processing events to.
 */
package com.galletro.sonic.esb.camel;

public interface StatsCollectorAware {

	void setStatsCollector(StatsCollector collector);
}
