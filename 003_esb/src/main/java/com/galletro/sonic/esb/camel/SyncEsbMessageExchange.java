/*
 * Sends an ESB message synchronously to a service or process address and returns the single reply.
 * send takes the target address from a SonicEsbURI stored on the Camel exchange and chooses an XQ
 * init context. It resolves the address to its entry endpoint and calls it with the configured
 * timeout. Service and process configs come from JNDI when the system property
 * sonic.connect.jndi.lookupEnabled is true, otherwise from the XQ config manager.
 */
package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQEndpoint;
import com.sonicsw.xq.XQEndpointException;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceException;
import com.sonicsw.xqimpl.config.IXQConfigManager;
import com.sonicsw.xqimpl.config.XQConfigManager;
import com.sonicsw.xqimpl.config.XQConfigurationException;
import com.sonicsw.xqimpl.config.XQProcessConfig;
import com.sonicsw.xqimpl.config.XQServiceConfig;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SyncEsbMessageExchange implements EsbMessageExchange {
    private static final Log LOG = LogFactory.getLog(SyncEsbMessageExchange.class);
    private IXQConfigManager configManager;
    private InitialContext context;
    
    /**
     * With the JNDI system property true, configs come from an InitialContext and the given
     * manager is kept as is; otherwise a null manager falls back to the shared instance. A failed
     * InitialContext is logged and fails the exchange.
     */
    SyncEsbMessageExchange (IXQConfigManager xqConfigManager) {
    	this.configManager= xqConfigManager;
    	if (Boolean.getBoolean("sonic.connect.jndi.lookupEnabled")) {
    		try {
				this.context=new InitialContext();
			} catch (NamingException e) {
				LOG.error(e);
				throw new IllegalStateException(e);
			}
    	}
    	else if(this.configManager==null) {
    		this.configManager = XQConfigManager.getInstance(null);    		
    	}
    }
    
    @Override
    public XQMessage[] send(Exchange exchange, XQMessage inputMsg, SonicEsbEndpoint esbEndpoint) throws Exception {
        // The exchange must carry the SonicEsbURI under "sonicesb-uri-object"; without it, send
        // fails before any call.
        SonicEsbURI sonicURI = (SonicEsbURI) exchange.getProperty("sonicesb-uri-object");
        XQAddress destinationAddress = sonicURI.getXQAddress();

        Object xqInitContext = esbEndpoint.getXQInitContext();
        // an endpoint must be derived from the destination
        XQServiceContext xqServiceContext = exchange.getProperty(XQServiceContext.class.getName(), XQServiceContext.class);
        // A service context on the exchange takes precedence over the endpoint's init context.
        // Either one is cast to XQInitContext for the lookup.
        if (xqServiceContext != null) {
            xqInitContext = xqServiceContext;
        }
        XQEndpoint xqEndpoint = getEndpoint(destinationAddress, (XQInitContext) xqInitContext);

        // The reply of the blocking call becomes the one element of the returned array.
        XQMessage[] messages = new XQMessage[1];
        messages[0] = xqEndpoint.call(inputMsg, esbEndpoint.getEsbConfig().getTimeoutInterval());
        return messages;
    }

    private XQEndpoint getEndpoint(XQAddress destAddr, XQInitContext xqInitCtx) throws XQConfigurationException,
        XQEndpointException, XQMessageException, XQServiceException, NamingException {
        String entryEPName = null;
        // An ENDPOINT address names its endpoint directly. SERVICE and PROCESS addresses resolve
        // to their configured entry endpoint, but only when an init context is present.
        if (destAddr.getType() == XQAddress.ENDPOINT) {
            entryEPName = destAddr.getName();
        } else if (destAddr.getType() == XQAddress.SERVICE) {
            if (xqInitCtx != null) {
                // lookup service configuration
                XQServiceConfig serviceConfig = lookupServiceConfig(destAddr.getName());
                entryEPName = serviceConfig.getEntryEndpoint();
            }
        } else if (destAddr.getType() == XQAddress.PROCESS) {
            if (xqInitCtx != null) {
                // lookup process configuration
                XQProcessConfig processConfig = lookupProcessConfig(destAddr.getName());
                entryEPName = processConfig.getEntryEndpoint();
            }
        }

        // Covers a missing init context, an address of another type, and a config without an entry
        // endpoint.
        if (entryEPName == null || xqInitCtx == null) {
            throw new XQServiceException("Cannot find entry endpoint for address `" + destAddr
                    + "`. Please make sure entry endpoint is defined.");
        }

        XQEndpoint endpoint = xqInitCtx.getEndpointManager().getEndpoint(entryEPName);
        if (endpoint == null) {
            throw new XQServiceException("Cannot find endpoint corresponding to address `" + destAddr + "`");
        }
        return endpoint;
	}

	private XQServiceConfig lookupServiceConfig(String name) throws XQConfigurationException, NamingException {
    	// Boolean.getBoolean is true only when the system property equals "true", ignoring case,
    	// and it is read again on every lookup. The JNDI name is "service/" plus the address name.
    	if (Boolean.getBoolean("sonic.connect.jndi.lookupEnabled")) {
    		return (XQServiceConfig)context.lookup("service/"+name);        	
    	}
    	else {
    		return configManager.lookupServiceConfig(name);
    	}
	}

	private XQProcessConfig lookupProcessConfig(String name) throws XQConfigurationException, NamingException {
    	// Same switch as for services, with JNDI names of the form "process/" plus the name.
    	if (Boolean.getBoolean("sonic.connect.jndi.lookupEnabled")) {
    		return (XQProcessConfig)context.lookup("process/"+name);        	
    	}
    	else {
    		return configManager.lookupProcessConfig(name);
    	}
	}

}
