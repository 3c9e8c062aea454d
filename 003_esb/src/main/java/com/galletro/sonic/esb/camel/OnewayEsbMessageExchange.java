/*
 * Sends an XQMessage one way to an ESB address and expects no reply. The target address comes from
 * the SonicEsbURI stored in the exchange property "sonicesb-uri-object". The message is wrapped in
 * a targeted envelope and dispatched with the endpoint's configured quality of service, and an
 * empty array is returned.
 */
package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQDispatch;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQServiceContext;

import org.apache.camel.Exchange;

public class OnewayEsbMessageExchange implements EsbMessageExchange {

    @Override
    public XQMessage[] send(Exchange exchange,
                          XQMessage inputMsg,
                          SonicEsbEndpoint esbEndpoint) throws Exception {
        // Extract the destination from Camel exchange params
        SonicEsbURI sonicURI = (SonicEsbURI)exchange.getProperty("sonicesb-uri-object");
        
        XQAddress destinationAddress = sonicURI.getXQAddress();
        
        // An XQServiceContext on the exchange replaces the endpoint's init context as the source
        // of the envelope factory and dispatcher. It is cast to XQInitContext, so it must
        // implement that type.
        Object xqInitContext = esbEndpoint.getXQInitContext();
        XQServiceContext xqServiceContext = 
            exchange.getProperty(XQServiceContext.class.getName(),XQServiceContext.class);
        if (xqServiceContext != null) {
            xqInitContext = xqServiceContext;
        }

        // Send the message to the ESB component
        XQEnvelope envelope = 
            ((XQInitContext)xqInitContext).getEnvelopeFactory().createTargetedEnvelope(destinationAddress, inputMsg);
        XQDispatch dispatcher = ((XQInitContext)xqInitContext).getDispatcher();
        dispatcher.dispatch(envelope, esbEndpoint.getEsbConfig().getQualityOfService());
        return new XQMessage[0]; // no reply for a oneway message exchange!
    }

}
