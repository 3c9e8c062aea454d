// Stand-in for the ESB host API: a plain address by name and type.
package com.sonicsw.xqimpl.envelope;

import com.sonicsw.xqimpl.common.XQAbstractAddressImpl;

public class XQAddressImpl extends XQAbstractAddressImpl
{
    public XQAddressImpl(String name, int type)
    {
        super(name, type);
    }
}
