package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQAddressFactory;
import com.sonicsw.xq.XQAddressNotFoundException;
import com.sonicsw.xqimpl.common.XQAbstractAddressImpl;

import org.apache.camel.Endpoint;

/**
 * Resolves an endpoint URI of the form Type/Artifact to an ESB address; invalid input raises
 * IllegalArgumentException from the constructor.
 */
public class SonicEsbURI {
    public static final String SONIC_URL_SCHEMA = "sonicesb";
    public static final String SONIC_URL_LOCAL_PREFIX = SONIC_URL_SCHEMA + "://";

    private XQAddress sonicAddress;

    public SonicEsbURI(Endpoint esbEndpoint, XQAddressFactory addrFactory) {
        computeAddress(esbEndpoint, addrFactory);
    }

    private void computeAddress(Endpoint esbEndpoint, XQAddressFactory addrFactory) {
        String urlString = getTypeAndName(esbEndpoint.getEndpointUri());
        assert urlString != null;
        // Example: "Service/Foo" splits into "Service" and "Foo"; "service" also passes because
        // the type is upper-cased below.
        String[] addressParts = urlString.split("/");
        // there should be only two parts: the first part should be the
        // addressType and the second should be the address's name
        if (addressParts.length != 2) {
            // if there are more than two parts the name might contains '/'
            throwException(urlString);
        }

        int addressType = -1;
        try {
            addressType = XQAbstractAddressImpl.getTypeAsInt(addressParts[0].toUpperCase());
        } catch (Throwable e) {
            // an unknown type name leaves addressType at -1
        }
        // only service and process addresses are accepted
        if (addressType != XQAddress.SERVICE && addressType != XQAddress.PROCESS) {
            throwException(urlString);
        }
        try {
            // A name the factory cannot find is rethrown as IllegalArgumentException.
            sonicAddress = addrFactory.createAddress(addressParts[1], addressType);
        } catch (XQAddressNotFoundException e) {
            throw new IllegalArgumentException(urlString + " is not a valid ESB configuration", e);
        }
    }

    /** The Type/Artifact part of an endpoint URI, without its scheme and options */
    public static String getTypeAndName(String endpointUri) {
        String path = endpointUri.substring(endpointUri.indexOf("://") + 3);
        int query = path.indexOf('?');
        return query < 0 ? path : path.substring(0, query);
    }

    /**
     * Always throws, so callers continue only with a valid address.
     */
    private static void throwException(String addressStr) {
        throw new IllegalArgumentException(SONIC_URL_LOCAL_PREFIX + addressStr
                + " is invalid. The right format is  "
                + SONIC_URL_LOCAL_PREFIX
                + "<Type>/<Artifact>"
                + "<Type> is Service or Process. <Artifact> "
                + "is the name of the ESB service or process.");
    }

    public XQAddress getXQAddress() {
        return sonicAddress;
    }

}
