// Stand-in for the ESB host API: the queues of a broker or cluster.
package com.sonicsw.mq.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.MgmtException;

import java.util.List;

public interface IQueuesBean
{
    IQueuesSetType getQueues();

    interface IQueuesSetType
    {
        IQueueAttributes getQueue(String name) throws MgmtException;

        IQueueAttributes createQueue();

        void addQueue(String name, IQueueAttributes queue);

        List<String> getKeyNames();
    }

    interface IQueueAttributes
    {
        void setQueueName(String name);

        void setQueueSaveThreshold(int threshold);

        void setQueueMaxSize(int size);

        void setGlobal(boolean global);

        void setReadExclusive(boolean readExclusive);
    }
}
