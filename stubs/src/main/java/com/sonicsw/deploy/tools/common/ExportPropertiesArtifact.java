// Stand-in for the ESB host API: what an export takes: its root artifacts, less the ignored ones. Keeps what it is given.
package com.sonicsw.deploy.tools.common;

import com.sonicsw.deploy.IArtifact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportPropertiesArtifact
{
    private final List<IArtifact> roots = new ArrayList<>();
    private final List<IArtifact> ignores = new ArrayList<>();

    public IArtifact[] getRootList()
    {
        return roots.toArray(new IArtifact[0]);
    }

    public void addRoot(IArtifact root)
    {
        roots.add(root);
    }

    public IArtifact[] getIgnoreList()
    {
        return ignores.toArray(new IArtifact[0]);
    }

    public void addIgnore(IArtifact[] artifacts)
    {
        ignores.addAll(Arrays.asList(artifacts));
    }

    public void clearIgnoreList()
    {
        ignores.clear();
    }
}
