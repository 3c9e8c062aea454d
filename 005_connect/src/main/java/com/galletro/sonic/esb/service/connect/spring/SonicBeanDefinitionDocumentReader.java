package com.galletro.sonic.esb.service.connect.spring;

import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.core.io.ResourceLoader;
import org.w3c.dom.Element;

public class SonicBeanDefinitionDocumentReader extends DefaultBeanDefinitionDocumentReader {
    @Override
    protected void preProcessXml(Element root) {
        DocumentPreprocessor preprecessor = null;
        ResourceLoader resourceLoader = getReaderContext().getReader().getResourceLoader();
        if (resourceLoader instanceof DocumentPreprocessing) {
            preprecessor = ((DocumentPreprocessing)resourceLoader).getDocumentPreprocessor();
            if (preprecessor != null) {
                preprecessor.process(root);
            }
        }
    }
}
