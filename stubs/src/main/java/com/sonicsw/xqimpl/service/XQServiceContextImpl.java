// Stand-in for the ESB host API: the context that the container hands a service, at init and for each message. It keeps
// the service's parameters, the incoming envelope, and the outgoing envelopes and faults that
// the service adds; what the service sends on into the ESB goes to the container's FarEnd
// unless another dispatcher is set.
package com.sonicsw.xqimpl.service;

import com.sonicsw.xq.XQAddressFactory;
import com.sonicsw.xq.XQDispatch;
import com.sonicsw.xq.XQEndpointManager;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQEnvelopeFactory;
import com.sonicsw.xq.XQInvocationContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageFactory;
import com.sonicsw.xq.XQProcessContext;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.util.XQParametersImpl;
import com.sonicsw.xqimpl.util.log.XQLogImpl;

import java.util.ArrayList;
import java.util.List;

public class XQServiceContextImpl implements XQServiceContext
{
    private final XQParametersImpl parameters;
    private final FarEnd farEnd;
    private final List<XQEnvelope> outgoing = new ArrayList<>();
    private final List<XQMessage> faults = new ArrayList<>();
    private XQDispatch dispatcher;
    private XQEnvelope incoming;
    private XQInvocationContext invocationContext;
    private XQProcessContext processContext;

    public XQServiceContextImpl(XQParametersImpl parameters, FarEnd farEnd)
    {
        this.parameters = parameters;
        this.farEnd = farEnd;
        this.dispatcher = farEnd;
    }

    public XQParametersImpl getParameters()
    {
        return parameters;
    }

    public XQLog getLog()
    {
        return XQLogImpl.getInstance();
    }

    public XQMessageFactory getMessageFactory()
    {
        return new XQMessageFactory();
    }

    public XQEnvelopeFactory getEnvelopeFactory()
    {
        return new XQEnvelopeFactory();
    }

    public XQDispatch getDispatcher()
    {
        return dispatcher;
    }

    public void setDispatcher(XQDispatch dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public XQEndpointManager getEndpointManager()
    {
        return farEnd;
    }

    public XQAddressFactory getAddressFactory()
    {
        return farEnd;
    }

    public XQEnvelope getFirstIncoming()
    {
        return incoming;
    }

    public void setIncoming(XQEnvelope incoming)
    {
        this.incoming = incoming;
    }

    public void addOutgoing(XQEnvelope envelope)
    {
        outgoing.add(envelope);
    }

    public List<XQEnvelope> getOutgoing()
    {
        return outgoing;
    }

    public void addFault(XQMessage fault)
    {
        faults.add(fault);
    }

    public List<XQMessage> getFaults()
    {
        return faults;
    }

    public XQInvocationContext getInvocationContext()
    {
        return invocationContext;
    }

    public void setInvocationContext(XQInvocationContext invocationContext)
    {
        this.invocationContext = invocationContext;
    }

    public XQProcessContext getProcessContext()
    {
        return processContext;
    }

    public void setProcessContext(XQProcessContext processContext)
    {
        this.processContext = processContext;
    }
}
