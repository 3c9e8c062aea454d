// Stand-in for the ESB host API: one config bean: a broker or cluster bean with its queues, or any other bean. A change
// waits in its factory until the factory commits.
package com.sonicsw.ma.mgmtapi.config;

import com.sonicsw.mf.domain.DomainManagerStandIn.BeanData;
import com.sonicsw.mq.mgmtapi.config.IBrokerBean;
import com.sonicsw.mq.mgmtapi.config.IClusterBean;
import com.sonicsw.mq.mgmtapi.config.IQueuesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ConfigBean implements IBrokerBean, IClusterBean, IQueuesBean, IQueuesBean.IQueuesSetType
{
    private final MgmtBeanFactory factory;
    private final String name;
    private final BeanData data;

    ConfigBean(MgmtBeanFactory factory, String name, BeanData data)
    {
        this.factory = factory;
        this.name = name;
        this.data = data;
    }

    public MgmtBeanFactory getMgmtBeanFactory()
    {
        return factory;
    }

    public String getConfigBeanName()
    {
        return name;
    }

    /**
     * In this stub the queues bean and its queue set are this same object, so queues live in this
     * bean's own data under "queues" and are written back under this bean's name; the host's
     * management API gives them a bean of their own.
     */
    public IQueuesBean getQueuesBean()
    {
        return this;
    }

    public IQueuesSetType getQueues()
    {
        return this;
    }

    @SuppressWarnings("unchecked")
    private TreeMap<String, Attributes> queues()
    {
        return (TreeMap<String, Attributes>) data.attributes.computeIfAbsent("queues", k -> new TreeMap<String, Attributes>());
    }

    public IQueueAttributes getQueue(String queueName) throws MgmtException
    {
        IQueueAttributes queue = queues().get(queueName);
        if (queue == null)
        {
            throw new MgmtException("No queue " + queueName);
        }
        return queue;
    }

    public IQueueAttributes createQueue()
    {
        return new Attributes();
    }

    public void addQueue(String queueName, IQueueAttributes queue)
    {
        queues().put(queueName, (Attributes) queue);
        factory.changed(name, data);
    }

    public List<String> getKeyNames()
    {
        return new ArrayList<>(queues().keySet());
    }

    /** The attributes of one queue */
    static final class Attributes implements IQueueAttributes, java.io.Serializable
    {
        private static final long serialVersionUID = 1L;
        private String queueName;
        private int saveThreshold;
        private int maxSize;
        private boolean global;
        private boolean readExclusive;

        public void setQueueName(String queueName)
        {
            this.queueName = queueName;
        }

        public void setQueueSaveThreshold(int saveThreshold)
        {
            this.saveThreshold = saveThreshold;
        }

        public void setQueueMaxSize(int maxSize)
        {
            this.maxSize = maxSize;
        }

        public void setGlobal(boolean global)
        {
            this.global = global;
        }

        public void setReadExclusive(boolean readExclusive)
        {
            this.readExclusive = readExclusive;
        }
    }
}
