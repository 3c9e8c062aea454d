/*
 * Connects a shared Sonic management bean factory to a domain when the object is built, and
 * close() disconnects it; subclasses reach the domain through the protected factory.
 */
package com.galletro.sonic.utilities.mq.admin;

import com.galletro.sonic.utilities.mfutils.MFUtils;
import com.sonicsw.ma.mgmtapi.config.MgmtException;
import com.sonicsw.mq.mgmtapi.config.MQMgmtBeanFactory;

public class MQAdmin
{
    protected MQMgmtBeanFactory domain = new MQMgmtBeanFactory();

    public MQAdmin(String _domainName, String _domainUrl, String _username, String _password,
                   int _timeout)
    {
        // If the ping fails, connect is never called and no error is raised, so the factory stays
        // unconnected.
        if(MFUtils.pingDomain(_domainUrl, _timeout))
        {
            try
            {
                domain.connect(_domainName, _domainUrl, _username, _password);
            }
            catch(MgmtException e)
            {
                throw(new ExceptionInInitializerError("Could not connect to Sonic Domain"));
            }
        }
    }

    /**
     * Closes the connection to the domain.
     */
    public void close()
    {
        domain.disconnect();
    }
}
