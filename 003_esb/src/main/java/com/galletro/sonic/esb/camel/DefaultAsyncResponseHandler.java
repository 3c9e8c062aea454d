package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQEndpointCreationException;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQServiceException;
import com.sonicsw.xq.service.asynch.IAXQMessageHandler;
import com.sonicsw.xqimpl.config.IXQConfigManager;
import com.sonicsw.xqimpl.config.XQConfigManager;
import com.sonicsw.xqimpl.config.XQConfigurationException;
import com.sonicsw.xqimpl.config.XQConnectionConfig;
import com.sonicsw.xqimpl.config.XQEndpointConfig;
import com.sonicsw.xqimpl.container.Coordinator;
import com.sonicsw.xqimpl.container.IRegistration;
import com.sonicsw.xqimpl.endpoint.container.EndpointManager;
import com.sonicsw.xqimpl.envelope.XQAddressImpl;
import com.sonicsw.xqimpl.service.XQContainer;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Owns one temporary reply endpoint per service instance, named "<service>.Connect.AsynchTmp".
 * Callers register a handler under a correlation ID and get replies on that endpoint.
 */
public class DefaultAsyncResponseHandler implements AsyncResponseHandler {

	private InitialContext context;
	private IXQConfigManager configManager;
	private String tmpEndpointName;
	private XQEndpointConfig endpointConfig;
	private IRegistration endpointReg;
	private String ourServiceName;
	private long startTime;
	private String correlationIdPrefix = "";
	private String tmpEndpointType = "TOPIC";
	private XQLog log;
	private XQInitContext initContext;
	private long sequence;
	private boolean initialized;	//whether init() has been called successfully

	public void init(XQInitContext initCtx) throws Exception {
		initContext = initCtx;
		log = initCtx.getLog();

		// The same system property picks the lookup path in getEntryEPConfig(), so only one of
		// context or configManager is set up here.
		if (Boolean.getBoolean("sonic.connect.jndi.lookupEnabled")) {
			context = new InitialContext();
		} else {		
			// A manager injected through setXqConfigManager() before init is kept.
			if (configManager == null) {
				configManager = XQConfigManager.getInstance(null);
			}
		}
		
		// Must run after the block above, because the lookup uses context or configManager.
		// Returns null when there is no entry endpoint.
		XQEndpointConfig originalConfig = getEntryEPConfig();

		XQParameters params = initContext.getParameters();

		// service instance name
		ourServiceName = params.getParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING);
		
		// construct Tmp EP name based on service instance name
		tmpEndpointName = ourServiceName + ".Connect.AsynchTmp";

		// Endpoint type
		if (params.containsParameter("tmpEP", XQParameters.XQ_STRING)) {
			tmpEndpointType = params.getParameter("tmpEP", XQParameters.XQ_STRING, "TOPIC");
		}

		if (log.isDebugLoggingEnabled()) {
			log.logDebug("[" + ourServiceName + "]: Registering  temp destination - " + tmpEndpointName + " tmpEndpointType - " + tmpEndpointType);
		}

		// The "AsynchEntry" name is not used inside; only tmpEndpointType decides the destination
		// type.
		endpointConfig = getTempEndpointConfig(originalConfig, tmpEndpointName, "AsynchEntry");

		// register a Tmp Endpoint for receiving replies
		endpointReg = Coordinator.getInstance().registerTmpDestination(endpointConfig);

		startTime = System.currentTimeMillis();
		// Adding the start time keeps IDs apart across restarts of the same instance name.
		// Example: service "Svc" started at 1000 gives prefix "Svc:1000:".
		correlationIdPrefix = ourServiceName + ":" + Long.toString(startTime) + ":";
		
		// Set last, so hasBeenInitialized() is true only if every step above succeeded.
		initialized = true;
	}

	/**
	 * Always returns an empty array.
	 */
	public XQMessage[] getResponse() {
		return new XQMessage[0];
	}

	private XQEndpointConfig getTempEndpointConfig(XQEndpointConfig originalConfig, String epName, String endpointName)
			throws XQEndpointCreationException {
		return createTempEndpointConfig(originalConfig, epName, tmpEndpointType);
	}

	/**
	 * @param originalConfig
	 *           if this XQEndpointConfig is null then this method will
	 *           construct a XQEndpointConfig using default container JMS
	 *           connection
	 * @param destinationType
	 *           TOPIC or QUEUE
	 */
	private static XQEndpointConfig createTempEndpointConfig(XQEndpointConfig originalConfig, String epName, String destinationType)
			throws XQEndpointCreationException {
		XQEndpointConfig endpointConfig; 

		/**
		 * if there was an entry endpoint address create an endpoint config with
		 * the same attributes as the entry endpoint's config but with a
		 * different destination and destination type.
		 * 
		 */
		if (originalConfig != null) {
			// Cloned so the entry endpoint's own config is not changed by the parameter edits
			// below.
			endpointConfig = (XQEndpointConfig) originalConfig.clone();

			XQParametersImpl params = endpointConfig.getParameters();
			// Read before "type" is overwritten, because durableSubscriberName depends on the
			// entry endpoint's original type.
			String originalEndpointDestinationType = params.getParameter("type", XQParameters.XQ_STRING, "TOPIC");
			params.setParameter("destination", XQParameters.XQ_STRING, epName);
			params.setParameter("type", XQParameters.XQ_STRING, destinationType);

			// Don't keep any messageSelector for the temp endpoint
			params.removeParameter("messageSelector", XQParameters.XQ_STRING);

			/**
			 * if the destination type is TOPIC, the connect container has to
			 * set <code>sharedSubscriptions=false</code> for the temp endpoint.
			 */
			if (destinationType.equals("TOPIC")) {
				params.setParameter("sharedSubscriptions", XQParameters.XQ_STRING, Boolean.FALSE.toString());
			}

			// when the original endpoint was a QUEUE or a TOPIC, the temp endpoint gets its own
			// durable subscriber name instead of the original's
			if ("QUEUE".equals(originalEndpointDestinationType) || "TOPIC".equals(originalEndpointDestinationType)) {
				params.setParameter("durableSubscriberName", XQParameters.XQ_STRING, epName);
			}

			// need to set the name as well:-/
			endpointConfig.setName(epName);
		}

		// means there was no entry endpoint address set so we use the
		// container's default JMS connection
		else {
			XQConnectionConfig conConfig = XQContainer.getJMSDefaultConnConfig();
			// Destination name and endpoint name are both epName, on the container's default JMS
			// connection.
			endpointConfig = EndpointManager.getInstance().createXQEndpointConfig(epName, epName, destinationType, conConfig.getName());
			/**
			 * if the destination type is TOPIC, the connect container has to
			 * set <code>sharedSubscriptions=false</code> for the temp endpoint.
			 */
			if (destinationType.equals("TOPIC")) {
				endpointConfig.getParameters().setParameter("sharedSubscriptions", XQParameters.XQ_STRING, Boolean.FALSE.toString());
			}
		}

		return endpointConfig;
	}

	private XQEndpointConfig getEntryEPConfig() throws XQConfigurationException, XQServiceException, NamingException {
		// get the entry endpoint address
		XQAddress entryEndpoint = getEntryEndpoint();

		// if no entry endpoint address return null so we use the default
		// endpoint config in createTempEndpointConfig()
		if (entryEndpoint == null) {
			return null;
		}

		if (Boolean.getBoolean("sonic.connect.jndi.lookupEnabled")) {
			String entryEPName = "endpoint/" + entryEndpoint.getName();
			// JNDI name is "endpoint/<name>". For example, entry endpoint "In" is looked up as
			// "endpoint/In".
			return (XQEndpointConfig) context.lookup(entryEPName);
		}
		else {
			return configManager.lookupEndpointConfig(entryEndpoint.getName());
		}
	}

	private XQAddress getEntryEndpoint() {
		XQParameters params = initContext.getParameters();
		XQAddress entryEndpoint = (XQAddress) params.getParameterObject("SonicXQ.EntryEndpointAddress", XQParameters.XQ_OBJECT);

		return entryEndpoint;
	}

	XQAddress getTempAddress(){
		// Built from tmpEndpointName, which is null until init() has run.
		return new XQAddressImpl(tmpEndpointName, XQAddress.ENDPOINT);
	}
	
	/**
	 * Synchronized so concurrent senders never share a sequence number. Example IDs:
	 * "Svc:1000:0:", then "Svc:1000:1:".
	 */
	public synchronized String createUniqueCorrelationID() {
		return correlationIdPrefix + sequence++ + ':';
	}
	
	public void registerMessageHandler(String correlationId,IAXQMessageHandler asyncMessageHandler) {
		// Requires a successful init(); endpointReg is null before it.
		endpointReg.registerMessageHandler(correlationId, asyncMessageHandler);
	}
	public void unRegisterMessageHandler(String correlationId) {
		endpointReg.unRegisterMessageHandler(correlationId);
	}
	
	// STATUS_SUCCESS when the handler completed, STATUS_TIMEOUT when it timed out
	public short getResultStatus(IAXQMessageHandler amh){
		// Called after waitForComplete(); an incomplete handler means the wait ended before the
		// expected messages arrived.
		short rc;
		if (amh.isComplete()){
			rc=STATUS_SUCCESS;
		} else {
			rc=STATUS_TIMEOUT;
		}
		return rc;
	}

	public String getServiceName() {
		return ourServiceName;
	}

	public boolean hasBeenInitialized() {
		return initialized;
	}

	public void setXqConfigManager(IXQConfigManager xqConfigManager) {
		this.configManager = xqConfigManager;		
	}
}
