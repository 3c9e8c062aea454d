/*
 * Merges several properties files into one Properties whose keys are listed in sorted order, so
 * stored output is ordered by key. Read failures and keys defined twice are appended to a
 * caller-owned error list rather than thrown, and the first definition of a key wins.
 */
package com.galletro.sonic.esb.service.connect.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is responsible for combining the deployment properties from the filtered archive files
 */
public class ConsolidatedProperties extends Properties
{
  private List<ErrorInfo> errorMessages ;
  /**
   * Scratch holder reused by each putAll call and cleared at its start, so one file's entries
   * never leak into the next.
   */
  private Properties tempProps = new Properties() ;

  public ConsolidatedProperties(List<ErrorInfo> errorMessages) 
  {
    this.errorMessages = errorMessages ;
  }

  @Override
  public Enumeration keys()
  {
    // Copies and sorts the keys; the cast requires every key to be a String.
    Enumeration<Object> keysEnum = super.keys();
    List<String> keyList = new ArrayList<String>() ;
    while(keysEnum.hasMoreElements())
    {
      keyList.add((String)keysEnum.nextElement()) ;
    }
    Collections.sort(keyList) ;
    return Collections.enumeration(keyList);
  }

  /**
   * Properties.store writes the entries in entrySet order (Java 9 and later): sorted by key too.
   */
  @Override
  public Set<Map.Entry<Object, Object>> entrySet()
  {
    // Returns a sorted copy, so changes made through the returned set do not reach this object.
    TreeMap<Object, Object> sorted = new TreeMap<Object, Object>() ;
    for(Map.Entry<Object, Object> entry : super.entrySet())
    {
      sorted.put(entry.getKey(), entry.getValue()) ;
    }
    return sorted.entrySet() ;
  }

  public void putAll(File propsFile)
  {
    FileInputStream fis = null ;
    tempProps.clear() ;
    try 
    {
      fis = new FileInputStream(propsFile) ;
      try
      {
        tempProps.load(fis) ;
      }
      catch(Throwable e)
      {
        this.errorMessages.add(new ErrorInfo("Error reading properties from: "+propsFile, e)) ;
      }
    } 
    catch (IOException e) 
    {
      this.errorMessages.add(new ErrorInfo("Error adding properties from: "+propsFile, e)) ;
    }
    finally
    {
      if(fis != null)
      {
        try 
        {
          fis.close() ;
        } 
        catch (IOException e)  {  /*ignore*/ }
      }
    }
    if(tempProps != null && tempProps.size() > 0)
    {
      for(Map.Entry<?, ?> entry : tempProps.entrySet())
      {
        // If a.properties sets port=1 and b.properties later sets port=2, port stays 1 and the
        // entry from b is reported as a duplicate.
        if(this.get(entry.getKey()) != null)
        {
          this.errorMessages.add(new ErrorInfo("Property `"+entry.getKey()+"` in properties file `"+propsFile+" is already defined in the project")) ;
        }
        else
        {
          this.put(entry.getKey(), entry.getValue()) ;
        }
      }
    }
  }
}
