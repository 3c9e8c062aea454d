// Stand-in for the ESB host API: an artifact of a storage by path ("/a/b.xml"; a directory's path ends with '/').
package com.sonicsw.deploy;

public interface IArtifact
{
    String getPath();

    String getDisplayType();

    boolean isDirectory();
}
