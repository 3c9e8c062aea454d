// Stand-in for the ESB host API: creates addresses by name and type.
package com.sonicsw.xq;

public interface XQAddressFactory
{
    XQAddress createAddress(String name, int type) throws XQAddressNotFoundException;
}
