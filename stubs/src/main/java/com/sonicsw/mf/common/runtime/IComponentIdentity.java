// Stand-in for the ESB host API: who a component is.
package com.sonicsw.mf.common.runtime;

public interface IComponentIdentity extends IContainerIdentity
{
    String getComponentName();
}
