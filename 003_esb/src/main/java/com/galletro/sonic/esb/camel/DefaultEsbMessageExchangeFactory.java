/*
 * Chooses how a Camel exchange is sent to the ESB. Exchanges that can carry a reply use the
 * asynchronous correlation-based exchange or the synchronous one, depending on the endpoint's
 * async setting; all others go one-way.
 */
package com.galletro.sonic.esb.camel;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultEsbMessageExchangeFactory implements EsbMessageExchangeFactory {
    private static final Log LOG = LogFactory.getLog(DefaultEsbMessageExchangeFactory.class);

	public EsbMessageExchange createEsbMessageExchange(Exchange exchange, SonicEsbEndpoint sonicEndpoint) {
		EsbMessageExchange esbMex = null;
		if (exchange.getPattern().isOutCapable()) {
	        if (sonicEndpoint.getEsbConfig().isAsyncExchange()) {
	            if (LOG.isTraceEnabled()) {
	                LOG.trace("Creating a Async ESB message exchange");
	            }
	            // The response handler is read from an exchange property, not from the endpoint.
	            esbMex = new DefaultEsbMessageExchange(exchange.getProperty(AsyncResponseHandler.class.getName(), AsyncResponseHandler.class),
							sonicEndpoint.getProcessAddressFactory());
			}
			else {
				if (LOG.isTraceEnabled()) {
					LOG.trace("Creating a Sync  ESB message exchange");
				}
				esbMex = new SyncEsbMessageExchange(sonicEndpoint.getXqConfigManager());
			}
		}
		else {
	        if (LOG.isTraceEnabled()) {
	            LOG.trace("Creating a one-way ESB message exchange");
	        }

			esbMex = new OnewayEsbMessageExchange();
		}

		return esbMex;
	}

}
