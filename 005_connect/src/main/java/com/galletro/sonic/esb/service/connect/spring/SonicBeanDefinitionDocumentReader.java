/*
 * Document reader that runs the resource loader's preprocessor on an XML file's root element
 * before Spring parses its bean definitions.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.core.io.ResourceLoader;
import org.w3c.dom.Element;

public class SonicBeanDefinitionDocumentReader extends DefaultBeanDefinitionDocumentReader {
    @Override
    protected void preProcessXml(Element root) {
        DocumentPreprocessor preprocessor = null;
        ResourceLoader resourceLoader = getReaderContext().getReader().getResourceLoader();
        // Preprocessing happens only when the loader implements DocumentPreprocessing and supplies
        // a non-null preprocessor; otherwise the document is read unchanged.
        if (resourceLoader instanceof DocumentPreprocessing) {
            preprocessor = ((DocumentPreprocessing)resourceLoader).getDocumentPreprocessor();
            if (preprocessor != null) {
                preprocessor.process(root);
            }
        }
    }
}
