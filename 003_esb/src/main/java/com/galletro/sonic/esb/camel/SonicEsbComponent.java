package com.galletro.sonic.esb.camel;

import com.sonicsw.xqimpl.config.IXQConfigManager;

import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.support.DefaultComponent;
import org.apache.camel.support.EndpointHelper;

/**
 * The sonicesb component: a route sends to sonicesb://Service/NAME or sonicesb://Process/NAME and
 * the message goes to that ESB service or process. It holds what its endpoints hand on: the
 * asynchronous reply handler, the process address factory, the message exchange factory and the
 * configuration manager.
 */
public class SonicEsbComponent extends DefaultComponent {

    private AsyncResponseHandler asyncResponseHandler;
    private ProcessAddressFactory processAddressFactory = new DefaultProcessAddressFactory();
    private EsbMessageExchangeFactory messageExchangeFactory = new DefaultEsbMessageExchangeFactory();
    private IXQConfigManager xqConfigManager;

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {
        // the full URI keeps endpoints with other options apart; SonicEsbURI reads its Type/Name
        SonicEsbEndpoint endpoint = new SonicEsbEndpoint(uri, this);
        Object bindingStrategyRef = parameters.remove("bindingStrategy");
        if (bindingStrategyRef != null) {
            endpoint.setBindingStrategy(EndpointHelper.resolveReferenceParameter(getCamelContext(),
                    bindingStrategyRef.toString(), BindingStrategy.class, false));
        }
        Object headerFilterStrategyRef = parameters.remove("headerFilterStrategy");
        if (headerFilterStrategyRef != null) {
            endpoint.setHeaderFilterStrategy(EndpointHelper.resolveReferenceParameter(getCamelContext(),
                    headerFilterStrategyRef.toString(), HeaderFilterStrategy.class, false));
        }
        setProperties(endpoint, parameters);
        return endpoint;
    }

    /** The handler of asynchronous replies; a DefaultAsyncResponseHandler unless one is set */
    public synchronized AsyncResponseHandler getAsyncResponseHandler() {
        if (asyncResponseHandler == null) {
            asyncResponseHandler = new DefaultAsyncResponseHandler();
            if (xqConfigManager != null) {
                asyncResponseHandler.setXqConfigManager(xqConfigManager);
            }
        }
        return asyncResponseHandler;
    }

    public synchronized void setAsyncResponseHandler(AsyncResponseHandler asyncResponseHandler) {
        this.asyncResponseHandler = asyncResponseHandler;
    }

    public ProcessAddressFactory getProcessAddressFactory() {
        return processAddressFactory;
    }

    public void setProcessAddressFactory(ProcessAddressFactory processAddressFactory) {
        this.processAddressFactory = processAddressFactory;
    }

    public EsbMessageExchangeFactory getMessageExchangeFactory() {
        return messageExchangeFactory;
    }

    public void setMessageExchangeFactory(EsbMessageExchangeFactory messageExchangeFactory) {
        this.messageExchangeFactory = messageExchangeFactory;
    }

    public IXQConfigManager getXqConfigManager() {
        return xqConfigManager;
    }

    public void setXqConfigManager(IXQConfigManager xqConfigManager) {
        this.xqConfigManager = xqConfigManager;
    }
}
