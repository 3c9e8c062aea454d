package com.galletro.sonic.utilities.esb.admin;

import com.sonicsw.deploy.util.FileUtils;
import com.sonicsw.esb.mgmtapi.ESBAPI;
import com.sonicsw.esb.mgmtapi.config.IProcessConfig;
import com.sonicsw.esb.mgmtapi.config.IProcessConfigAPI;

import java.io.File;

public class ProcessAdmin
extends ESBAdmin
{
  /**
   * Needs a non-null esbApi from the ESBAdmin constructor, because field initializers run after
   * it.
   */
  protected IProcessConfigAPI processApi = esbApi.getProcessConfigAPI();

  /**
   * @param _domainName
   * @param _domainUrl
   * @param _username
   * @param _password
   * @param _timeout
   */
  public ProcessAdmin(String _domainName, String _domainUrl, String _username, String _password, int _timeout)
  {
    super(_domainName, _domainUrl, _username, _password, _timeout);
  }

  /**
   * @param _esbapi
   */
  public ProcessAdmin(ESBAPI _esbapi)
  {
    super(_esbapi);
  }

  /**
   * Exports the process-definition to a string
   * @param _processName
   * @return The definition as an xml string
   */
  public String exportProcess(String _processName)
  {
    return processApi.exportProcess(_processName);
  }

  /**
   * Imports a process-definition file
   * @param _processFile
   * @param _overwrite
   */
  public void importProcess(File _processFile, boolean _overwrite)
  {
    // Both suffixes are stripped, so "flow.esbp" and "flow.esbp.xml" both check for process
    // "flow". Without overwrite, an existing process is left untouched.
    if(!(!_overwrite && this.isProcessExisting(_processFile.getName().replace(".esbp", "").replace(".xml", ""))))
    {
      try
      {
        String process = new String(FileUtils.readFile(_processFile), "UTF-8");
        processApi.importProcess(process, _overwrite);
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Checks, if a process-definition already exists
   * @param _processName
   * @return - true, if the process already exists
   */
  public boolean isProcessExisting(String _processName)
  {
    IProcessConfig pc = processApi.getProcess(_processName);
    return pc != null;
  }
}
