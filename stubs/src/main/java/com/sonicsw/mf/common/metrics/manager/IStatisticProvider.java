// Stand-in for the ESB host API: gives a statistic its current value when the statistic is read.
package com.sonicsw.mf.common.metrics.manager;

public interface IStatisticProvider
{
    void updateStatistic(ISampledStatistic statistic);

    void resetStatistic(ISampledStatistic statistic);
}
