/*
 * An endpoint's options arrive through its setters before it starts: the ESB call settings go into
 * one EsbConfig object, and the two strategies are held as fields. At start it fills in a default
 * header filter strategy and a default binding strategy where none was set, then hands the filter
 * strategy to the binding if the binding accepts one. The process address factory and the
 * configuration manager come from the component, so every endpoint of one component shares them.
 * The XQ init context and the stats collector are put in through the two aware interfaces. The
 * endpoint can only produce, never consume.
 */
package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQQualityofService;
import com.sonicsw.xqimpl.config.IXQConfigManager;

import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.spi.HeaderFilterStrategyAware;
import org.apache.camel.support.DefaultEndpoint;
import org.apache.camel.support.DefaultHeaderFilterStrategy;

/**
 * An ESB service or process that a route sends to. Options: bindingStrategy and
 * headerFilterStrategy (references, as for directsonicesb), asyncExchange, qualityOfService
 * (BEST_EFFORT, AT_LEAST_ONCE, EXACTLY_ONCE) and timeoutInterval (milliseconds).
 */
public class SonicEsbEndpoint extends DefaultEndpoint implements XQInitContextAware, StatsCollectorAware {

    /** How the ESB is called: synchronously or not, with which quality of service and timeout */
    public static class EsbConfig {
        private boolean asyncExchange;
        /**
         * Stays BEST_EFFORT unless the qualityOfService option names another value.
         */
        private XQQualityofService qualityOfService = XQQualityofService.BEST_EFFORT;
        /**
         * The default of 30000 milliseconds is 30 seconds.
         */
        private long timeoutInterval = 30000;

        public boolean isAsyncExchange() {
            return asyncExchange;
        }

        public XQQualityofService getQualityOfService() {
            return qualityOfService;
        }

        public long getTimeoutInterval() {
            return timeoutInterval;
        }
    }

    /**
     * There is one per endpoint; the option setters below write its fields directly, and
     * getEsbConfig hands out this same object.
     */
    private final EsbConfig esbConfig = new EsbConfig();
    private BindingStrategy bindingStrategy;
    private HeaderFilterStrategy headerFilterStrategy;
    private XQInitContext xqInitContext;
    private StatsCollector statsCollector;

    public SonicEsbEndpoint(String uri, SonicEsbComponent component) {
        super(uri, component);
    }

    @Override
    public SonicEsbComponent getComponent() {
        return (SonicEsbComponent) super.getComponent();
    }

    public Producer createProducer() throws Exception {
        return new SonicEsbProducer(this);
    }

    public Consumer createConsumer(Processor processor) throws Exception {
        // A route that tries to consume from a sonicesb URI fails here, when the consumer is
        // created.
        throw new UnsupportedOperationException("sonicesb endpoints only send: " + getEndpointUri());
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        // Defaults apply only when createEndpoint resolved no reference option, so a strategy
        // given by reference is kept.
        if (headerFilterStrategy == null) {
            headerFilterStrategy = new DefaultHeaderFilterStrategy();
        }
        if (bindingStrategy == null) {
            bindingStrategy = new DefaultDirectSonicEsbBindingStrategy();
        }
        // This comes after the filter default so that the binding always gets a non-null filter
        // strategy, whether the binding was set or is the default.
        if (bindingStrategy instanceof HeaderFilterStrategyAware) {
            ((HeaderFilterStrategyAware) bindingStrategy).setHeaderFilterStrategy(headerFilterStrategy);
        }
    }

    public EsbConfig getEsbConfig() {
        return esbConfig;
    }

    public void setAsyncExchange(boolean asyncExchange) {
        esbConfig.asyncExchange = asyncExchange;
    }

    public void setQualityOfService(String qualityOfService) {
        esbConfig.qualityOfService = XQQualityofService.valueOf(qualityOfService);
    }

    public void setTimeoutInterval(long timeoutInterval) {
        esbConfig.timeoutInterval = timeoutInterval;
    }

    public ProcessAddressFactory getProcessAddressFactory() {
        // Read from the component on each call, so changing the component's factory affects
        // endpoints that already exist.
        return getComponent().getProcessAddressFactory();
    }

    public IXQConfigManager getXqConfigManager() {
        return getComponent().getXqConfigManager();
    }

    public BindingStrategy getBindingStrategy() {
        // Null before start unless the bindingStrategy option set it; doStart fills it in.
        return bindingStrategy;
    }

    public void setBindingStrategy(BindingStrategy bindingStrategy) {
        this.bindingStrategy = bindingStrategy;
    }

    public HeaderFilterStrategy getHeaderFilterStrategy() {
        return headerFilterStrategy;
    }

    public void setHeaderFilterStrategy(HeaderFilterStrategy headerFilterStrategy) {
        this.headerFilterStrategy = headerFilterStrategy;
    }

    public XQInitContext getXQInitContext() {
        return xqInitContext;
    }

    @Override
    public void setXQInitContext(XQInitContext xqInitContext) {
        this.xqInitContext = xqInitContext;
    }

    public StatsCollector getStatsCollector() {
        // Null until something sets it; the producer checks for null before each use.
        return statsCollector;
    }

    @Override
    public void setStatsCollector(StatsCollector statsCollector) {
        this.statsCollector = statsCollector;
    }
}
