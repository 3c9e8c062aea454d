// Stand-in for the ESB host API: a registered temporary destination, whose replies go to the handler registered under
// their correlation ID.
package com.sonicsw.xqimpl.container;

import com.sonicsw.xq.service.asynch.IAXQMessageHandler;

public interface IRegistration
{
    void registerMessageHandler(String correlationId, IAXQMessageHandler handler);

    void unRegisterMessageHandler(String correlationId);
}
