/*
 * Links one MBean to the component context's notifications. registerNotifications(server, name)
 * stores the MBean once, then builds one forwarder per notification info. Each forwarder is
 * subscribed with a filter limited to that info's types and kept in a list. dispose unsubscribes
 * every kept forwarder and clears the stored MBean, after which a new MBean may be registered.
 */
package com.galletro.sonic.esbx.utilities.jmx;

import com.sonicsw.mf.common.IComponentContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Handles forwarding of JMX notifications from MBeans through the component context.
 */
public class JMXNotificationsHandler
{
	private Logger logger = Logger.getLogger(JMXNotificationsHandler.class);
	private MBeanServer beanServer;
	private ObjectName objectName;
	private IComponentContext componentContext;
	private List<JMXNotificationForwarder> notificationForwarders;
	private String serviceType;
	private String serviceName;
	public JMXNotificationsHandler(String serviceType, String serviceName, IComponentContext componentContext)
	{
		this.notificationForwarders = new LinkedList<JMXNotificationForwarder>();
		this.componentContext = componentContext;
		this.serviceName = serviceName;
		this.serviceType = serviceType;
	}

	public void registerNotifications(MBeanServer beanServer, ObjectName objectName)
		throws MBeanException
	{
		// A non-null beanServer marks an MBean as already set, so a second registration without
		// dispose in between is rejected.
		if (this.beanServer != null)
		{
			throw new MBeanException(new Exception("MBean already set"));
		}
		this.beanServer = beanServer;
		this.objectName = objectName;
		registerNotifications();
	}

	public void dispose()
	{
		for (JMXNotificationForwarder forwarder : notificationForwarders)
		{
			try
			{
				// Each removal is attempted separately, and a failure is only logged, so the
				// remaining forwarders are still removed.
				beanServer.removeNotificationListener(objectName, forwarder);
			}
			catch (Exception exc)
			{
				logger.warn("Error removing notification forwarder", exc);
			}
		}
		notificationForwarders.clear();
		// Clearing beanServer is what lets registerNotifications(server, name) accept a new MBean.
		beanServer = null;
		objectName = null;
	}

	/**
	 * This relies on beanServer and objectName already being set. If they are not, the resulting
	 * NullPointerException surfaces wrapped in an MBeanException.
	 */
	public void registerNotifications()
		throws MBeanException
	{
		try
		{
			MBeanInfo beanInfo = beanServer.getMBeanInfo(objectName);
			MBeanNotificationInfo[] notificationInfos = beanInfo.getNotifications();
			for (MBeanNotificationInfo notificationInfo : notificationInfos)
			{
				JMXNotificationForwarder notificationForwarder = new JMXNotificationForwarder(serviceType, serviceName, componentContext, notificationInfo);
				// each forwarder takes only the types of its own info, so a notification is forwarded once
				final List<String> types = Arrays.asList(notificationInfo.getNotifTypes());
				NotificationFilter filter = notification -> types.contains(notification.getType());
				beanServer.addNotificationListener(objectName, notificationForwarder, filter, null);
				notificationForwarders.add(notificationForwarder);
			}
		}
		catch (Exception exc)
		{
			// Any failure is wrapped, including a dotless notification type rejected by a
			// forwarder. Forwarders subscribed before the failure remain in the list, so dispose
			// still removes them.
			throw new MBeanException(exc);
		}
	}
}
