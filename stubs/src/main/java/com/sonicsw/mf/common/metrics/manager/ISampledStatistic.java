// Stand-in for the ESB host API: the statistic that a provider puts its sample into.
package com.sonicsw.mf.common.metrics.manager;

public interface ISampledStatistic
{
    void updateValue(long value);
}
