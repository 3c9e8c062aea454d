// Stand-in for the ESB host API: looks up endpoints by name.
package com.sonicsw.xq;

public interface XQEndpointManager
{
    XQEndpoint getEndpoint(String name) throws XQEndpointException;
}
