/*
 * Turns one MBean attribute into a container metric. It reads the attribute's live value each time
 * it is sampled, instead of storing it. The constructor builds the metric name from the prefix and
 * the escaped attribute name. It then registers the metric one of two ways: as an instance metric
 * under the instance name, with no statistic, or as a plain metric with a statistic whose only
 * provider is this object. The container samples through updateStatistic, which calls getValue,
 * which queries the MBean server.
 */
package com.galletro.sonic.esbx.utilities.jmx;

import com.sonicsw.mf.common.metrics.IMetricIdentity;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.MetricsFactory;
import com.sonicsw.mf.common.metrics.manager.ISampledStatistic;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.mf.common.metrics.manager.IStatisticProvider;
import com.sonicsw.mf.common.metrics.manager.StatisticsFactory;
import com.sonicsw.xqimpl.service.XQContainer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Exposes a single readable MBean attribute as a metric.
 */
public class JMXMetric implements IStatisticProvider
{
	private static Logger logger = Logger.getLogger(JMXMetric.class);
	private final IMetricIdentity identity;
	private final IMetricInfo metric;
	private final IStatistic statistic;
	private final MBeanServer server;
	private final ObjectName objectName;
	private final boolean readable;
	private final String attributeName;
	private final boolean instanceMetric;

	public JMXMetric(MBeanServer server, ObjectName objectName, MBeanAttributeInfo attributeInfo, String prefix, String instanceName)
	{
		this.server = server;
		this.objectName = objectName;
		// A metric is an instance metric exactly when instanceName is neither null nor empty.
		this.instanceMetric = isInstanceMetric(instanceName);
		// For example, prefix "jvm" and attribute "Heap.Used" give "jvm.Heap-Used", because escape
		// turns the attribute's dot into a hyphen.
		this.identity = MetricsFactory.createMetricIdentity(createMetricName(attributeInfo, prefix));
		String description = attributeInfo.getDescription();
		this.metric = MetricsFactory.createMetricInfo(identity, (short) 0, description, null, instanceMetric, true, false, false, "");
		this.readable = attributeInfo.isReadable();
		this.attributeName = attributeInfo.getName();
		if (instanceMetric)
		{
			// Instance metrics keep no statistic here; JMXMetricsHandler calls createStatistic
			// each time the instance metric is enabled.
			this.statistic = null;
			XQContainer.registerInstanceMetric(metric, instanceName);
		}
		else
		{
			this.statistic = createStatistic();
			XQContainer.registerMetricInfo(metric, statistic);
		}
	}

	/**
	 * @return  true if the metric associated with the bean is an instance metric. 
	 */
	public boolean isInstanceMetric()
	{
		return instanceMetric;
	}
	
	/**
	 * @return an IStatistic object associated with the metric.
	 */
	public IStatistic createStatistic()
	{
		// Each call builds a new statistic with this object as its only provider, so sampling
		// reads the attribute through getValue.
		return StatisticsFactory.createStatistic((short) 0, false, new IStatisticProvider[] {this},
				(short) 0);
	}

	public IMetricInfo getMetricInfo()
	{
		return metric;
	}

	public IMetricIdentity getMetricIdentity()
	{
		return identity;
	}

	public void setValue(long value)
	{
		// The value is always read from the MBean attribute, so nothing is stored here.
	}

	public long getValue()
	{
		// Unreadable attributes report 0 without querying the server.
		if (!readable)
		{
			return 0L;
		}
		try
		{
			Object result = server.getAttribute(objectName, attributeName);
			if (result == null)
			{
				return 0L;
			}
			if (result instanceof Number)
			{
				return ((Number)result).longValue();
			}
			// Non-numeric values are parsed from their text. For example, a Boolean gives "true",
			// which makes parseLong throw; the exception is logged below and 0 is returned.
			return Long.parseLong(result.toString());
		}
		catch (Exception exc)
		{
			// Every failure ends in a logged error and 0, so sampling never throws from here.
			logger.error("Cannot read attribute " + attributeName + " on object " + objectName, exc);
		}
		return 0L;
	}

	public void updateStatistic(ISampledStatistic s)
	{
		s.updateValue(getValue());
	}

	public void resetStatistic(ISampledStatistic s)
	{
		// Because setValue stores nothing, a reset changes nothing; the next sample reads the
		// attribute again.
		setValue(0L);
	}
	
	private boolean isInstanceMetric(String instanceName)
	{
		return instanceName != null && !"".equals(instanceName);
	}
	
	private String createMetricName(MBeanAttributeInfo attributeInfo, String prefix)
	{
		StringBuilder metricName = new StringBuilder();
		if (prefix != null)
		{
			metricName.append(prefix);
			// This avoids a doubled dot: prefix "jvm." with attribute "Heap.Used" gives
			// "jvm.Heap-Used", not "jvm..Heap-Used".
			if (!prefix.endsWith("."))
			{
				metricName.append(".");
			}
		}
		metricName.append(Utils.escape(attributeInfo.getName()));
		return metricName.toString();
	}
	
}
