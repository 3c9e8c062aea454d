/*
 * Lets a resource loader supply the preprocessor that SonicBeanDefinitionDocumentReader applies
 * before bean parsing.
 */
package com.galletro.sonic.esb.service.connect.spring;

public interface DocumentPreprocessing {
    public DocumentPreprocessor getDocumentPreprocessor();
}
