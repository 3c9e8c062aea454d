// Stand-in for the ESB host API: the quality of service of an endpoint.
package com.sonicsw.esb.mgmtapi.config;

public interface IQos
{
    enum QOSLevel { BEST_EFFORT, AT_LEAST_ONCE, EXACTLY_ONCE }

    QOSLevel BEST_EFFORT = QOSLevel.BEST_EFFORT;
}
