// Stand-in for the ESB host API: creates statistics that keep their values. Type 0 keeps the last value it is given, type 2
// adds up what it is given; with interval type 2 it gives the average of the values instead. Rate
// statistics (interval type 1) are kept as plain counts here. A statistic with providers asks them
// for a new sample each time it is read.
package com.sonicsw.mf.common.metrics.manager;

public final class StatisticsFactory
{
    private StatisticsFactory()
    {
    }

    public static IStatistic createStatistic(short type, boolean intervalBased, IStatisticProvider[] providers, short intervalType)
    {
        return new Statistic(type == 2, intervalType == 2, providers);
    }

    private static final class Statistic implements IStatistic, ISampledStatistic
    {
        private final boolean counter;
        private final boolean average;
        private final IStatisticProvider[] providers;
        private long value;
        private long updates;

        Statistic(boolean counter, boolean average, IStatisticProvider[] providers)
        {
            this.counter = counter;
            this.average = average;
            this.providers = providers == null ? new IStatisticProvider[0] : providers;
        }

        public synchronized void updateValue(long newValue)
        {
            value = counter ? value + newValue : newValue;
            updates++;
        }

        public synchronized long getCurrentValue()
        {
            for (IStatisticProvider provider : providers)
            {
                provider.updateStatistic(this);
            }
            return average ? (updates == 0 ? 0 : value / updates) : value;
        }

        public String toString()
        {
            return String.valueOf(getCurrentValue());
        }
    }
}
