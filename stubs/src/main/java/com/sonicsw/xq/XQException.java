// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XQException(String message)
    {
        super(message);
    }

    public XQException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQException(Throwable cause)
    {
        super(cause);
    }
}
