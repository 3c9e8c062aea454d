// Stand-in for the ESB host API: ${properties:URL#KEY} is the property KEY of the properties file at URL; a file is read
// again when the file change manager says it has changed.
package com.sonicsw.esb.service.common.util.variables;

import com.sonicsw.esb.service.common.impl.core.FileChangeManagerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesURLVariableResolver implements VariableResolver
{
    private final Map<String, Properties> files = new ConcurrentHashMap<>();
    private FileChangeManagerImpl fileChangeManager = new FileChangeManagerImpl();

    public void setFileChangeManager(FileChangeManagerImpl fileChangeManager)
    {
        this.fileChangeManager = fileChangeManager;
    }

    public String getScheme()
    {
        return "properties";
    }

    public String resolve(String name)
    {
        int hash = name.lastIndexOf('#');
        if (hash < 0)
        {
            return null;
        }
        String url = name.substring(0, hash);
        Properties properties = files.get(url);
        if (properties == null || fileChangeManager.hasChanged(url))
        {
            properties = new Properties();
            try (InputStream in = new URL(url).openStream())
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                return null;
            }
            files.put(url, properties);
        }
        return properties.getProperty(name.substring(hash + 1));
    }
}
