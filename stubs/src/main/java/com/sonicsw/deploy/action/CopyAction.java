// Stand-in for the ESB host API: copies artifacts from one storage to another.
package com.sonicsw.deploy.action;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactStorage;

public final class CopyAction
{
    private CopyAction()
    {
    }

    public static void copyTo(IArtifactStorage source, IArtifactStorage target, IArtifact[] artifacts) throws Exception
    {
        for (IArtifact artifact : artifacts)
        {
            target.store(artifact, source.getContentsAsBytes(artifact));
        }
    }
}
