// Stand-in for the ESB host API: the container's registry of metrics and notification kinds, and
// its default JMS connection. Here it keeps what is
// registered so that it can be shown; nothing is sent to a management console.
package com.sonicsw.xqimpl.service;

import com.sonicsw.mf.common.info.INotificationInfo;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.xqimpl.config.XQConnectionConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XQContainer
{
    private static final Map<IMetricInfo, IStatistic> METRICS = new LinkedHashMap<>();
    private static final Map<IMetricInfo, String> INSTANCE_METRICS = new LinkedHashMap<>();
    private static final List<INotificationInfo> NOTIFICATION_INFOS = new ArrayList<>();

    private static final XQConnectionConfig JMS_DEFAULT_CONNECTION = new XQConnectionConfig("JMS_Default_Connection");

    private XQContainer()
    {
    }

    /** The container's default JMS connection */
    public static XQConnectionConfig getJMSDefaultConnConfig()
    {
        return JMS_DEFAULT_CONNECTION;
    }

    public static synchronized void registerMetricInfo(IMetricInfo info, IStatistic statistic)
    {
        METRICS.put(info, statistic);
    }

    public static synchronized void registerInstanceMetric(IMetricInfo info, String instanceName)
    {
        INSTANCE_METRICS.put(info, instanceName);
    }

    public static synchronized void addNotificationInfo(INotificationInfo info)
    {
        NOTIFICATION_INFOS.add(info);
    }

    /** The metrics registered with a statistic */
    public static synchronized Map<IMetricInfo, IStatistic> getMetrics()
    {
        return new LinkedHashMap<>(METRICS);
    }

    /** The instance metrics, each with the instance name it was registered under */
    public static synchronized Map<IMetricInfo, String> getInstanceMetrics()
    {
        return new LinkedHashMap<>(INSTANCE_METRICS);
    }

    public static synchronized List<INotificationInfo> getNotificationInfos()
    {
        return new ArrayList<>(NOTIFICATION_INFOS);
    }
}
