/*
 * Sends a request and waits for its reply from an ESB service or process over asynchronous
 * messaging. send registers a waiting handler under a fresh correlation ID on the shared async
 * response handler. dispatchMessage then points the message's reply-to and exit endpoint at that
 * handler's temporary endpoint and dispatches a targeted envelope. send blocks until the reply
 * arrives or the configured timeout expires, and once an ID exists, its registration is removed in
 * a finally block. send casts the response handler to DefaultAsyncResponseHandler.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQDispatch;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQProcessAddress;
import com.sonicsw.xq.XQProcessContext;
import com.sonicsw.xq.XQQualityofService;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;
import com.sonicsw.xq.service.asynch.AXQMessageHandler;
import com.sonicsw.xq.service.asynch.IAXQMessageHandler;
import com.sonicsw.xqimpl.envelope.XQProcessAddressImpl;
import com.sonicsw.xqimpl.util.log.XQLogImpl;

import java.util.Iterator;
import java.util.Properties;

import org.apache.camel.Exchange;

public class DefaultEsbMessageExchange implements EsbMessageExchange {

    private XQLog log = XQLogImpl.getInstance();
	private AsyncResponseHandler asyncResponseHandler;
	private ProcessAddressFactory processAddressFactory;
	
	
	public DefaultEsbMessageExchange(AsyncResponseHandler asyncResponseHandler, ProcessAddressFactory processAddressFactory ) {
		this.asyncResponseHandler = asyncResponseHandler;
		this.processAddressFactory = processAddressFactory;
		// The assert runs only when assertions are enabled; otherwise a handler of another type
		// fails at the cast in send.
		assert asyncResponseHandler instanceof DefaultAsyncResponseHandler;
	}
     
    
    public XQMessage[] send(Exchange exchange, XQMessage inputMsg, SonicEsbEndpoint esbEndpoint) throws Exception {
		String correlationId = null;
    	DefaultAsyncResponseHandler defaultAsyncHandler = null;
    	IAXQMessageHandler asyncMessageHandler = null;
    	try {
			Object xqInitContext = esbEndpoint.getXQInitContext();
	        // A service context found on the exchange replaces the endpoint's init context, and
	        // dispatchMessage tests for this type to decide where RME and fault messages go.
	        XQServiceContext xqServiceContext = exchange.getProperty(XQServiceContext.class.getName(), XQServiceContext.class);
	        if (xqServiceContext != null) {
	        		xqInitContext = xqServiceContext;
	        }
	        
	        // get the sonic URI from the exchange
	        SonicEsbURI sonicURI = (SonicEsbURI) exchange.getProperty("sonicesb-uri-object");
	        
			defaultAsyncHandler = (DefaultAsyncResponseHandler) this.asyncResponseHandler;
	        asyncMessageHandler = new AXQMessageHandler();
	        correlationId = defaultAsyncHandler.createUniqueCorrelationID();
	        defaultAsyncHandler.registerMessageHandler(correlationId, asyncMessageHandler);
	        // One reply is expected. The handler is registered before dispatch, so a fast reply
	        // always has a registered handler waiting for it.
	        asyncMessageHandler.setMessageCount(1);

			XQAddress xqAddress = sonicURI.getXQAddress();

			// The replyTo and correlationID of the inputMsg are restored on the
			// result messages after the target service responds.
			XQAddress savedReplyTo = inputMsg.getReplyTo();
			// dispatchMessage overwrites both fields on inputMsg with the temporary address and
			// the generated ID, so they are read first.
			String savedJMSCorrelationId = inputMsg.getCorrelationId();

			dispatchMessage(exchange, inputMsg, (XQInitContext) xqInitContext, xqAddress, esbEndpoint.getEsbConfig().getQualityOfService(), correlationId, defaultAsyncHandler);
			// Blocks for up to the configured timeout interval; the status below tells a completed
			// reply from an expired wait.
			asyncMessageHandler.waitForComplete(esbEndpoint.getEsbConfig().getTimeoutInterval());

			int status = defaultAsyncHandler.getResultStatus(asyncMessageHandler);
			// STATUS_TIMEOUT means the wait ended without a complete reply.
			if (status == AsyncResponseHandler.STATUS_TIMEOUT) {
				throw new XQServiceException("Request to: " + xqAddress + " timed out");
			}
			XQMessage[] resultMessages = asyncMessageHandler.getResult();
			// Each reply gets back the caller's reply-to and correlation ID, so the temporary
			// endpoint and generated ID do not leak downstream.
			for (int i = 0; i < resultMessages.length; i++) {
				resultMessages[i].setReplyTo(savedReplyTo);
				resultMessages[i].setCorrelationId(savedJMSCorrelationId);
			}
			return resultMessages;
    	} finally {
            // Cleanup is skipped when the failure came before a correlation ID was created,
            // because nothing was registered then.
            if(defaultAsyncHandler!=null && correlationId!=null) 
            	defaultAsyncHandler.unRegisterMessageHandler(correlationId);
    	}
    }


	/**
	 * Points the message and the process address at the temporary endpoint, then sends a targeted
	 * envelope; nothing is dispatched when the factory returns null.
	 */
	private void dispatchMessage(Exchange exchange,
			XQMessage inputMsg, XQInitContext xqInitContext, XQAddress esbDestination,
			XQQualityofService qos, String correlationId, DefaultAsyncResponseHandler defaultAsyncHandler) throws Exception {
		XQDispatch dispatcher = xqInitContext.getDispatcher();

		XQAddress tmpEPAddress = defaultAsyncHandler.getTempAddress();
		inputMsg.setReplyTo(tmpEPAddress);
        inputMsg.setCorrelationId(correlationId);
        inputMsg.setStringHeader("asyncReplyForDestinaton", esbDestination.toString());

        XQProcessAddressImpl processAddress = processAddressFactory.create(esbDestination);

		if (processAddress != null) {
			// Clearing the exit endpoints makes the temporary endpoint the only place the final
			// result is sent, which is where the registered handler waits.
			processAddress.removeAllExitEndpoints();
			processAddress.addExitEndpoint(tmpEPAddress);

            if (log.isDebugLoggingEnabled()) {
                log.logDebug("[" + asyncResponseHandler.getServiceName() + "] ExitEndpoints: ");
                for (Iterator<?> iter = processAddress.getExitEndpoints(); iter.hasNext();) {
                	log.logDebug("[" + asyncResponseHandler.getServiceName() + "] " + iter.next());
                }
            }

			/**
			 * when running within a service context, take the RMEAddress,
			 * FaultAddress and QualityofService from the current process
			 * context; otherwise reply to the temp endpoint.
			 */

			if (xqInitContext instanceof XQServiceContext) {
                if (log.isDebugLoggingEnabled()) {
                    log.logDebug("[" + asyncResponseHandler.getServiceName() + "] overrideFromProcessContext");
                }
                processAddress.overrideFromProcessContext(((XQServiceContext) xqInitContext).getProcessContext());
			} 
			else {
			    processAddress.setRMEAddress(tmpEPAddress);
			    processAddress.setFaultAddress(tmpEPAddress);
				processAddress.setQualityOfService(qos);
			}

            // Copies inflight properties from the exchange's process context, if there are any,
            // onto the outgoing address.
            populateInflightProperties(processAddress, exchange);
            
            if (log.isDebugLoggingEnabled()) {
                log.logDebug("[" + asyncResponseHandler.getServiceName() + "] RMEAddress: " + processAddress.getRMEAddress() + " FaultAddress: "
                        + processAddress.getFaultAddress() + " QualityOfService: " + processAddress.getQualityofService());
            }

            XQEnvelope newEnv = xqInitContext.getEnvelopeFactory().createTargetedEnvelope(processAddress, inputMsg);
            if (log.isDebugLoggingEnabled()) {
                log.logDebug("[" + asyncResponseHandler.getServiceName() + "] Dispatching to: " + esbDestination.getName() + " with corrID: "
                        + inputMsg.getCorrelationId());
            }
			dispatcher.dispatch(newEnv, qos);
		}
	}

    /**
     * Leaves the address unchanged when there is no process context or it has no properties.
     */
    private void populateInflightProperties(XQProcessAddress processAddress, Exchange exchange) {
    	XQProcessContext procCtx = EsbUtils.getProcessContext(exchange, null, false);
        if (procCtx != null) {
            Properties properties = procCtx.getInflightProperties();
            if (properties != null) {
                processAddress.setInflightProperties(properties);
            }
        }
    }

}
