// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQAddressNotFoundException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQAddressNotFoundException(String message)
    {
        super(message);
    }

    public XQAddressNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQAddressNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
