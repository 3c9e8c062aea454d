package com.galletro.sonic.esb.service.connect.security.spring;

import org.apache.cxf.configuration.spring.AbstractBeanDefinitionParser;
import org.apache.cxf.helpers.DOMUtils;
import org.eclipse.jetty.server.handler.HandlerList;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses a JettyHandlers element: its children are handler beans, held in document order by one
 * Jetty HandlerList, which an httpj:engine's handler list can take as a single handler.
 */
public class JettyHandlersBeanDefinitionParser extends AbstractBeanDefinitionParser {

    @Override
    protected Class<?> getBeanClass(Element element) {
        return HandlerList.class;
    }

    @Override
    protected void doParse(Element element, ParserContext ctx, BeanDefinitionBuilder bean) {
        ManagedList<Object> handlers = new ManagedList<Object>();
        for (Element child = DOMUtils.getFirstElement(element); child != null; child = DOMUtils.getNextElement(child)) {
            handlers.add(ctx.getDelegate().parsePropertySubElement(child, bean.getRawBeanDefinition()));
        }
        bean.addPropertyValue("handlers", handlers);
    }
}
