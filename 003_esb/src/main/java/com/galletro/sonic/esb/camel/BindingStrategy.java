package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQMessage;

import java.util.Map;

import javax.activation.DataHandler;

import org.apache.camel.Exchange;

/**
 * The interface offers methods of serialization and deserialization of
 * Exchange objects to and from Sonic ESB native format (XQMessage)
 */
public interface BindingStrategy {
	/**
	 * Serialises a Camel Exchange Object Headers from/into an XQMessage. This
	 * methods MUST be called only when the Promoting Request has reached an
	 * Endpoint of the Flow.
	 * 
	 * @param message
	 * @param exchange
	 */
	public Map<String, Object> bindRequestHeadersFromXQMessage(
			XQMessage message, Exchange exchange) throws Exception;

	/**
	 * Serialises a Camel Exchange Object Attachment Headers from/into an
	 * XQMessage. This methods MUST be called only when the Promoting Request
	 * has reached an Endpoint of the Flow.
	 * 
	 * @param xqMessage
	 * @param exchange
	 */
	public Map<String, DataHandler> bindRequestAttachmentsFromXQMessage(
			XQMessage xqMessage, Exchange exchange) throws Exception;

    /**
     * Converts the body of a Promotion Request message into a Camel Message Body contained by the resulting Camel exchange.
     * 
     * @param xqMessage the Sonic ESB general XQ Message
     * @param exchange the input Camel Exchange where the incoming message adquired its properties/content.
     * 
     * @throws Exception if the provided <code>xqMessage</code> cannot be converted.
     */	
	public Object bindRequestBodyFromXQMessage(XQMessage xqMessage,
			Exchange exchange) throws Exception;

    /**
     * Serialises a Camel Exchange OUT message into a XQ Message. This methods
     * MUST be changed only when the Promoting Request has reached an Endpoint
     * of the Flow.
     * 
     * @param exchange
     * @return XQMessage
     */
	public XQMessage bindResponseBodyFromCamelExchange(Exchange exchange)
			throws Exception;

    /**
     * Serializes a Camel IN message into the given ESB message in order to form a SE Request.
     * This methods MUST be changed only when the Promoting Request has 
     * reached an Endpoint of the Flow.
     * 
     * @param requestMsg
     * @param exchange
     */
       public void bindEsbRequestFromExchange(XQMessage requestMsg,
                       Exchange exchange) throws Exception;

    /**
     * Serializes an ESB message and associated attributes into an OUT message in the given Camel Exchange, 
     * usually after a Sonic ESB Response has been received and needs to be operated the first time within the Camel Route.
     * This methods MUST be changed only when the Promoting Request has 
     * reached an Endpoint of the Flow.
     * 
     * @param exchange an Exchange to put the OUT message into
     * @param message the Message to be serialized into the given Exchange.
     */ 
	public void bindExchangeFromEsbResponse(Exchange exchange,
			XQMessage message) throws Exception;
}
