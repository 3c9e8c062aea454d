// Stand-in for the ESB host API: the agent of one container.
package com.sonicsw.mf.mgmtapi.runtime;

public interface IAgentProxy
{
    short getFaultTolerantState();
}
