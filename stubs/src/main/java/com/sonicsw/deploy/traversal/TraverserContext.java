// Stand-in for the ESB host API: what a traversal of a storage found: the artifacts, and those that could not be read. An
// artifact whose path starts with an ignored path is passed over.
package com.sonicsw.deploy.traversal;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactStorage;

import java.util.LinkedHashSet;
import java.util.Set;

public class TraverserContext
{
    private final IArtifactStorage storage;
    private final IArtifact[] ignores;
    private final Set<IArtifact> found = new LinkedHashSet<>();
    private final Set<IArtifact> errored = new LinkedHashSet<>();

    public TraverserContext(IArtifactStorage storage, IArtifact[] ignores)
    {
        this.storage = storage;
        this.ignores = ignores;
    }

    public void setTraverseCompressed(boolean traverseCompressed)
    {
    }

    IArtifactStorage getStorage()
    {
        return storage;
    }

    boolean isIgnored(IArtifact artifact)
    {
        for (IArtifact ignore : ignores)
        {
            if (artifact.getPath().startsWith(ignore.getPath()))
            {
                return true;
            }
        }
        return false;
    }

    void found(IArtifact artifact)
    {
        found.add(artifact);
    }

    void errored(IArtifact artifact)
    {
        errored.add(artifact);
    }

    public IArtifact[] getErrored()
    {
        return errored.toArray(new IArtifact[0]);
    }

    public IArtifact[] completeTraversal()
    {
        return found.toArray(new IArtifact[0]);
    }
}
