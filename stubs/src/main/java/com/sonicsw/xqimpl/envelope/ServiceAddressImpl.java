// Stand-in for the ESB host API: the address of an ESB service.
package com.sonicsw.xqimpl.envelope;

public class ServiceAddressImpl extends XQProcessAddressImpl
{
    public ServiceAddressImpl(String name)
    {
        super(name, 1);
    }
}
