// Stand-in for the ESB host API: a service that owns instance metrics; the same contract as MetricsRegistrar's.
package com.sonicsw.xqimpl.service;

import com.sonicsw.esb.service.common.impl.core.MetricsRegistrar;

public interface InstanceMetricCapable extends MetricsRegistrar.InstanceMetricCapable
{
}
