package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xqimpl.envelope.ProcessAddressImpl;
import com.sonicsw.xqimpl.envelope.ServiceAddressImpl;
import com.sonicsw.xqimpl.envelope.XQProcessAddressImpl;

public class DefaultProcessAddressFactory implements ProcessAddressFactory {
    /**
     * Any type other than 1 or 2 throws, so this never returns null.
     */
    public XQProcessAddressImpl create(XQAddress address) throws Exception {
        XQProcessAddressImpl retval=null;
        Object o;

        // 1 = service address, 2 = process address
        switch (address.getType()) {
            case 1:
                o=new ServiceAddressImpl(address.getName());
                break;
            case 2:
                o=new ProcessAddressImpl(address.getName());
                break;
            default:
                throw new UnsupportedOperationException();
        }

        retval=(XQProcessAddressImpl) o;

        return retval;
    }
}
