// Stand-in for the ESB host API: an artifact of the domain's file system, by path.
package com.sonicsw.deploy.artifact;

import com.sonicsw.deploy.IArtifact;

import java.io.Serializable;

public class SonicFSArtifact implements IArtifact, Serializable
{
    private static final long serialVersionUID = 1L;
    private final String path;

    public SonicFSArtifact(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public String getDisplayType()
    {
        return "SonicFS";
    }

    public boolean isDirectory()
    {
        // A directory here is only a path ending in '/'; the storage is never asked.
        return path.endsWith("/");
    }

    public boolean equals(Object other)
    {
        return other instanceof IArtifact && ((IArtifact) other).getPath().equals(path);
    }

    public int hashCode()
    {
        return path.hashCode();
    }

    public String toString()
    {
        return path;
    }
}
