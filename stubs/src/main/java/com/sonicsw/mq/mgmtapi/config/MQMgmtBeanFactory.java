// Stand-in for the ESB host API: the messaging config beans of a domain (types MQ_BROKER, MQ_CLUSTER, ...).
package com.sonicsw.mq.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;
import com.sonicsw.ma.mgmtapi.config.MgmtException;

import java.util.List;

public class MQMgmtBeanFactory extends MgmtBeanFactory
{
    public IBrokerBean getBrokerBean(String name) throws MgmtException
    {
        return (IBrokerBean) getBean(name, "MQ_BROKER");
    }

    public IClusterBean getClusterBean(String name) throws MgmtException
    {
        return (IClusterBean) getBean(name, "MQ_CLUSTER");
    }

    public List<String> getBrokerBeanNames()
    {
        return getBeanNames("MQ_BROKER");
    }

    public List<String> getClusterBeanNames()
    {
        return getBeanNames("MQ_CLUSTER");
    }
}
