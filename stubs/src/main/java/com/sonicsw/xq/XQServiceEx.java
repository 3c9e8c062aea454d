// Stand-in for the ESB host API: the life cycle of an ESB service that the container calls.
package com.sonicsw.xq;

public interface XQServiceEx
{
    void init(XQInitContext initialContext) throws XQServiceException;

    void start();

    void service(XQServiceContext ctx) throws XQServiceException;

    void stop();

    void destroy();
}
