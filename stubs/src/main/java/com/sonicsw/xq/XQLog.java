// Stand-in for the ESB host API: the container's log.
package com.sonicsw.xq;

public interface XQLog
{
    boolean isDebugLoggingEnabled();

    void logDebug(String message);

    void logInformation(String message);

    void logWarning(String message);

    void logError(String message);

    void logError(Throwable error);
}
