// Stand-in for the ESB host API: registers temporary reply destinations. Here it keeps, per destination name, the handlers
// by correlation ID, and deliver() hands a reply that is sent to such a destination to the
// handler registered under the reply's correlation ID.
package com.sonicsw.xqimpl.container;

import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.service.asynch.IAXQMessageHandler;
import com.sonicsw.xqimpl.config.XQEndpointConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Coordinator
{
    private static final Coordinator INSTANCE = new Coordinator();
    private final Map<String, Map<String, IAXQMessageHandler>> destinations = new ConcurrentHashMap<>();

    public static Coordinator getInstance()
    {
        return INSTANCE;
    }

    public IRegistration registerTmpDestination(XQEndpointConfig config)
    {
        final Map<String, IAXQMessageHandler> handlers = new ConcurrentHashMap<>();
        destinations.put(config.getName(), handlers);
        return new IRegistration()
        {
            public void registerMessageHandler(String correlationId, IAXQMessageHandler handler)
            {
                handlers.put(correlationId, handler);
            }

            public void unRegisterMessageHandler(String correlationId)
            {
                handlers.remove(correlationId);
            }
        };
    }

    /** Hands the reply to the handler of its correlation ID; false when none is registered */
    public boolean deliver(String destination, XQMessage reply)
    {
        Map<String, IAXQMessageHandler> handlers = destinations.get(destination);
        IAXQMessageHandler handler = handlers == null || reply.getCorrelationId() == null
            ? null : handlers.get(reply.getCorrelationId());
        if (handler == null)
        {
            return false;
        }
        handler.handleMessage(reply);
        return true;
    }
}
