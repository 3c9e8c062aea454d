// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQEndpointException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQEndpointException(String message)
    {
        super(message);
    }

    public XQEndpointException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQEndpointException(Throwable cause)
    {
        super(cause);
    }
}
