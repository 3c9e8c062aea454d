// Stand-in for the ESB host API: creates the ESB configuration API of a domain; here over the domain manager stand-in.
package com.sonicsw.esb.mgmtapi;

import com.sonicsw.mf.domain.DomainConnection;

public class ESBAPIFactory
{
    public static ESBAPIFactory createESBAPIFactory()
    {
        return new ESBAPIFactory();
    }

    public void setRequestTimeout(int timeout)
    {
    }

    public ESBAPI createAPI(String domain, String url, String user, String password)
    {
        return new ESBAPI(DomainConnection.connect(url));
    }
}
