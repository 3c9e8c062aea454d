/*
 * Unchecked exception for configuration errors such as a missing properties URL; init wraps it in
 * an XQServiceException.
 */
package com.galletro.sonic.esb.service.connect;

public class ConnectServiceException extends RuntimeException
{
    private static final long serialVersionUID = -4099034068281231233L;

    public ConnectServiceException(String reason)
    {
        super(reason);
    }

    public ConnectServiceException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
}
