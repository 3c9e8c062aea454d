// Stand-in for the ESB host API: who a container is.
package com.sonicsw.mf.common.runtime;

public interface IContainerIdentity
{
    String getContainerName();
}
