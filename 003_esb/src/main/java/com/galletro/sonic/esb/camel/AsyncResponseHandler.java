package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xqimpl.config.IXQConfigManager;

/**
 * A class to handle asynchronous response messages obtained from 3rd party services.
 *
 */
public interface AsyncResponseHandler {

	/**
	 * Indicates that the response operation indicated the operation has been successfully completed.
	 */
	public static final short STATUS_SUCCESS = 1;
	
	/**
	 * Indicates that timeout has been reached without being able to operate the handled messages. 
	 */
	public static final short STATUS_TIMEOUT = -1;
	
	/**
	 * Retrieves the message to be sent to the caller.
	 * @return an array containing an asynchronous response message.
	 */
	public XQMessage[] getResponse();
	
	/**
	 * Initializes the handler with the given context adquired from the Service that invoked the handler.
	 * 
	 * @param context
	 */
	public void init(XQInitContext context) throws Exception;
	
	/**
	 * Indicates if the Handler has been initialized
	 * 
	 * @return <code>true</code> if the handler has been initialized by an invoking service. <code>false</code> if not.
	 */
	public boolean hasBeenInitialized();
	
	/**
	 * The service name bound to this Async Response Handler. If the handler is shared between multiple
	 * services, any of the names could be returned.
	 * @return a String with the name of a service previously bound to this Async Response Handler.
	 */
	public String getServiceName();

	/**
	 * Assigns a configuration manager to the AsyncResponseHandler.
	 * 
	 * @param xqConfigManager
	 */
	public void setXqConfigManager(IXQConfigManager xqConfigManager);

	
}
