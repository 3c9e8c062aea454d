package com.galletro.sonic.esbx.utilities.jmx;

import com.sonicsw.esb.service.common.impl.core.MetricsRegistrar;
import com.sonicsw.mf.common.metrics.IMetricIdentity;
import com.sonicsw.mf.common.metrics.manager.IStatistic;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Handles the registration of an MBean's readable attributes as metrics.
 */
public class JMXMetricsHandler implements MetricsRegistrar.InstanceMetricCapable
{
	private static Logger					logger	= Logger.getLogger(JMXMetricsHandler.class);

	private Map<IMetricIdentity, JMXMetric>	instanceMetrics;

	public JMXMetricsHandler()
	{
		instanceMetrics = new HashMap<IMetricIdentity, JMXMetric>();
	}

	public void disableInstanceMetric(IMetricIdentity identity)
	{
	}

	/**
	 * Returns null for identities this handler did not register. Each call builds a new statistic
	 * over the same metric.
	 */
	public IStatistic enableInstanceMetric(IMetricIdentity identity)
	{
		JMXMetric metric = instanceMetrics.get(identity);
		if (metric == null)
		{
			return null;
		}
		return metric.createStatistic();
	}

	public boolean contains(IMetricIdentity identity)
	{
		return instanceMetrics.containsKey(identity);
	}
	/**
	 * @param server The MBean server holding the MBean to register
	 * @param objectName the object name to register.
	 * @param prefix the metric name prefix.
	 * @param instanceName the instance name, or null or empty for non-instance metrics.
	 * @throws MBeanException
	 */
	public void registerMetrics(MBeanServer server, ObjectName objectName, String prefix, String instanceName) throws MBeanException
	{
		try
		{
			MBeanInfo beanInfo = server.getMBeanInfo(objectName);
			MBeanAttributeInfo[] attributes = beanInfo.getAttributes();
			// Only readable attributes become metrics. Non-instance metrics are registered with
			// the container by the JMXMetric constructor and are not kept in this map.
			for (MBeanAttributeInfo attribute : attributes)
			{
				if (attribute.isReadable())
				{
					JMXMetric metric = new JMXMetric(server, objectName, attribute, prefix, instanceName);
					if (metric.isInstanceMetric())
					{
						IMetricIdentity identity = metric.getMetricIdentity();
						// A later attribute that escapes to the same identity replaces the earlier
						// entry.
						instanceMetrics.put(identity, metric);
						logger.debug("Registered instance metric: " + identity.getAbsoluteName());
					}
				}
			}
		}
		catch (Exception exc)
		{
			// Metrics created before the failure stay registered.
			throw new MBeanException(exc);
		}
	}
	
}
