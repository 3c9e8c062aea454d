package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQInitContext;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Producer;
import org.apache.camel.Service;
import org.apache.camel.component.direct.DirectComponent;
import org.apache.camel.component.direct.DirectConsumer;
import org.apache.camel.component.direct.DirectEndpoint;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.spi.HeaderFilterStrategyAware;
import org.apache.camel.support.DefaultHeaderFilterStrategy;
import org.apache.camel.util.StringHelper;

/**
 * An endpoint of a Camel Direct route &lt;from uri="direct:something"/&gt;
 * The main feature of this class over {@link DirectEndpoint} is that it supports 
 * sending {@link XQMessage}s directly to the endpoint. 
 */
public class DirectSonicEsbEndpoint extends DirectEndpoint 
    implements XQInitContextAware, Service
{
    private HeaderFilterStrategy headerFilterStrategy;
    private BindingStrategy bindingStrategy;
    private XQInitContext xqInitContext;
    private String uriTemplateParm;
    private boolean responseConverted = true;
    
    private final String key;

    public DirectSonicEsbEndpoint(String uri, DirectComponent component) {
        super(uri, component);
        // The key is the URI without its query string, e.g. "direct:orders?timeout=5" gives
        // "direct:orders", and the producer is created with it. A URI with no "?" is used whole.
        key = StringHelper.before(uri, "?", uri);
    }

    /**
     * Uses the endpoint's configured exchange pattern.
     */
    public Exchange createExchange() {
        return createExchange(getExchangePattern());
    }
    
    @Override
    public Exchange createExchange(ExchangePattern pattern) {
        // Copying the binding strategy onto the exchange lets the producer pick it up ahead of the
        // endpoint's own. Classes marked NonStickyBindingStrategy are left off, so the producer
        // falls back to the endpoint's current strategy.
        Exchange exchange = super.createExchange(pattern);
        // Copy properties from endpoint into Exchange
        if (bindingStrategy != null
                && !bindingStrategy.getClass().isAnnotationPresent(NonStickyBindingStrategy.class)) {
            exchange.setProperty(BindingStrategy.class.getName(), bindingStrategy);
        }
        if (uriTemplateParm != null) {
            exchange.setProperty("URITemplate", uriTemplateParm);
        }
        if (xqInitContext != null) {
            exchange.setProperty(XQInitContext.class.getName(), xqInitContext);
        }
        return exchange;
    }
    
    public Producer createProducer() throws Exception {
        return new DirectSonicEsbProducer(this, key);
    }

    public void setUriTemplate(String template) {
        // Only the lowercase "%3f" is turned back into "?"; "%3F" is kept as is. A null template
        // throws.
        uriTemplateParm = template.replaceAll("%3f", "?");
    }

    public String getUriTemplate() {
        return uriTemplateParm;
    }

    public void setBindingStrategy(BindingStrategy bindingStrategy) {
        this.bindingStrategy = bindingStrategy;
    }
    
    public BindingStrategy getBindingStrategy() {
        return bindingStrategy;
    }

    @Override
    public void setXQInitContext(XQInitContext xqInitContext) {
        this.xqInitContext = xqInitContext;
    }
    
    public XQInitContext getXQInitContext() {
        return xqInitContext;
    }

    public HeaderFilterStrategy getHeaderFilterStrategy() {
        return headerFilterStrategy;
    }

    public void setHeaderFilterStrategy(HeaderFilterStrategy headerFilterStrategy) {
        this.headerFilterStrategy = headerFilterStrategy;
        // Propagates only to a binding strategy that is already set. One set later receives the
        // filter strategy in start().
        if (bindingStrategy instanceof HeaderFilterStrategyAware) {
            ((HeaderFilterStrategyAware) bindingStrategy).setHeaderFilterStrategy(headerFilterStrategy);
        }
    }

    /**
     * When the camel route is finished should the response be converted to
     * {@link XQMessage} and then set in the {@link Exchange}'s body, or should
     * response-related processing be left to a following processor?
     * @param responseConverted <code>true</code> if exchange body should be
     *        set, false otherwise
     */
    public void setResponseConverted(boolean responseConverted) {
        this.responseConverted = responseConverted;
    }
    
    public boolean isResponseConverted() {
        return responseConverted;
    }
    
    @Override
    public void start() {
        // Always make sure we set a headerFilterStrategy. Case that breaks the rule is
        // when right after setting bindingStrategy, BindingStrategy.setHeaderFilterStrategy()
        // was invoked to set a user's custom header filter strategy. Then, on endpoint 
        // creation, if headerFilterStrategy is null, we would overwrite the "user's" one 
        // in the code below. Not sure if this is the best way, but didn't want to keep 
        // track of whether it was set by user or by EsbComponent
        if (headerFilterStrategy == null) {
            // Defaults are filled in only when nothing was configured, so user-supplied strategies
            // are never replaced.
            this.headerFilterStrategy = new DefaultHeaderFilterStrategy();
        }
        if (bindingStrategy == null) {
            bindingStrategy = new DefaultDirectSonicEsbBindingStrategy();
        }
        // Always set headerFilterStrategy on the binding strategy
        if (bindingStrategy instanceof HeaderFilterStrategyAware) {
            ((HeaderFilterStrategyAware)bindingStrategy).setHeaderFilterStrategy(getHeaderFilterStrategy());            
        }
    }

    @Override
    public void stop() {
    }
    
    /**
     * Exposed to allow the producer to consult it
     * 
     * @throws InterruptedException
     */
    @Override
    public DirectConsumer getConsumer() throws InterruptedException {
        // Made public so the producer can fail fast when no route consumes this endpoint.
        return super.getConsumer();
    }
}
