// Stand-in for the ESB host API: the runtime state of a container, with its components.
package com.sonicsw.mf.common.runtime;

public interface IContainerState extends IState
{
    IContainerIdentity getRuntimeIdentity();

    String getContainerHost();

    IComponentState[] getComponentStates();
}
