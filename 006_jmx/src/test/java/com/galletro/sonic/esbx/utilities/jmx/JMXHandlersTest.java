/*
 * Tests the JMX bridge in both directions against a small standard MBean on the platform MBean
 * server. JMXMetricsHandler must turn the bean's attributes into container metrics that read the
 * bean live. JMXNotificationsHandler must announce the bean's notification types and forward each
 * emitted notification through an IComponentContext until it is disposed. A fresh Sample is
 * registered under a unique name before each test and unregistered after it. XQContainer is read
 * through static calls, so each test uses its own metric prefix to find its entries.
 */
package com.galletro.sonic.esbx.utilities.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sonicsw.mf.common.IComponentContext;
import com.sonicsw.mf.common.info.INotificationInfo;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.MetricsFactory;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.mf.common.runtime.INotification;
import com.sonicsw.xqimpl.service.XQContainer;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JMXHandlersTest {

    /**
     * Management interface of the standard MBean; JMX pairs it with Sample by the class name plus
     * "MBean", so each getter becomes a read-only attribute named without "get": Queue_Depth,
     * NumberText and FreeText.
     */
    public interface SampleMBean {
        int getQueue_Depth();

        String getNumberText();

        String getFreeText();
    }

    /**
     * Extends NotificationBroadcasterSupport so the tests can emit notifications with
     * sendNotification, and so the declared MBeanNotificationInfo types are what the notifications
     * handler finds to announce.
     */
    public static class Sample extends NotificationBroadcasterSupport implements SampleMBean {
        /**
         * Volatile and mutable so a test can change it after registration and check that the
         * metric reads the new value rather than a copy taken at registration.
         */
        volatile int depth = 3;

        public Sample() {
            // Declares two notification types: a custom one, "sample.alerts.Overflow", and the
            // standard attribute-change type, so forwarding is checked for both.
            super(new MBeanNotificationInfo(new String[] {"sample.alerts.Overflow"}, Notification.class.getName(), "queue overflow"),
                new MBeanNotificationInfo(new String[] {AttributeChangeNotification.ATTRIBUTE_CHANGE},
                    AttributeChangeNotification.class.getName(), "depth changed"));
        }

        public int getQueue_Depth() {
            return depth;
        }

        public String getNumberText() {
            return "42";
        }

        public String getFreeText() {
            return "many";
        }
    }

    /**
     * The platform server is shared by the whole JVM, so registration must be undone after each
     * test.
     */
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    private final Sample sample = new Sample();
    private ObjectName name;

    @Before
    public void register() throws Exception {
        // nanoTime makes the name unique per test, so a name left registered elsewhere in the JVM
        // cannot cause an InstanceAlreadyExistsException.
        name = new ObjectName("test:type=Sample,id=" + System.nanoTime());
        server.registerMBean(sample, name);
    }

    @After
    public void unregister() throws Exception {
        // Runs even when a test fails, so the next test's registration starts from a clean server.
        server.unregisterMBean(name);
    }

    /**
     * Finds a registered statistic by its absolute metric name through a linear scan of every
     * container metric; a missing name fails the test at once instead of returning null.
     */
    private static IStatistic metric(String metricName) {
        for (Map.Entry<IMetricInfo, IStatistic> entry : XQContainer.getMetrics().entrySet()) {
            if (entry.getKey().getMetricIdentity().getAbsoluteName().equals(metricName)) {
                return entry.getValue();
            }
        }
        throw new AssertionError("not registered: " + metricName);
    }

    @Test
    public void attributesBecomeLiveContainerMetrics() throws Exception {
        // The prefix has no trailing dot, yet the expected name is "jmx.live.Queue_Depth"; the
        // next test passes "jmx.inst." with a dot and expects the same single dot, so the handler
        // must join prefix and attribute with exactly one dot either way.
        new JMXMetricsHandler().registerMetrics(server, name, "jmx.live", null);
        IStatistic depth = metric("jmx.live.Queue_Depth");
        assertEquals(3, depth.getCurrentValue());
        // Proves the statistic queries the bean on each read: 3 before, 9 after this assignment,
        // with no re-registration.
        sample.depth = 9;
        assertEquals(9, depth.getCurrentValue());
        assertEquals(42, metric("jmx.live.NumberText").getCurrentValue());
        // Text attributes count as metrics too: "42" parses to 42, while "many" is expected to
        // read as 0.
        assertEquals(0, metric("jmx.live.FreeText").getCurrentValue());
    }

    @Test
    public void instanceMetricsAreEnabledThroughTheHandler() throws Exception {
        JMXMetricsHandler handler = new JMXMetricsHandler();
        // A non-null fourth argument registers the metrics as instance metrics, keyed in
        // XQContainer's instance map with that value.
        handler.registerMetrics(server, name, "jmx.inst.", "instance1");
        // Checks that the instance metric was recorded in the container's instance map.
        assertTrue(XQContainer.getInstanceMetrics().containsValue("instance1"));
        assertTrue(handler.contains(MetricsFactory.createMetricIdentity("jmx.inst.Queue_Depth")));
        IStatistic statistic = handler.enableInstanceMetric(MetricsFactory.createMetricIdentity("jmx.inst.Queue_Depth"));
        sample.depth = 5;
        assertEquals(5, statistic.getCurrentValue());
        // Enabling a metric the handler does not hold returns null rather than throwing.
        assertEquals(null, handler.enableInstanceMetric(MetricsFactory.createMetricIdentity("jmx.inst.Unknown")));
    }

    @Test
    public void escapeRules() {
        // Worked example of the escape rules as asserted: "heap.used%:max size" becomes
        // "Heap-UsedPercentage.MaxSize". The dot turns into "-", "%" into "Percentage", ":" into
        // ".", and the space is removed, with the first letter of each word capitalised.
        assertEquals("Heap-UsedPercentage.MaxSize", Utils.escape("heap.used%:max size"));
    }

    @Test
    public void notificationsAreForwardedUntilDisposed() throws Exception {
        final List<INotification> sent = new ArrayList<>();
        // Minimal context that records every sent notification and stores attributes in a plain
        // map, so the test can read exactly what the handler set.
        IComponentContext context = new IComponentContext() {
            public INotification createNotification(short subCategory, final String category, final String type, int severity) {
                final Map<String, Object> attributes = new HashMap<>();
                // Encodes the category and type given to createNotification, so the asserts can
                // see how the handler split the JMX notification type.
                attributes.put("type", category + "|" + type);
                return new INotification() {
                    public void setAttribute(String key, Object value) {
                        attributes.put(key, value);
                    }

                    public Map<String, Object> getAttributes() {
                        return attributes;
                    }
                };
            }

            public void sendNotification(INotification notification) {
                sent.add(notification);
            }
        };
        // The two strings are expected to come back as the "Service type" and "Service name"
        // attributes of each forwarded notification.
        JMXNotificationsHandler handler = new JMXNotificationsHandler("JMX_Type", "JMX_Service", context);
        handler.registerNotifications(server, name);

        // The handler must announce each declared type to the container; "sample.alerts.Overflow"
        // is expected as category "sample.alerts" and name "Overflow", split at the last dot.
        boolean announced = false;
        for (INotificationInfo info : XQContainer.getNotificationInfos()) {
            announced |= info.getCategory().equals("sample.alerts") && info.getName().equals("Overflow");
        }
        assertTrue(announced);

        // Sequence 7 and timestamp 1234 are chosen so the asserts below can check that both are
        // forwarded as decimal strings.
        Notification notification = new Notification("sample.alerts.Overflow", "src", 7, 1234L, "too deep");
        notification.setUserData("depth=10");
        sample.sendNotification(notification);
        assertEquals(1, sent.size());
        Map<String, Object> attributes = sent.get(0).getAttributes();
        assertEquals("sample.alerts|Overflow", attributes.get("type"));
        assertEquals("too deep", attributes.get("Message"));
        // Numeric JMX fields arrive as strings, so they are compared with "7" and "1234", not
        // numbers.
        assertEquals("7", attributes.get("Sequence"));
        assertEquals("1234", attributes.get("Timestamp"));
        assertNotNull(attributes.get("Source"));
        assertEquals("depth=10", attributes.get("User data"));
        assertEquals("JMX_Service", attributes.get("Service name"));
        assertEquals("JMX_Type", attributes.get("Service type"));
        // The standard type "jmx.attribute.change" splits at its last dot the same way, into
        // category "jmx.attribute" and type "change".
        sample.sendNotification(new AttributeChangeNotification("src", 9, 1235L, "deeper", "Queue_Depth", "int", 3, 10));
        assertEquals(2, sent.size());
        assertEquals("jmx.attribute|change", sent.get(1).getAttributes().get("type"));

        // Registering the same bean twice on one handler must be refused with an MBeanException.
        try {
            handler.registerNotifications(server, name);
            fail("a second registration must throw");
        } catch (MBeanException expected) {
        }

        // After dispose the listener is gone, so the next notification leaves the count at 2.
        handler.dispose();
        sample.sendNotification(new Notification("sample.alerts.Overflow", "src", 8, "again"));
        assertEquals(2, sent.size());
    }
}
