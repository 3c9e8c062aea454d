// Stand-in for the ESB host API: what the container hands a service for each message: the incoming envelope, and where the
// outgoing envelopes and faults go. It also serves as an init context, as the code that casts
// it to one expects.
package com.sonicsw.xq;

public interface XQServiceContext extends XQInitContext
{
    XQEnvelope getFirstIncoming();

    void addOutgoing(XQEnvelope envelope);

    void addFault(XQMessage fault);

    XQInvocationContext getInvocationContext();

    XQProcessContext getProcessContext();
}
