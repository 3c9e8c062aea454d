// Stand-in for the ESB host API: collects the replies to one asynchronous request, up to the expected count.
package com.sonicsw.xq.service.asynch;

import com.sonicsw.xq.XQMessage;

public interface IAXQMessageHandler
{
    void setMessageCount(int count);

    void handleMessage(XQMessage message);

    void waitForComplete(long timeout) throws InterruptedException;

    boolean isComplete();

    XQMessage[] getResult();
}
