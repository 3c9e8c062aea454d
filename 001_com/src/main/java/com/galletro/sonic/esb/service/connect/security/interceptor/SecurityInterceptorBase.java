/*
 * Shared base for CXF phase interceptors: it holds a Bus, tells which of four modes a message is
 * in, and adds protocol headers. getMode combines the message's requestor role with whether the
 * message is the exchange's out or out-fault message. The header helpers get the message's
 * protocol header map, creating or copying it, and store it back on the message before returning
 * it.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.Bus;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;

public abstract class SecurityInterceptorBase extends AbstractPhaseInterceptor<Message> {

    private final Bus mBus;
    
    /**
     * Provides  information on the interceptor mode:
     * That is to say whether the interceptor runs :
     * <ul><li> as Outbound or as InBound Interceptor
     * <li> as Client  or as Server Interceptor 
     * </ul>
     *
    */
    protected enum Mode {
        
        /**
         * Bit 0x01 marks inbound and bit 0x10 marks server, so INBOUND_SERVER is 0x11 and each
         * check below tests a single bit.
         */
        OUTBOUND_CLIENT((byte) 0),
        OUTBOUND_SERVER((byte) 0x10),
        INBOUND_CLIENT((byte) 0x01),
        INBOUND_SERVER((byte) (0x01 | 0x10));
        
        private static final byte DIRECTION_MASK = 0x01; 
        private static final byte SIDE_MASK = 0x10; 
                
        private Mode(byte mode) {
            this.mode = mode;
        }
        
        private final byte mode;
        
        public final boolean isOutbound() {    
            return (mode & DIRECTION_MASK) == 0x00;
        }

        public final boolean isInbound() {        
            return !isOutbound();
        }
        
        public final boolean isClient() {
            return (mode & SIDE_MASK) == 0x00;       
        }
        
        public final boolean isServer() {
            return !isClient();
        }               
    }
    
    
    protected SecurityInterceptorBase(final String phase, final Bus b) {
        this(null, phase, b);
    }
    protected SecurityInterceptorBase(final String id, final String phase, final Bus b) {
        super(id, phase);
        
        mBus = b;
    }
    
    protected final Bus getBus() {
        return mBus;
    }
    
    protected final Mode getMode(Message msg) {
        
        final Object role = msg.get(Message.REQUESTOR_ROLE);
        
        // A missing or non-Boolean role counts as the server side.
        final boolean isClient = role != null ? Boolean.TRUE.equals(role) : false; 
        
        // Any message that is neither the out message nor the out-fault message of its exchange is
        // treated as inbound.
        final boolean isOutbound = msg == msg.getExchange().getOutMessage() 
                                || msg == msg.getExchange().getOutFaultMessage();  

        return isOutbound ?
                isClient ? Mode.OUTBOUND_CLIENT : Mode.OUTBOUND_SERVER :
                isClient ? Mode.INBOUND_CLIENT : Mode.INBOUND_SERVER;
    }

    private static List<String> createMutableList(String val) {
        return new ArrayList<String>(Arrays.asList(new String[] {val}));
    }
    
    protected void addProtocolHeader(Message message, String name, String value) {
        Map<String, List<String>> headers = getSetProtocolHeaders(message);

        // Replaces any existing values for the name with a one-element list that callers can still
        // add to.
        headers.put(name, createMutableList(value));
    }
    
    @SuppressWarnings("unchecked")
    protected Map<String, List<String>> getSetProtocolHeaders(Message message) {
        
        Map<String,List<String>> headers = CastUtils.cast((Map)message.get(Message.PROTOCOL_HEADERS));
        
        if (null == headers) {
            
            headers = new LinkedHashMap<String,List<String>>();            
        } else if (headers instanceof HashMap) {
            //Copy the headers into a LinkedHashMap
            headers = new LinkedHashMap<String,List<String>>(headers);
        }
        // This store makes a new or copied map the one the message holds. A LinkedHashMap is also
        // a HashMap, so each call copies it again, and only the map returned by the latest call is
        // current.
        message.put(Message.PROTOCOL_HEADERS, headers);
        
        return headers;
    }
}
