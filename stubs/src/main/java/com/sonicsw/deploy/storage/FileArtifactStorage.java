// Stand-in for the ESB host API: artifacts in a folder: the artifact /a/b.xml is the file ROOT/a/b.xml.
package com.sonicsw.deploy.storage;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactNotificationListener;
import com.sonicsw.deploy.IArtifactStorage;
import com.sonicsw.deploy.artifact.SonicFSArtifact;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FileArtifactStorage implements IArtifactStorage
{
    private File root;

    public void setRoot(String root)
    {
        this.root = new File(root);
    }

    /**
     * Listeners are dropped, so this stub never sends a notification.
     */
    public void addNotificationListener(IArtifactNotificationListener listener)
    {
    }

    private File file(IArtifact artifact)
    {
        return new File(root, artifact.getPath());
    }

    public boolean exists(IArtifact artifact)
    {
        return artifact.isDirectory() ? file(artifact).isDirectory() : file(artifact).isFile();
    }

    public IArtifact[] list(IArtifact directory)
    {
        File[] files = file(directory).listFiles();
        if (files == null)
        {
            return new IArtifact[0];
        }
        Arrays.sort(files);
        IArtifact[] answer = new IArtifact[files.length];
        for (int i = 0; i < files.length; i++)
        {
            answer[i] = new SonicFSArtifact(directory.getPath() + files[i].getName() + (files[i].isDirectory() ? "/" : ""));
        }
        return answer;
    }

    public byte[] getContentsAsBytes(IArtifact artifact) throws Exception
    {
        return Files.readAllBytes(file(artifact).toPath());
    }

    public void store(IArtifact artifact, byte[] contents) throws Exception
    {
        file(artifact).getParentFile().mkdirs();
        Files.write(file(artifact).toPath(), contents);
    }

    public void deleteAll()
    {
        for (File file : root.listFiles() == null ? new File[0] : root.listFiles())
        {
            delete(file);
        }
    }

    private static void delete(File file)
    {
        for (File child : file.listFiles() == null ? new File[0] : file.listFiles())
        {
            delete(child);
        }
        file.delete();
    }
}
