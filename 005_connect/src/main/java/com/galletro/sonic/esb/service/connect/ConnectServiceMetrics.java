/*
 * Keeps six request metrics for the Connect service. The constructor creates one metric info and
 * one Statistic holder per identity. The container turns a metric on with enableInstanceMetric,
 * which plugs a new IStatistic into the holder, and off with disableInstanceMetric, which unplugs
 * it. Endpoints report through the StatsCollector methods, which update the holders, and an update
 * to a metric that is turned off is dropped. Neither the holder map nor the info map changes after
 * construction.
 */
package com.galletro.sonic.esb.service.connect;

import com.galletro.sonic.esb.camel.StatsCollector;
import com.sonicsw.mf.common.metrics.IMetricIdentity;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.MetricsFactory;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.mf.common.metrics.manager.StatisticsFactory;
import com.sonicsw.xqimpl.service.InstanceMetricCapable;

import java.util.HashMap;
import java.util.Map;

public class ConnectServiceMetrics implements InstanceMetricCapable, StatsCollector {
    public static final IMetricIdentity AVERAGE_PROCESSING_TIME = MetricsFactory.createMetricIdentity("esb.connect.requests.AverageProcessingTime");
    public static final IMetricIdentity MESSAGES_RECEIVED = MetricsFactory.createMetricIdentity("esb.connect.requests.Received");
    public static final IMetricIdentity MESSAGES_RECEIVED_PER_SECOND = MetricsFactory.createMetricIdentity("esb.connect.requests.ReceivedPerSecond");
    public static final IMetricIdentity MESSAGES_RECEIVED_PER_MINUTE = MetricsFactory.createMetricIdentity("esb.connect.requests.ReceivedPerMinute");
    public static final IMetricIdentity MESSAGES_RECEIVED_PER_HOUR = MetricsFactory.createMetricIdentity("esb.connect.requests.ReceivedPerHour");
    public static final IMetricIdentity MESSAGES_FAULTED = MetricsFactory.createMetricIdentity("esb.connect.requests.Faulted");
    
    /**
     * Filled once in the constructor with one holder for each key of metricInfos.
     */
    private final Map<IMetricIdentity, Statistic> statistics;
    /**
     * Keyed by identity, so adding the same identity twice would keep only the last info.
     */
    private Map<IMetricIdentity, IMetricInfo> metricInfos = new HashMap<IMetricIdentity, IMetricInfo>();
    
    ConnectServiceMetrics()
    {
    	addInfo(createMetricInfo(MESSAGES_RECEIVED, (short) 0, "HTTP requests received."));
    	addInfo(createMetricInfo(AVERAGE_PROCESSING_TIME, (short) 5, "Average processing time off HTTP requests.", true, true, "milliseconds"));
    	addInfo(createMetricInfo(MESSAGES_RECEIVED_PER_SECOND, (short) 8, "HTTP requests received per second.", true, true, "requests per second"));
    	addInfo(createMetricInfo(MESSAGES_RECEIVED_PER_MINUTE, (short) 10, "HTTP requests received per minute.", true, true, "requests per minute"));
    	addInfo(createMetricInfo(MESSAGES_RECEIVED_PER_HOUR, (short) 12, "HTTP requests received per hour.", true, true, "requests per hour"));
    	addInfo(createMetricInfo(MESSAGES_FAULTED, (short) 0, "HTTP requests faulted."));
    	// Built from metricInfos, so each of the six identities added above has a holder, and the
    	// lookups in the StatsCollector methods find one.
    	this.statistics = new HashMap<IMetricIdentity, Statistic>();
    	for (IMetricIdentity id : metricInfos.keySet())
        {
            statistics.put(id, new Statistic());
        }
    }
    IMetricInfo[] getMetricInfos()
    {
        // The array follows HashMap order, so registration order is not fixed.
        return metricInfos.values().toArray(new IMetricInfo[0]);
    }
    
	/* (non-Javadoc)
	 * @see com.sonicsw.xqimpl.service.InstanceMetricCapable#enableInstanceMetric(com.sonicsw.mf.common.metrics.IMetricIdentity)
	 */
	public IStatistic enableInstanceMetric(IMetricIdentity metricId)
	{
		// metricId must be one of the six identities registered in the constructor, or holder is
		// null.
		Statistic holder = statistics.get(metricId);
		// Each enable creates a fresh statistic that replaces any earlier one, so values start
		// again from its initial state.
		IStatistic stat = createStatistic(metricId);
		holder.setTarget(stat);
		return stat;					
	}
	
	public void disableInstanceMetric(IMetricIdentity metricId)
	{
		Statistic holder = statistics.get(metricId);
		holder.unsetTarget();
	}

	/**
	 * Shorter form used for the two plain counters, which set no alert flags or units.
	 */
	private static IMetricInfo createMetricInfo(IMetricIdentity id, short valueType, String description)
	{
		return MetricsFactory.createMetricInfo(
			id, 
			valueType,
			description,
			null, 
			true,
			true);
	}

	private static IMetricInfo createMetricInfo(
		IMetricIdentity id, 
		short valueType,
		String description,		
		boolean supportsHighAlerts,
		boolean supportsLowAlerts,
		String units)
	{
		return MetricsFactory.createMetricInfo(
			id, 
			valueType,
			description,
			null, 
			true,
			true,
			supportsHighAlerts,
			supportsLowAlerts, 
			units);
	}

	private void addInfo(IMetricInfo info)
	{
		this.metricInfos.put(info.getMetricIdentity(), info);
	}
    
	private IStatistic createStatistic(IMetricIdentity metricId) 
	{
		IStatistic stat;
		// The three received-per-period identities share one kind of statistic, and the average
		// time identity gets another.
		if ((MESSAGES_RECEIVED_PER_SECOND.equals(metricId))
	       || (MESSAGES_RECEIVED_PER_MINUTE.equals(metricId))
	       || (MESSAGES_RECEIVED_PER_HOUR.equals(metricId))) 
		{
            // rate metrics
            stat = StatisticsFactory.createStatistic((short) 2, true, null, (short) 1);
		}
		else if (AVERAGE_PROCESSING_TIME.equals(metricId))
		{
			stat = StatisticsFactory.createStatistic((short) 2, true, null, (short) 2);								
		}    		
		else
		{
			// Reached by the received and faulted counters.
			stat = StatisticsFactory.createStatistic((short) 2, false, null, (short) 0);
		}
		return stat;
	}
	
    /**
     * Holds <code>Statistic</code> instance.
     */
    public class Statistic
    {
        /**
         * Null while the metric is turned off, which makes updates a no-op.
         */
        private IStatistic target;

        void setTarget(IStatistic statistic)
        {
            this.target = statistic;
        }

        void unsetTarget()
        {
            this.target = null;
        }

        public void updateValue(long value)
        {
        	// The field is read once into a local, so an unsetTarget between the check and the
        	// call cannot make it throw.
        	IStatistic stat = target; // snapshot the variable

            if (stat != null)
            {
                stat.updateValue(value);
            }
        }

        public void increment()
        {
            // Counters move by one per call.
            updateValue(1);
        }
        
    }

	/* (non-Javadoc)
	 * @see com.galletro.sonic.esb.camel.StatsCollector#processingStarts()
	 */
	public void processingStarts() {
		// Each started request counts toward the total and toward all three rates.
		statistics.get(MESSAGES_RECEIVED).increment();
		statistics.get(MESSAGES_RECEIVED_PER_SECOND).increment();
		statistics.get(MESSAGES_RECEIVED_PER_MINUTE).increment();
		statistics.get(MESSAGES_RECEIVED_PER_HOUR).increment();
	}

	/* (non-Javadoc)
	 * @see com.galletro.sonic.esb.camel.StatsCollector#processingEnds(long)
	 */
	public void processingEnds(long elapseTime) {
		// The elapsed time feeds the average statistic, whose info labels the value in
		// milliseconds.
		statistics.get(AVERAGE_PROCESSING_TIME).updateValue(elapseTime);
	}

	/* (non-Javadoc)
	 * @see com.galletro.sonic.esb.camel.StatsCollector#processingFaulted()
	 */
	public void processingFaulted() {
		// Counts one faulted request per call.
		statistics.get(MESSAGES_FAULTED).increment();
	}
	
}
