// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQServiceException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQServiceException(String message)
    {
        super(message);
    }

    public XQServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQServiceException(Throwable cause)
    {
        super(cause);
    }
}
