package com.galletro.sonic.esb.camel;

import org.apache.camel.Exchange;

/**
 * Minimal Requirements for the MessageExchangeFactory
 * 
 */
public interface EsbMessageExchangeFactory {
    /**
     * @return The message exchange appropriate for the specified parameters.
     */
     EsbMessageExchange createEsbMessageExchange(Exchange exchangeParam, SonicEsbEndpoint sonicEndpoint);
}
