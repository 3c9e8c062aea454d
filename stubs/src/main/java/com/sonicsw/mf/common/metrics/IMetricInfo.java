// Stand-in for the ESB host API: what a metric is, as a metric's owner registers it with the container.
package com.sonicsw.mf.common.metrics;

public interface IMetricInfo
{
    IMetricIdentity getMetricIdentity();

    String getDescription();

    boolean isInstanceMetric();
}
