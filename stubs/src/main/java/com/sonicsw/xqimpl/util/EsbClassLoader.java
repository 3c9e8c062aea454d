// Stand-in for the ESB host API: the class loader the container runs a service in; the service may add URLs to it.
package com.sonicsw.xqimpl.util;

import java.net.URL;
import java.net.URLClassLoader;

public class EsbClassLoader extends URLClassLoader
{
    public EsbClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }

    @Override
    public void addURL(URL url)
    {
        super.addURL(url);
    }
}
