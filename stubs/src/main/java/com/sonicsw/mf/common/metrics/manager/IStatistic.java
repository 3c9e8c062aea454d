// Stand-in for the ESB host API: a metric's value; reading it asks its providers for their current sample first.
package com.sonicsw.mf.common.metrics.manager;

public interface IStatistic
{
    void updateValue(long value);

    long getCurrentValue();
}
