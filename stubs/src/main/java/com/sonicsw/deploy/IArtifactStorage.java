// Stand-in for the ESB host API: a storage of artifacts: a folder or the domain's directory.
package com.sonicsw.deploy;

public interface IArtifactStorage
{
    void addNotificationListener(IArtifactNotificationListener listener);

    boolean exists(IArtifact artifact) throws Exception;

    /** The artifacts directly in a directory artifact */
    IArtifact[] list(IArtifact directory) throws Exception;

    byte[] getContentsAsBytes(IArtifact artifact) throws Exception;

    void store(IArtifact artifact, byte[] contents) throws Exception;

    void deleteAll() throws Exception;
}
