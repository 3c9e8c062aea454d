// Stand-in for the ESB host API: the name of a metric; two identities with one name are equal.
package com.sonicsw.mf.common.metrics;

public interface IMetricIdentity
{
    String getAbsoluteName();
}
