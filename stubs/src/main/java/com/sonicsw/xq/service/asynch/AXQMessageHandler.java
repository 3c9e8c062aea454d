// Stand-in for the ESB host API: collects the replies to one asynchronous request; complete when the expected count has
// arrived.
package com.sonicsw.xq.service.asynch;

import com.sonicsw.xq.XQMessage;

import java.util.ArrayList;
import java.util.List;

public class AXQMessageHandler implements IAXQMessageHandler
{
    private final List<XQMessage> messages = new ArrayList<>();
    private int count = 1;

    public synchronized void setMessageCount(int count)
    {
        this.count = count;
    }

    public synchronized void handleMessage(XQMessage message)
    {
        messages.add(message);
        notifyAll();
    }

    public synchronized void waitForComplete(long timeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        for (long left = timeout; !isComplete() && left > 0; left = end - System.currentTimeMillis())
        {
            wait(left);
        }
    }

    public synchronized boolean isComplete()
    {
        return messages.size() >= count;
    }

    public synchronized XQMessage[] getResult()
    {
        return messages.toArray(new XQMessage[0]);
    }
}
