/*
 * Turns an ESB address into a process address for targeted dispatch, keeping only its name and
 * choosing the implementation by address type.
 */
package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xqimpl.envelope.ProcessAddressImpl;
import com.sonicsw.xqimpl.envelope.ServiceAddressImpl;
import com.sonicsw.xqimpl.envelope.XQProcessAddressImpl;

public class DefaultProcessAddressFactory implements ProcessAddressFactory {
    /**
     * Any type other than a service or a process throws, so this never returns null.
     */
    public XQProcessAddressImpl create(XQAddress address) throws Exception {
        switch (address.getType()) {
            case XQAddress.SERVICE:
                return new ServiceAddressImpl(address.getName());
            case XQAddress.PROCESS:
                return new ProcessAddressImpl(address.getName());
            default:
                // Endpoint addresses and any other type are rejected here rather than dispatched.
                throw new UnsupportedOperationException();
        }
    }
}
