// Stand-in for the ESB host API: the runtime state of a component, with its subcomponents by type.
package com.sonicsw.mf.common.runtime;

import java.util.Map;

public interface IComponentState extends IState
{
    Map<String, ISubComponentState[]> getSubComponentStates();
}
