package com.galletro.sonic.esb.service.connect.util;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

public class URLOverrideInterceptor extends AbstractPhaseInterceptor<Message> {
    // Header name that the client must include when destination URL is overridden
    public static final String ESB_OVERRIDE_URL = "Override.Destination_URL";
    
    /**
     * The low bit marks direction, where set means inbound. Bit 0x10 marks side, where set means
     * server. For example, INBOUND_SERVER is 0x11.
     */
    protected enum Mode {
        OUTBOUND_CLIENT((byte) 0x00), 
        OUTBOUND_SERVER((byte) 0x10), 
        INBOUND_CLIENT((byte) 0x01), 
        INBOUND_SERVER((byte) 0x11);
    
        private static final byte DIRECTION_MASK=0x1;
        private static final byte SIDE_MASK=0x10;
        private final byte mode;
        Mode(byte mode) {this.mode = mode;}
        
        public final boolean isOutbound() {return (mode & DIRECTION_MASK) == 0;}
        public final boolean isInbound() {return !isOutbound();}
        public final boolean isClient() {return (mode & SIDE_MASK) == 0;}
        public final boolean isServer() {return !isClient();}
    }
    
    private static final Logger LOGGER = org.apache.cxf.common.logging.LogUtils.getL7dLogger(URLOverrideInterceptor.class);

    
    // Runs in the prepare-send phase of the interceptor chain.
    public URLOverrideInterceptor() {
        super(null,  Phase.PREPARE_SEND);
    }

    public void handleMessage(Message message) throws Fault
    {   
        // only need on outbound client messages
        if ( getMode(message) != Mode.OUTBOUND_CLIENT ) {
            return;
        }
        
        // The header is removed even when no endpoint address is set, so it never goes on the wire
        // either way.
        String url = getAndStripURLOverrides(message);
        if (null == url) {
            // no overrides.  done.
            return;
        }

        String current = (String)message.get(Message.ENDPOINT_ADDRESS);

        if (current != null) {

            String override = url;
            String currentBase = getBase(current);
            String currentTrail = "";
            if (currentBase.length() < current.length()) {
                currentTrail = current.substring(currentBase.length());
            } 
            String overrideBase = getBase(url);
            if (overrideBase.length() < url.length()) {
                // no need to append the trail if the short URL contains a tail.
                // allows a complete override of the current URL.
                override = url;
            } else {
                override = overrideBase + currentTrail;
            }
            
            message.put(Message.ENDPOINT_ADDRESS, override);
            LOGGER.log(Level.INFO, "Overriding URL is specified from:" + current + " to:" + override);
        }
    }

    /**
     * Determine the mode in which the handler chain is currently operating.
     * 
     * @param msg The current message
     * @return A mode
     */
    protected final Mode getMode(Message msg) {
            
        Object role = msg.get(Message.REQUESTOR_ROLE);
        // A missing requestor role counts as the server side.
        boolean isClient = role != null ? Boolean.TRUE.equals(role) : false;
        // Outbound means this is the exchange's out message or out fault message.
        boolean isOutbound = msg == msg.getExchange().getOutMessage()
            || msg == msg.getExchange().getOutFaultMessage();
                    
        return isOutbound ? (isClient ? Mode.OUTBOUND_CLIENT : Mode.OUTBOUND_SERVER)
            : (isClient ? Mode.INBOUND_CLIENT : Mode.INBOUND_SERVER);
        
    }
    
    /** Look for our custom headers and strip them from message so they never make it onto the wire. */
    private String getAndStripURLOverrides(Message msg) {
        Map<String,List<String>> requestHeaders = CastUtils.cast((Map<?,?>) msg.get(Message.PROTOCOL_HEADERS));
        if (null == requestHeaders) {
            // no headers.
            return null;
        }
        // remove and pull out the override URL.
        List<String> uList = requestHeaders.remove(ESB_OVERRIDE_URL);
        String u = null;
        if (null != uList) {
            // Only the first header value is used. Any others are dropped along with the header.
            u = uList.get(0);
        }
        return u;
    }
    
    private String getBase(String uri) {
        String baseURI = uri;
        
        int endOfScheme = uri.indexOf(":");
        int endOfHost = uri.indexOf('/', endOfScheme + "://".length());
        if ( endOfHost != -1 ) {
            baseURI = uri.substring(0, endOfHost);
        } else {
            endOfHost = uri.indexOf('?', endOfScheme + "://".length());
            if (endOfHost != -1) {
                baseURI = uri.substring(0, endOfHost);
            }
        }
        
        return baseURI;
    }
    
}
