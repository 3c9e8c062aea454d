// Stand-in for the ESB host API: artifacts in the domain's directory; here the "artifacts" section of the domain manager
// stand-in, by path.
package com.sonicsw.deploy.storage;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactNotificationListener;
import com.sonicsw.deploy.IArtifactStorage;
import com.sonicsw.deploy.artifact.SonicFSArtifact;
import com.sonicsw.mf.domain.DomainConnection;
import com.sonicsw.mf.domain.DomainStore;

import java.util.LinkedHashSet;
import java.util.Set;

public class DSArtifactStorage implements IArtifactStorage
{
    private static final String ARTIFACTS = "artifacts";
    private DomainStore store;

    public void connect(String domain, String url, String user, String password)
    {
        store = DomainConnection.connect(url);
    }

    public void disconnect()
    {
        store = null;
    }

    /**
     * Listeners are dropped, so this stub never sends a notification.
     */
    public void addNotificationListener(IArtifactNotificationListener listener)
    {
    }

    public boolean exists(IArtifact artifact) throws Exception
    {
        return artifact.isDirectory() ? list(artifact).length > 0 : store.get(ARTIFACTS, artifact.getPath()) != null;
    }

    public IArtifact[] list(IArtifact directory) throws Exception
    {
        Set<IArtifact> answer = new LinkedHashSet<>();
        for (String path : store.keys(ARTIFACTS))
        {
            if (path.startsWith(directory.getPath()))
            {
                String rest = path.substring(directory.getPath().length());
                int slash = rest.indexOf('/');
                answer.add(new SonicFSArtifact(directory.getPath() + (slash < 0 ? rest : rest.substring(0, slash + 1))));
            }
        }
        return answer.toArray(new IArtifact[0]);
    }

    public byte[] getContentsAsBytes(IArtifact artifact) throws Exception
    {
        byte[] contents = (byte[]) store.get(ARTIFACTS, artifact.getPath());
        if (contents == null)
        {
            throw new IllegalArgumentException("No artifact " + artifact.getPath());
        }
        return contents;
    }

    public void store(IArtifact artifact, byte[] contents) throws Exception
    {
        store.put(ARTIFACTS, artifact.getPath(), contents);
    }

    public void deleteAll() throws Exception
    {
        for (String path : store.keys(ARTIFACTS))
        {
            store.remove(ARTIFACTS, path);
        }
    }
}
