/*
 * Hooks into the Camel context lifecycle only to act when a context stops; every other callback is
 * empty. On stop it shuts down the Jetty server engine factory registered on the CXF default bus.
 * It then re-applies to that same factory instance the property values of the Spring bean defined
 * under the factory's class name, so the instance is configured again for the next context that
 * uses the bus.
 */
package com.galletro.sonic.esb.service.connect.util;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.camel.CamelContext;
import org.apache.camel.Component;
import org.apache.camel.Endpoint;
import org.apache.camel.Route;
import org.apache.camel.Service;
import org.apache.camel.spi.LifecycleStrategy;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Reset state from previous deployments.
 *
 */
public class ConnectLifecycleStrategy implements LifecycleStrategy {

    public void onContextStart(CamelContext context) {
    }

    /**
     * The context must be a SpringCamelContext whose application context is a
     * ConfigurableApplicationContext; otherwise the casts below throw ClassCastException.
     */
    public void onContextStop(CamelContext context) {
        Bus bus = BusFactory.getDefaultBus();
        JettyHTTPServerEngineFactory jetFactory = (JettyHTTPServerEngineFactory) bus
            .getExtension(JettyHTTPServerEngineFactory.class);

        // With no Jetty factory registered on the default bus there is nothing to reset, so the
        // Spring lookup is skipped.
        if (jetFactory != null) {
            jetFactory.postShutdown();

            String alias = "org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory";
            ApplicationContext ac = ((SpringCamelContext) context).getApplicationContext();
            ConfigurableListableBeanFactory bf = ((ConfigurableApplicationContext) ac).getBeanFactory();
            AutowireCapableBeanFactory factory = bf;
            // The bean definition is looked up by the factory's fully qualified class name; when
            // it is absent, the factory stays as postShutdown left it.
            if (factory.containsBean(alias)) {
                factory.applyBeanPropertyValues(jetFactory, alias);
            }
        }

    }

    public void onComponentAdd(String name, Component component) {
    }

    public void onComponentRemove(String name, Component component) {
    }

    public void onEndpointAdd(Endpoint endpoint) {
    }

    public void onEndpointRemove(Endpoint endpoint) {
    }

    public void onServiceAdd(CamelContext context, Service service, Route route) {
    }

    public void onServiceRemove(CamelContext context, Service service, Route route) {
    }

    public void onRoutesAdd(Collection<Route> routes) {
    }

    public void onRoutesRemove(Collection<Route> routes) {
    }

    public void onRouteContextCreate(Route route) {
    }

    public void onThreadPoolAdd(CamelContext camelContext, ThreadPoolExecutor threadPool, String id, String sourceId,
            String routeId, String threadPoolProfileId) {
    }

    public void onThreadPoolRemove(CamelContext camelContext, ThreadPoolExecutor threadPool) {
    }

}
