/*
 * Writes the contents of XQMessage objects and process invocation contexts to an XQLog at debug
 * level, doing nothing when debug logging is off. Each line starts with the caller's prefix.
 * Message output covers the message headers and then, for each part, its header entries, content
 * id, type and content. Invocation output lists input, output and fault parameter values.
 */
package com.galletro.sonic.esb.service.connect.util;

import com.sonicsw.esb.process.mapping.InvocationContext;
import com.sonicsw.esb.process.mapping.ParameterValue;
import com.sonicsw.esb.process.mapping.ParameterValueMap;
import com.sonicsw.xq.XQHeader;
import com.sonicsw.xq.XQInvocationContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;

import java.util.Iterator;
import java.util.Map;

/**
 * Utility for logging XQMessage
 *
 */

public final class LogUtils {

    private LogUtils() {
        // non instantiable
    }

    /**
     * Any exception during tracing is swallowed, so the log may hold only part of the message, and
     * tracing never disturbs the caller.
     */
    public static void traceXQMessage(XQMessage message, XQLog log, String logPrefix) {
        // log these headers
        try {
            if (log.isDebugLoggingEnabled()) {
                log.logDebug(logPrefix + "XQMessage headers ...");
                
                // log message headers
                for(Iterator<?> iter = message.getHeaderNames(); iter.hasNext(); ) {
                    // Header names are cast to String, so a non-String key would throw and end
                    // tracing at that point.
                    String headerName = (String) iter.next();                
                    log.logDebug(logPrefix + headerName + " = " + message.getHeaderValue(headerName));
                }

                // log message parts
                for(int i = 0; i < message.getPartCount(); i++) {
                    log.logDebug(logPrefix + "XQMessage part " + i);
                    XQPart part = message.getPart(i);
                    
                    // part header
                    XQHeader partHeader = part.getHeader();
                    log.logDebug(logPrefix + "\tPart header ");
                    for(Iterator<?> iter = partHeader.getKeys(); iter.hasNext(); ) {
                        String headerName = (String) iter.next();
                        log.logDebug(logPrefix + "\t\t" + headerName + " = " + partHeader.getValue(headerName));
                    }
                    
                    // other part data
                    log.logDebug(logPrefix + "\tContentId = " + part.getContentId());
                    log.logDebug(logPrefix + "\tContentType = " + part.getContentType());
                    // Content is logged through string concatenation, so its toString form appears
                    // in full.
                    log.logDebug(logPrefix + "\tContent = " + part.getContent());
                }                             
            }
        } catch (Exception ignore) {}
    }
    
    /**
     * Unlike traceXQMessage this has no catch, so a context that is not an InvocationContext
     * throws ClassCastException to the caller; a null context is skipped.
     */
    public static void traceInvocationContext(XQInvocationContext context, XQLog xqLog, String logPrefix) 
    {
        if (xqLog.isDebugLoggingEnabled() && context != null) {
                              
            // Each parameter is logged as name and value between backquotes, so an empty value
            // shows as two adjacent backquotes.
            ParameterValueMap inputParams = ((InvocationContext)context).getInputParameterValues();
            // Each parameter map may be null, in which case its section is left out.
            if ( null != inputParams ) {
                for ( Iterator<?> inputParamsIter = inputParams.getParameterValues();
                inputParamsIter.hasNext(); ) {                
                    ParameterValue paramVal = (ParameterValue)inputParamsIter.next();
                    xqLog.logDebug(logPrefix + "Input parameter = `" + paramVal.getParameterName() 
                            + "` value = `" + paramVal.getValue() + "`");
                }
            }
            
            ParameterValueMap outputParams = ((InvocationContext)context).getOutputParameterValues();
            if ( null != outputParams ) {
                for ( Iterator<?> outputParamsIter = outputParams.getParameterValues();
                outputParamsIter.hasNext(); ) {
                    ParameterValue paramVal = (ParameterValue)outputParamsIter.next();
                    xqLog.logDebug(logPrefix + "Output parameter=`" + paramVal.getParameterName() 
                            + "` value = `" + paramVal.getValue() + "`");
                }
            }
            
            // One line is written per parameter of each named fault, tagged with the fault name.
            Map<String, ParameterValueMap> faultMap = ((InvocationContext)context).getFaultParameterMap();
            if ( null != faultMap) {
                for ( Map.Entry<String, ParameterValueMap> entry : faultMap.entrySet() ) {
                    for ( Iterator<?> faultParamsIter = entry.getValue().getParameterValues();
                    faultParamsIter.hasNext(); ) {
                        ParameterValue paramVal = (ParameterValue)faultParamsIter.next();
                        xqLog.logDebug(logPrefix + "Fault name='" + entry.getKey() + "'" +
                                " Fault parameter=`" + paramVal.getParameterName() 
                                + "` value = `" + paramVal.getValue() + "`");
                    }
                }
            }            
            
        }
    }
}
