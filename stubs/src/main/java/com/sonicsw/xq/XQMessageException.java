// Stand-in for the ESB host API: an error of the ESB container API.
package com.sonicsw.xq;

public class XQMessageException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQMessageException(String message)
    {
        super(message);
    }

    public XQMessageException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XQMessageException(Throwable cause)
    {
        super(cause);
    }
}
