// Stand-in for the ESB host API: a management call that failed (no such bean, no connection, ...).
package com.sonicsw.ma.mgmtapi.config;

public class MgmtException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MgmtException(String message)
    {
        super(message);
    }

    public MgmtException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
