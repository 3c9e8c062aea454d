// Stand-in for the ESB host API: opens URLs for the container.
package com.sonicsw.xqimpl.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class URLUtil
{
    private URLUtil()
    {
    }

    /** The URL's content, or null when there is nothing at the URL */
    public static InputStream getInputStream(URL url) throws IOException
    {
        try
        {
            return url.openStream();
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }
}
