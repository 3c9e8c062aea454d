// Stand-in for the ESB host API: the agent manager of a domain: the runtime state of every container.
package com.sonicsw.mf.mgmtapi.runtime;

import com.sonicsw.mf.common.runtime.IState;

public interface IAgentManagerProxy
{
    IState[] getCollectiveState();
}
