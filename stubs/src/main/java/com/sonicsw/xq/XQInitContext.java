// Stand-in for the ESB host API: what the container hands a service at init.
package com.sonicsw.xq;

public interface XQInitContext
{
    XQParameters getParameters();

    XQLog getLog();

    XQMessageFactory getMessageFactory();

    XQEnvelopeFactory getEnvelopeFactory();

    XQDispatch getDispatcher();

    XQEndpointManager getEndpointManager();

    XQAddressFactory getAddressFactory();
}
