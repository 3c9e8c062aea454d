/*
 * Holds one ESBAPI management handle, either built from a domain name, URL and credentials after a
 * reachability ping, or taken as given, and released through close().
 */
package com.galletro.sonic.utilities.esb.admin;

import com.galletro.sonic.utilities.mfutils.MFUtils;
import com.sonicsw.esb.mgmtapi.ESBAPI;
import com.sonicsw.esb.mgmtapi.ESBAPIFactory;

public class ESBAdmin
{
  protected final ESBAPI esbApi;

  /**
   * @param _domainName
   * @param _domainUrl
   * @param _username
   * @param _password
   * @param _timeout
   */
  public ESBAdmin(String _domainName, String _domainUrl, String _username, String _password, int _timeout)
  {
    // The same timeout bounds both the ping and later API requests; an unreachable domain makes
    // construction throw rather than leave esbApi unset.
    if(MFUtils.pingDomain(_domainUrl, _timeout))
    {
      ESBAPIFactory esbApiFactory = ESBAPIFactory.createESBAPIFactory();
      esbApiFactory.setRequestTimeout(_timeout);
      esbApi = esbApiFactory.createAPI(_domainName, _domainUrl, _username, _password);
    }
    else
      throw new ExceptionInInitializerError("Could not connect to Sonic Domain");
  }

  /**
   * @param _esbApi
   */
  public ESBAdmin(ESBAPI _esbApi)
  {
    esbApi = _esbApi;
  }

  /**
   * @throws Exception
   */
  public void close()
  throws Exception
  {
    // The wrapping constructor stores whatever handle it receives, so esbApi may be null here.
    if(esbApi != null)
      esbApi.dispose();
  }

  /**
   * @return esbapi the ESBAPI instance
   */
  public ESBAPI getEsbApi()
  {
    return esbApi;
  }
}
