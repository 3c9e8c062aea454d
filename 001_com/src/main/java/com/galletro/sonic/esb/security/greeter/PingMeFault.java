/*
 * Checked exception for a failed Greeter pingMe call. The @WebFault annotation names faultDetail
 * in the types namespace as the SOAP fault element. Both constructors keep the FaultDetail they
 * are given, which may be null.
 */
package com.galletro.sonic.esb.security.greeter;

import com.galletro.sonic.esb.security.greeter.types.FaultDetail;

import javax.xml.ws.WebFault;

/**
 * The fault of Greeter.pingMe, carrying a faultDetail element.
 */
@WebFault(name = "faultDetail", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types")
public class PingMeFault extends Exception {

    private static final long serialVersionUID = 1L;

    private final FaultDetail faultDetail;

    public PingMeFault(String message, FaultDetail faultDetail) {
        super(message);
        this.faultDetail = faultDetail;
    }

    public PingMeFault(String message, FaultDetail faultDetail, Throwable cause) {
        super(message, cause);
        this.faultDetail = faultDetail;
    }

    /**
     * JAX-WS looks up the detail bean of a fault class through the method named getFaultInfo.
     */
    public FaultDetail getFaultInfo() {
        return faultDetail;
    }
}
