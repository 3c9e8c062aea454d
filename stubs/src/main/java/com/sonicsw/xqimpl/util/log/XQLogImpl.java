// Stand-in for the ESB host API: the container's log; here it writes to standard error, debug lines only when the system
// property xq.log.debug is true.
package com.sonicsw.xqimpl.util.log;

import com.sonicsw.xq.XQLog;

public class XQLogImpl implements XQLog
{
    private static final XQLogImpl INSTANCE = new XQLogImpl();

    public static XQLogImpl getInstance()
    {
        return INSTANCE;
    }

    public boolean isDebugLoggingEnabled()
    {
        return Boolean.getBoolean("xq.log.debug");
    }

    public void logDebug(String message)
    {
        if (isDebugLoggingEnabled())
        {
            System.err.println("[DEBUG] " + message);
        }
    }

    public void logInformation(String message)
    {
        System.err.println("[INFO] " + message);
    }

    public void logWarning(String message)
    {
        System.err.println("[WARNING] " + message);
    }

    public void logError(String message)
    {
        System.err.println("[ERROR] " + message);
    }

    public void logError(Throwable error)
    {
        System.err.println("[ERROR] " + error);
        error.printStackTrace();
    }
}
