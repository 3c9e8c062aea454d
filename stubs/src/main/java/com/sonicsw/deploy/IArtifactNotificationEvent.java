// Stand-in for the ESB host API: what a storage did.
package com.sonicsw.deploy;

public interface IArtifactNotificationEvent
{
    String getMessage();
}
