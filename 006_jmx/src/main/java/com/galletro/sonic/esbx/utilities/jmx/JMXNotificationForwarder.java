/*
 * Bridges JMX notifications to component-context notifications. The constructor takes one MBean
 * notification info and registers each type it lists with the container. It splits each type at
 * its last dot into a category and a name. As a listener, each received notification is flattened
 * into string attributes: message, sequence, timestamp, source, user data, and service name and
 * type. These are sent as a new notification with the same category and name. A type without a dot
 * makes the constructor throw IllegalArgumentException.
 */
package com.galletro.sonic.esbx.utilities.jmx;

import com.sonicsw.mf.common.IComponentContext;
import com.sonicsw.mf.common.info.INotificationInfo;
import com.sonicsw.mf.common.info.InfoFactory;
import com.sonicsw.mf.common.runtime.INotification;
import com.sonicsw.xqimpl.service.XQContainer;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * <p>
 * Receives JMX notifications from an MBean and forwards them through the component context.
 */
public class JMXNotificationForwarder implements NotificationListener
{
	private IComponentContext componentContext;
	private String serviceType;
	private String serviceName;

	public JMXNotificationForwarder(String serviceType, String serviceName, IComponentContext componentContext, MBeanNotificationInfo notificationInfo)
	{
		this.componentContext = componentContext;
		this.serviceName = serviceName;
		this.serviceType = serviceType;
		String[] types = notificationInfo.getNotifTypes();
		String description = notificationInfo.getDescription();
		// Types are registered in order, so a dotless type stops registration of the types after
		// it.
		for (String type : types)
		{
			registerNotification(type, description);
		}
	}

	public void handleNotification(Notification notification, Object handback)
	{
		String type = notification.getType();
		String message = notification.getMessage();
		// Concatenating with "" turns the long sequence number and timestamp into decimal text.
		String sequenceNumber = "" + notification.getSequenceNumber();
		String timestamp = "" + notification.getTimeStamp();
		Object sourceObject = notification.getSource();
		// A null source or null user data becomes an empty string, but the message is stored as
		// returned, which may be null.
		String source = sourceObject == null ? "" : sourceObject.toString();
		Object userDataObject = notification.getUserData();
		String userData = userDataObject == null ? "" : userDataObject.toString();
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("Message", message);
		attributes.put("Sequence", sequenceNumber);
		attributes.put("Timestamp", timestamp);
		attributes.put("Source", source);
		attributes.put("User data", userData);
		attributes.put("Service name", serviceName);
		attributes.put("Service type", serviceType);
		sendNotification(type, attributes);
	}

	private void registerNotification(String type, String description)
	{
		// The split uses the last dot, so "jmx.attribute.change" gives category "jmx.attribute"
		// and name "change".
		int i = type.lastIndexOf('.');
		if (i < 0)
		{
			throw new IllegalArgumentException("Notification name must be of the form 'category.name'. Unable to determine category for: " + type);
		}
		String category = type.substring(0, i);
		String name = type.substring(i + 1);
		INotificationInfo notificationInfo = InfoFactory.createNotificationInfo((short) 2, category, name, description);
		XQContainer.addNotificationInfo(notificationInfo);
	}

	private void sendNotification(String type, Map<String, String> attributes)
	{
		// The split matches registerNotification. JMXNotificationsHandler filters notifications to
		// types already registered, and all of those contain a dot, so i is never negative here.
		int i = type.lastIndexOf('.');
		String category = type.substring(0, i);
		String name = type.substring(i + 1);
		INotification notification = componentContext.createNotification((short) 2, category, name, 2);
		for (Map.Entry<String, String> entry : attributes.entrySet())
		{
			notification.setAttribute(entry.getKey(), entry.getValue());
		}
		componentContext.sendNotification(notification);
	}
}
