package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQMessage;

import org.apache.camel.Exchange;

/**
 * An EsbMessageExchange represents the combined send/receive sequence
 * that constitutes a message exchange from an ESB component to a particular dispatch route.
 */
public interface EsbMessageExchange {

    /**
     * Performs all message sending (and receiving if the message exchange is based on request/reply).
     */
    XQMessage[] send(Exchange exchangeParam,
                     XQMessage inputMessage,
                     SonicEsbEndpoint sonicEndpoint) throws Exception;
}
