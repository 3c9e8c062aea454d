/*
 * Preprocessing unit that loads a properties file once, at construction. It then rewrites the
 * value of each attribute or child node it is handed by passing that value, with those properties,
 * through the given PropertySubstitutionStrategy.
 */
package com.galletro.sonic.esb.service.connect.spring;

import com.galletro.sonic.esb.service.connect.util.PropertySubstitutionStrategy;
import com.sonicsw.xqimpl.util.URLUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.w3c.dom.Node;

public class PropertyPlaceholderPreprocessor implements PreprocessingUnit {

    private Properties properties;
    private PropertySubstitutionStrategy propertySubstitutionStrategy;

    public PropertyPlaceholderPreprocessor(URL propertiesFileUrl, PropertySubstitutionStrategy propertySubstitutionStrategy)
            throws Exception {
        this.propertySubstitutionStrategy = propertySubstitutionStrategy;

        InputStream is = URLUtil.getInputStream(propertiesFileUrl);
        // A null stream from URLUtil is reported as a FileNotFoundException naming the URL.
        if (is == null) {
            throw new FileNotFoundException("No SonicConnect properties file at: " + propertiesFileUrl);
        }
        // The stream is closed in finally whether or not load succeeds; a load failure propagates
        // out of the constructor.
        try {
            this.properties = new Properties();
            properties.load(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    @Override
    public void processAttribute(Node root, Node node) {
        node.setNodeValue(substitute(node.getNodeValue()));
    }

    @Override
    public void processChild(Node root, Node node) {
        node.setNodeValue(substitute(node.getNodeValue()));
    }

    protected String substitute(String string) {
        return propertySubstitutionStrategy.substitute(properties, string);
    }

    /**
     * Returns the loaded Properties object itself, so changes made through it affect later
     * substitutions.
     */
    public Properties getProperties() {
        return properties;
    }

}
