package com.galletro.sonic.utilities.mq.admin;

import com.sonicsw.ma.mgmtapi.config.MgmtException;
import com.sonicsw.mq.mgmtapi.config.IBrokerBean;
import com.sonicsw.mq.mgmtapi.config.IClusterBean;
import com.sonicsw.mq.mgmtapi.config.IQueuesBean;

import java.util.List;

public class QueueAdmin extends MQAdmin
{
    /**
     * Default save threshold, 32 * 48 = 1536.
     */
    private static final int DEFAULT_QUEUE_SAVE_THRESHOLD = (32 * 48);
    private static final int DEFAULT_QUEUE_MAX_SIZE = 1000;
    private static final boolean DEFAULT_QUEUE_GLOBAL = true;
    private static final boolean DEFAULT_QUEUE_READ_EXCLUSIVE = false;

    public QueueAdmin(String _domainName, String _domainUrl, String _username, String _password,
                      int _timeout)
    {
        super(_domainName, _domainUrl, _username, _password, _timeout);
    }

    /**
     * The path is tried as a broker first, then as a cluster. A null argument takes the matching
     * default. Does nothing if the queue already exists.
     */
    public void createQueue(String _brokerOrClusterPath, String _queueName, Integer _saveThreshold,
                            Integer _maxSize, Boolean _global, Boolean _readExclusive)
            throws MgmtException
    {
        IQueuesBean.IQueuesSetType queues;

        // First, try to find the specified sub-container as a Broker -----------------------------
        try
        {
            IBrokerBean broker = domain.getBrokerBean(_brokerOrClusterPath);
            queues = broker.getQueuesBean().getQueues();
        }

        // If the Broker look-up failed, try to find the sub-container as a Cluster ----------------
        catch(MgmtException e1)
        {
            // Reached on any broker lookup failure, so a path naming a cluster always takes this
            // route.
            try
            {
                IClusterBean cluster = domain.getClusterBean(_brokerOrClusterPath);
                queues = cluster.getQueuesBean().getQueues();
            }
            catch(MgmtException e)
            {
                // Neither lookup's original exception is kept; only the path is reported.
                throw(new MgmtException("Could not find Broker or Cluster at: " +
                                        _brokerOrClusterPath));
            }
        }

        // Build the Queue definition -------------------------------------------------------------
        try
        {
            // Try to retrieve the Queue (if it does not exist an exception will be thrown) --------
            queues.getQueue(_queueName);
        }
        catch(MgmtException e)
        {
            // If the Queue does not exist, create a new Queue definition ---------------------
            IQueuesBean.IQueueAttributes queue = queues.createQueue();

            // Set the Name -------------------------------------------------------------------
            queue.setQueueName(_queueName);

            // Set the Save Threshold ---------------------------------------------------------
            queue.setQueueSaveThreshold((_saveThreshold != null) ? _saveThreshold
                                                                     : DEFAULT_QUEUE_SAVE_THRESHOLD);

            // Set the Maximum Size -----------------------------------------------------------
            queue.setQueueMaxSize((_maxSize != null) ? _maxSize
                                                         : DEFAULT_QUEUE_MAX_SIZE);

            // Set the Global attribute -------------------------------------------------------
            queue.setGlobal((_global != null) ? _global
                                                  : DEFAULT_QUEUE_GLOBAL);

            // Set the Read-Exclusive attribute -----------------------------------------------
            queue.setReadExclusive((_readExclusive != null) ? _readExclusive
                                                                : DEFAULT_QUEUE_READ_EXCLUSIVE);

            queues.addQueue(_queueName, queue);

            // Commit runs only when a new queue was added. An existing queue keeps its attributes
            // even when different values are passed.
            domain.commit();
        }
    }

    public List<String> getQueues(String _brokerOrClusterPath) throws MgmtException
    {
        IQueuesBean.IQueuesSetType queues;

        // First, try to find the specified sub-container as a Broker -----------------------------
        try
        {
            IBrokerBean broker = domain.getBrokerBean(_brokerOrClusterPath);
            queues = broker.getQueuesBean().getQueues();
        }

        // If the Broker look-up failed, try to find the sub-container as a Cluster ----------------
        catch(MgmtException e1)
        {
            // Unlike createQueue, a failure here propagates the cluster lookup's own
            // MgmtException.
            IClusterBean cluster = domain.getClusterBean(_brokerOrClusterPath);
            queues = cluster.getQueuesBean().getQueues();
        }

        // Returns the key names, which are the names queues were added under in createQueue.
        return queues.getKeyNames();
    }
}
