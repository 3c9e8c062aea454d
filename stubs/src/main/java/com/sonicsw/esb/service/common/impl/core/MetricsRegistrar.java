// Stand-in for the ESB host API: only the contract of an owner of instance metrics, which the container enables and
// disables by identity.
package com.sonicsw.esb.service.common.impl.core;

import com.sonicsw.mf.common.metrics.IMetricIdentity;
import com.sonicsw.mf.common.metrics.manager.IStatistic;

public final class MetricsRegistrar
{
    private MetricsRegistrar()
    {
    }

    public interface InstanceMetricCapable
    {
        IStatistic enableInstanceMetric(IMetricIdentity identity);

        void disableInstanceMetric(IMetricIdentity identity);
    }
}
