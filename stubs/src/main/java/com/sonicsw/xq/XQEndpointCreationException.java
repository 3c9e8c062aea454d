// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQEndpointCreationException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQEndpointCreationException(String message)
    {
        super(message);
    }

    public XQEndpointCreationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQEndpointCreationException(Throwable cause)
    {
        super(cause);
    }
}
