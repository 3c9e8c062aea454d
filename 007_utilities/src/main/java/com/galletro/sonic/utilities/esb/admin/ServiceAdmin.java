package com.galletro.sonic.utilities.esb.admin;

import com.sonicsw.deploy.util.FileUtils;
import com.sonicsw.esb.mgmtapi.ESBAPI;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfig;
import com.sonicsw.esb.mgmtapi.config.IServiceConfig;
import com.sonicsw.esb.mgmtapi.config.IServiceConfigAPI;
import com.sonicsw.esb.mgmtapi.config.IServiceTypeConfig;

import java.io.File;

public class ServiceAdmin extends ESBAdmin
{
  /**
   * Needs a non-null esbApi from the ESBAdmin constructor, because field initializers run after
   * it.
   */
  protected IServiceConfigAPI serviceApi = esbApi.getServiceConfigAPI();

  /**
   * @param _domainName
   * @param _domainUrl
   * @param _username
   * @param _password
   * @param _timeout
   */
  public ServiceAdmin(String _domainName, String _domainUrl, String _username, String _password, int _timeout)
  {
    super(_domainName, _domainUrl, _username, _password, _timeout);
  }

  /**
   * @param _esbapi
   */
  public ServiceAdmin(ESBAPI _esbapi)
  {
    super(_esbapi);
  }

  /**
   * Exports the service-config-definition to a string
   * @param _serviceConfigName
   * @return The definition as an xml string
   */
  public String exportServiceConfig(String _serviceConfigName)
  {
    return serviceApi.exportService(_serviceConfigName);
  }

  /**
   * Gets the service-type information from the service-config
   * @param _serviceConfigName
   * @return - The name of the service-type
   */
  public String getServiceTypeOfServiceConfig(String _serviceConfigName)
  {
    // The service config must exist. The existence check elsewhere in this class treats a null
    // result as "missing", and a null result here leads to a NullPointerException.
    return serviceApi.getServiceConfig(_serviceConfigName).getServiceTypeConfig().getName();
  }

  /**
   * import service-config
   * @param _serviceConfigFile
   * @param _overwrite
   */
  public void importServiceConfig(File _serviceConfigFile, boolean _overwrite)
  {
    if(!(!_overwrite && this.isServiceConfigExisting(_serviceConfigFile.getName().replace(".xml", ""))))
    {
      try
      {
        String serviceConfig = new String(FileUtils.readFile(_serviceConfigFile), "UTF-8");
        serviceApi.importService(serviceConfig, _overwrite);
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * import service-type
   * @param _serviceTypeFile
   * @param _serviceTypeProperties
   * @param _overwrite
   */
  public void importServiceType(File _serviceTypeFile, File _serviceTypeProperties, boolean _overwrite)
  {
    // Existence is checked under the service type's file name. The properties are imported under
    // the properties file's own name with ".properties" stripped, e.g. "MyType.properties" becomes
    // "MyType".
    if(!(!_overwrite && this.isServiceTypeExisting(_serviceTypeFile.getName().replace(".xml", ""))))
    {
      try
      {
        String serviceType = new String(FileUtils.readFile(_serviceTypeFile), "UTF-8");
        // Both files are read before either import, so a read failure imports nothing.
        String serviceProperties = new String(FileUtils.readFile(_serviceTypeProperties), "UTF-8");
        serviceApi.importServiceType(serviceType, _overwrite);
        serviceApi.importServiceProperties(_serviceTypeProperties.getName().replace(".properties", ""), serviceProperties);
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * create service typeconfig
   * @param _serviceConfigName
   * @param _serviceTypeName
   * @param _endpoint
   * @param _overwrite
   * @return
   */
  public IServiceConfig createServiceTypeConfig(String _serviceConfigName, String _serviceTypeName, IEndpointConfig _endpoint, boolean _overwrite)
  {
    if(this.isServiceConfigExisting(_serviceConfigName))
    {
      // Without overwrite, the existing config is returned and the type and endpoint arguments are
      // ignored.
      if(!_overwrite)
        return serviceApi.getServiceConfig(_serviceConfigName);

      serviceApi.deleteServiceConfig(_serviceConfigName);
    }
    IServiceConfig service = serviceApi.createServiceConfig(_serviceConfigName, _serviceTypeName);
    service.setEntryEndpointConfig(_endpoint);
    serviceApi.saveService(service);
    return service;
  }

  /**
   * will check, if a service configuration already exists
   * @param _serviceConfigName
   * @return
   */
  public boolean isServiceConfigExisting(String _serviceConfigName)
  {
    IServiceConfig pc = serviceApi.getServiceConfig(_serviceConfigName);
    return pc != null;
  }

  /**
   * will check, if a service type already exists
   * @param _serviceTypeName
   * @return
   */
  public boolean isServiceTypeExisting(String _serviceTypeName)
  {
    IServiceTypeConfig pc = serviceApi.getServiceType(_serviceTypeName);
    return pc != null;
  }
}
