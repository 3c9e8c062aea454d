// Stand-in for the ESB host API: the JNDI context of a domain's directory (PROVIDER_URL tcp://host:port); here the bindings
// and sub-contexts are kept by the domain manager stand-in, so a later process sees them. Bound
// objects travel by value (they must be Serializable). Names are paths with '/' separators.
package com.sonicsw.jndi.mfcontext;

import com.sonicsw.mf.domain.DomainConnection;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class MFContextFactory implements InitialContextFactory
{
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
    {
        try
        {
            return new MFContext(DomainConnection.connect((String) environment.get(Context.PROVIDER_URL)), "", environment);
        }
        catch (IllegalStateException e)
        {
            NamingException answer = new NamingException(e.getMessage());
            answer.setRootCause(e);
            throw answer;
        }
    }

    static NamingException naming(RemoteException e)
    {
        NamingException answer = new NamingException(e.getMessage());
        answer.setRootCause(e);
        return answer;
    }
}
