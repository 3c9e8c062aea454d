// Stand-in for the ESB host API: the runtime state of a subcomponent.
package com.sonicsw.mf.common.runtime;

public interface ISubComponentState extends IState
{
    String getSubComponentName();

    String getSubComponentType();
}
