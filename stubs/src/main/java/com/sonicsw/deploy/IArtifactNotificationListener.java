// Stand-in for the ESB host API: told of what a storage does.
package com.sonicsw.deploy;

public interface IArtifactNotificationListener
{
    void notifyMessage(IArtifactNotificationEvent event);
}
