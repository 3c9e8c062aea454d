/*
 * Registers the esbcamel parser for this XML namespace when Spring initializes the handler.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class NamespaceHandler extends NamespaceHandlerSupport {

	public void init() {
		registerBeanDefinitionParser("esbcamel", new EsbCamelBeanDefinitionParser());
	}

}
