// Stand-in for the ESB host API: an ESB endpoint that can be called with a request and gives the reply.
package com.sonicsw.xq;

public interface XQEndpoint
{
    XQMessage call(XQMessage message, long timeout) throws XQEndpointException;
}
