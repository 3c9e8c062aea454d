// Stand-in for the ESB host API: walks a storage from a root artifact: each artifact found under it (directories
// included), and each that does not exist or can't be read as errored.
package com.sonicsw.deploy.traversal;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactTraverser;

public abstract class AbstractTraverser implements IArtifactTraverser
{
    public void _traverse(TraverserContext context)
    {
        traverse(context, getRoot());
    }

    private void traverse(TraverserContext context, IArtifact artifact)
    {
        if (context.isIgnored(artifact))
        {
            return;
        }
        try
        {
            if (!context.getStorage().exists(artifact))
            {
                context.errored(artifact);
                return;
            }
            context.found(artifact);
            if (artifact.isDirectory())
            {
                for (IArtifact child : context.getStorage().list(artifact))
                {
                    traverse(context, child);
                }
            }
        }
        catch (Exception e)
        {
            context.errored(artifact);
        }
    }
}
