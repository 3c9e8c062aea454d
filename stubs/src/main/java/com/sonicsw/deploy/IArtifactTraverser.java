// Stand-in for the ESB host API: walks the artifacts of a storage from a root.
package com.sonicsw.deploy;

public interface IArtifactTraverser
{
    IArtifact getRoot();
}
