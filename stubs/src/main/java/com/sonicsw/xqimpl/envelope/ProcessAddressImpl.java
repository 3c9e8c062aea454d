// Stand-in for the ESB host API: the address of an ESB process.
package com.sonicsw.xqimpl.envelope;

public class ProcessAddressImpl extends XQProcessAddressImpl
{
    public ProcessAddressImpl(String name)
    {
        super(name, 2);
    }
}
