package com.galletro.sonic.utilities.esb.admin;

import com.sonicsw.deploy.util.FileUtils;
import com.sonicsw.esb.mgmtapi.ESBAPI;
import com.sonicsw.esb.mgmtapi.config.IConnectionConfig;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfig;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfigAPI;
import com.sonicsw.esb.mgmtapi.config.IJMSQueueEndpointConfig;
import com.sonicsw.esb.mgmtapi.config.IJMSTopicEndpointConfig;
import com.sonicsw.esb.mgmtapi.config.IQos;

import java.io.File;

public class EndpointAdmin
extends ESBAdmin
{
  /**
   * Initialised after the ESBAdmin constructor returns, so it needs a non-null esbApi. With a null
   * ESBAPI, construction fails here.
   */
  protected IEndpointConfigAPI endpointApi = esbApi.getEndpointConfigAPI();
  public static final String DEFAULT_CONNECTION = "jms_defaultConnection";
  public static final int DEFAULT_PRIORITY = 4;

  /**
   * @param _domainName
   * @param _domainUrl
   * @param _username
   * @param _password
   * @param _timeout
   */
  public EndpointAdmin(String _domainName, String _domainUrl, String _username, String _password, int _timeout)
  {
    super(_domainName, _domainUrl, _username, _password, _timeout);
  }

  /**
   * @param _esbapi
   */
  public EndpointAdmin(ESBAPI _esbapi)
  {
    super(_esbapi);
  }

  /**
   * Creates a JMS-Topic-Endpoint with the default connection and the best effort QoS
   * @param _endpointName
   * @return - Returns the created endpoint-config
   */
  public IEndpointConfig createTopicEndpoint(String _endpointName)
  {
    // The destination is named after the endpoint. The endpoint is not durable, and an existing
    // one is kept instead of replaced.
    return this.createEndpoint(_endpointName,
                               EndpointAdmin.DEFAULT_CONNECTION,
                               IQos.BEST_EFFORT,
                               IEndpointConfig.JMS_TOPIC,
                               false,
                               _endpointName,
                               EndpointAdmin.DEFAULT_PRIORITY,
                               false);
  }

  /**
   * Creates a JMS-Queue-Endpoint with the default connection and the best effort QoS
   * @param _endpointName
   * @return Returns the created endpoint-config
   */
  public IEndpointConfig createQueueEndpoint(String _endpointName)
  {
    return this.createEndpoint(_endpointName,
                               EndpointAdmin.DEFAULT_CONNECTION,
                               IQos.BEST_EFFORT,
                               IEndpointConfig.JMS_QUEUE,
                               false,
                               _endpointName,
                               EndpointAdmin.DEFAULT_PRIORITY,
                               false);
  }

  /**
   * Creates an endpoint
   * @param _endpointName
   * @param _endpointConnection - Use EndpointAdmin.DEFAULT_CONNECTION for the default
   * @param _qos
   * @param _destType
   * @param _concurrentDurable
   * @param _destinationName
   * @param _priority - Use EndpointAdmin.DEFAULT_PRIORITY for the default
   * @param _overwrite
   * @return - Returns the created endpoint-config
   */
  public IEndpointConfig createEndpoint(String _endpointName,
                                        String _endpointConnection,
                                        IQos.QOSLevel _qos,
                                        IEndpointConfig.EndpointDestinationType _destType,
                                        boolean _concurrentDurable,
                                        String _destinationName,
                                        int _priority,
                                        boolean _overwrite)
  {
    // If the endpoint exists and _overwrite is false, it is returned as is, and every other
    // argument is ignored.
    if(this.isEndpointExisting(_endpointName))
    {
      // On overwrite, the old endpoint is deleted and then created fresh, not updated in place.
      if(_overwrite)
        endpointApi.deleteEndpoint(_endpointName);
      else
        return this.getEndpoint(_endpointName);
    }

    IEndpointConfig epc = endpointApi.createEndpoint(_endpointName);
    IConnectionConfig jmsConnection = endpointApi.getConnectionConfig(_endpointConnection);
    epc.setConnectionConfig(jmsConnection);
    epc.setDestinationType(_destType);
    // Every type other than JMS_TOPIC takes the queue branch. The adapter cast therefore has to
    // match the type just set.
    if(_destType == IEndpointConfig.JMS_TOPIC)
    {
      IJMSTopicEndpointConfig endpointTopic = (IJMSTopicEndpointConfig)epc.getAdapter();
      // Only topics get the concurrent-durable flag. For queues, _concurrentDurable is ignored.
      endpointTopic.setConcurrentDurable(_concurrentDurable);
      endpointTopic.setDestinationName(_destinationName);
      endpointTopic.setPriority(_priority);
    }
    else
    {
      IJMSQueueEndpointConfig endpointQueue = (IJMSQueueEndpointConfig)epc.getAdapter();
      endpointQueue.setDestinationName(_destinationName);
      endpointQueue.setPriority(_priority);
    }
    endpointApi.saveEndpoint(epc);
    return epc;
  }

  /**
   * Imports an endpoint-xml-file as an endpoint
   * @param _endpointFile
   * @param _overwrite
   */
  public void importEndpoint(File _endpointFile, boolean _overwrite)
  {
    // The import is skipped only when overwrite is off and an endpoint named after the file
    // already exists. The name drops every ".xml", so "orders.xml" checks "orders".
    if(!(!_overwrite && this.isEndpointExisting(_endpointFile.getName().replace(".xml", ""))))
    {
      try
      {
        // The file is decoded as UTF-8. Read and import failures are rethrown unchecked.
        String endpoint = new String(FileUtils.readFile(_endpointFile), "UTF-8");
        endpointApi.importEndpoint(endpoint, _overwrite);
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Gets an Endpoint
   * @param _endpointName
   * @return
   */
  public IEndpointConfig getEndpoint(String _endpointName)
  {
    return endpointApi.getEndpoint(_endpointName);
  }

  /**
   * Checks if an Endpoint exists
   * @param _endpointName
   * @return - true, if the endpoint already exists
   */
  public boolean isEndpointExisting(String _endpointName)
  {
    IEndpointConfig epc = endpointApi.getEndpoint(_endpointName);
    return epc != null;
  }

  /**
   * Imports an Connection-xml-file
   * @param _connectionFile
   * @param _overwrite
   */
  public void importConnection(File _connectionFile, boolean _overwrite)
  {
    // This works the same way as importEndpoint. "jms_conn.xml" is checked as connection
    // "jms_conn".
    if(!(!_overwrite && this.isConnectionExisting(_connectionFile.getName().replace(".xml", ""))))
    {
      try
      {
        String connection = new String(FileUtils.readFile(_connectionFile), "UTF-8");
        endpointApi.importConnection(connection, _overwrite);
      }
      catch(Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Checks, if a connection exists
   * @param _connectionName
   * @return - true, if the connection already exists
   */
  public boolean isConnectionExisting(String _connectionName)
  {
    IConnectionConfig cc = endpointApi.getConnectionConfig(_connectionName);
    return cc != null;
  }
}
