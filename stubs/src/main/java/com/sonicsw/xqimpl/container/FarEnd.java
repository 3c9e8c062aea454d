// Stand-in for the ESB host API: the rest of the ESB, as far as a hosted service reaches it. There is no other service or
// process here: the far end keeps each envelope that is dispatched to it, and answers each
// request with a copy of it (its headers and parts) that carries the string header
// StandInAnsweredBy, the name of the address or endpoint that was called. A dispatched message
// with a reply-to address gets that answer through Coordinator.deliver, under its correlation
// ID; a called endpoint returns it.
package com.sonicsw.xqimpl.container;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQAddressFactory;
import com.sonicsw.xq.XQDispatch;
import com.sonicsw.xq.XQEndpoint;
import com.sonicsw.xq.XQEndpointManager;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQQualityofService;
import com.sonicsw.xqimpl.envelope.XQAddressImpl;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FarEnd implements XQDispatch, XQEndpointManager, XQAddressFactory
{
    private final List<XQEnvelope> dispatched = new CopyOnWriteArrayList<>();

    public XQAddress createAddress(String name, int type)
    {
        return new XQAddressImpl(name, type);
    }

    public void dispatch(XQEnvelope envelope, XQQualityofService qualityOfService)
    {
        dispatched.add(envelope);
        XQMessage message = envelope.getMessage();
        if (message.getReplyTo() != null)
        {
            Iterator<XQAddress> addresses = envelope.getAddresses();
            String to = addresses.hasNext() ? addresses.next().getName() : "";
            Coordinator.getInstance().deliver(message.getReplyTo().getName(), answer(message, to));
        }
    }

    public XQEndpoint getEndpoint(final String name)
    {
        return new XQEndpoint()
        {
            public XQMessage call(XQMessage message, long timeout)
            {
                return answer(message, name);
            }
        };
    }

    /** The envelopes dispatched so far */
    public List<XQEnvelope> getDispatched()
    {
        return dispatched;
    }

    /** The answer to a request; a host that plays a particular service overrides it */
    protected XQMessage answer(XQMessage request, String answeredBy)
    {
        XQMessage reply = new XQMessage();
        for (Iterator<String> names = request.getHeaderNames(); names.hasNext();)
        {
            String name = names.next();
            reply.setHeaderValue(name, request.getHeaderValue(name));
        }
        for (int i = 0; i < request.getPartCount(); i++)
        {
            reply.addPart(request.getPart(i));
        }
        reply.setCorrelationId(request.getCorrelationId());
        reply.setStringHeader("StandInAnsweredBy", answeredBy);
        return reply;
    }
}
