// Stand-in for the ESB host API: tells whether the file behind a file: URL was modified since the last time it was asked
// about; other URLs never change.
package com.sonicsw.esb.service.common.impl.core;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileChangeManagerImpl
{
    private final Map<String, Long> lastModified = new ConcurrentHashMap<>();

    public boolean hasChanged(String url)
    {
        if (!url.startsWith("file:"))
        {
            return false;
        }
        long modified = new File(URI.create(url)).lastModified();
        Long previous = lastModified.put(url, modified);
        return previous != null && previous != modified;
    }
}
