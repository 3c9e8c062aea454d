/*
 * File-system XML application context that installs SonicBeanDefinitionDocumentReader and acts as
 * the DocumentPreprocessing source, so its own preprocessor is applied to the config files it
 * loads.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public final class SonicFileSystemXmlApplicationContext extends FileSystemXmlApplicationContext implements DocumentPreprocessing {

    private DocumentPreprocessor documentPreprocessor;

    public SonicFileSystemXmlApplicationContext(String[] configLocations, DocumentPreprocessor documentPreprocessor,
            ApplicationContext parent) throws Exception {
        setConfigLocations(configLocations);
        this.documentPreprocessor = documentPreprocessor;
        setParent(parent);
        // refresh loads the bean definitions, so the preprocessor and parent must be set before
        // it. The document reader fetches the preprocessor from this context acting as the
        // resource loader.
        refresh();
    }

    @Override
    protected void initBeanDefinitionReader(XmlBeanDefinitionReader beanDefinitionReader) {
        beanDefinitionReader.setDocumentReaderClass(SonicBeanDefinitionDocumentReader.class);
    }

    @Override
    public DocumentPreprocessor getDocumentPreprocessor() {
        return documentPreprocessor;
    }
}
