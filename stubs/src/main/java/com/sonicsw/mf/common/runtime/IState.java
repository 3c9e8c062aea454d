// Stand-in for the ESB host API: the runtime state of a container, component or subcomponent; 3 is online.
package com.sonicsw.mf.common.runtime;

public interface IState
{
    short getState();

    String getStateString();

    Object getRuntimeIdentity();
}
