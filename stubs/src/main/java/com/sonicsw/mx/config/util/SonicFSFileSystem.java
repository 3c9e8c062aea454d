// Stand-in for the ESB host API: the domain's file system in the directory service, for a user; here only a handle.
package com.sonicsw.mx.config.util;

import com.sonicsw.mf.jmx.client.DirectoryServiceProxy;

public class SonicFSFileSystem
{
    private final DirectoryServiceProxy proxy;
    private final String user;

    public SonicFSFileSystem(DirectoryServiceProxy proxy, String user)
    {
        this.proxy = proxy;
        this.user = user;
    }
}
