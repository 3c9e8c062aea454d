// Stand-in for the ESB host API: creates traversers from a root artifact, or from the storage's root.
package com.sonicsw.deploy.traversal;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactTraverser;
import com.sonicsw.deploy.artifact.SonicFSArtifact;

public final class TraverserFactory
{
    private TraverserFactory()
    {
    }

    public static IArtifactTraverser createTraverser(final IArtifact root)
    {
        return new AbstractTraverser()
        {
            public IArtifact getRoot()
            {
                return root;
            }
        };
    }

    public static IArtifactTraverser createListAllTraverser()
    {
        return createTraverser(new SonicFSArtifact("/"));
    }
}
