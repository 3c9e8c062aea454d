/*
 * Builds a deployment archive by zipping a project directory through a filter, while every
 * .properties file the zip walk offers is merged into one properties file written alongside. init
 * must run first: it loads the exclusion properties and builds the filter. generateArchive then
 * checks the paths, creates the archive file, zips, and stores the merged properties, collecting
 * each problem in an error list instead of throwing. The error and exclusion lists are owned by
 * this object and handed out live, so callers see them change on the next run.
 */
package com.galletro.sonic.esb.service.connect.deploy;

import com.galletro.sonic.esb.service.connect.util.JarUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <p>Default deployment artifact generator.</p>
 */
public class DefaultDeploymentArtifactsGenerator implements DeploymentArtifactsGenerator 
{

  private ArchiveFileFilter csarFileFilter ;
  private List<ErrorInfo> errorMessages ;
  private List<File> excludedFilesList ;
  /**
   * Number of errors recorded by init; generateArchive keeps those and discards everything after
   * them.
   */
  private int initErrorCount ;

  /**
   * Default constructor.
   */
  public DefaultDeploymentArtifactsGenerator() 
  {
    this.errorMessages = new ArrayList<ErrorInfo>() ;
    this.excludedFilesList = new ArrayList<File>() ;
  }

  @Override
  public void init(File fileFilterConfigFile)
  {
    Properties filterProps = new Properties() ;
    try 
    {
      // A missing or unreadable filter file is only recorded; the filter is still built, from
      // empty properties, so nothing is excluded.
      if(!fileFilterConfigFile.exists())
      {
        this.errorMessages.add(new ErrorInfo("Filter properties file `"+fileFilterConfigFile+"` does not exist")) ;
      }
      else
      {
        try (FileInputStream in = new FileInputStream(fileFilterConfigFile))
        {
          filterProps.load(in) ;
        }
      }
    } 
    catch (IOException e) 
    {
      this.errorMessages.add(new ErrorInfo("Error loading filter properties from: "+fileFilterConfigFile, e)) ;
    }
    this.csarFileFilter = new ArchiveFileFilter(filterProps, this.errorMessages, this.excludedFilesList) ;
    this.initErrorCount = this.errorMessages.size() ;
  }

  @Override
  public ArchiveFileFilter getFileFilter() 
  {
    return csarFileFilter ;
  }

  @Override
  public List<ErrorInfo> getErrorMessages()
  {
    return this.errorMessages ;
  }

  @Override
  public List<File> getExcludedFiles()
  {
    return this.excludedFilesList ;
  }

  @Override
  public void generateArchive(URL projectSourceRoot, URL targetArchiveURL, URL targetPropertiesURL)
  {
    // Errors of an earlier generateArchive are dropped; those that init recorded are kept.
    this.errorMessages.subList(this.initErrorCount, this.errorMessages.size()).clear() ;
    // Cleared on each run so that only paths rejected by this run are reported.
    this.excludedFilesList.clear() ;

    // URL.getPath returns the path without decoding it, so these URLs must be file URLs whose path
    // works as a file name exactly as written.
    File projectSource = new File(projectSourceRoot.getPath()) ;
    if(!projectSource.exists())
    {
      this.errorMessages.add(new ErrorInfo("The project directory `"+projectSourceRoot+"` does not exist")) ;
      return ;
    }
    if(!projectSource.isDirectory())
    {
      this.errorMessages.add(new ErrorInfo("The source URL `"+projectSourceRoot+"` is not a directory", null)) ;
      return ;
    }
    File outputFile = new File(targetArchiveURL.getPath()) ;
    boolean fileCreated = false ;
    try 
    {
      // createNewFile returns false when the file already exists, so an archive left by an earlier
      // run stops generation with an error.
      fileCreated = outputFile.createNewFile() ;
    } 
    catch (IOException e) 
    {
      this.errorMessages.add(new ErrorInfo("Unable to create archive file: "+targetArchiveURL, e)) ;
    }
    if(!fileCreated)
    {
      this.errorMessages.add(new ErrorInfo("Unable to create archive file: "+targetArchiveURL)) ;
      return ;
    }

    FileOutputStream fos = null ;
    PropertiesConsolidator propsConsolidator = null ;
    try 
    {
      fos = new FileOutputStream(outputFile) ;
      propsConsolidator = new PropertiesConsolidator(this.csarFileFilter, this.errorMessages) ;
      // The consolidator wraps the exclusion filter, so a single zip walk both filters the files
      // and collects their properties.
      JarUtils.zip(projectSource, fos, propsConsolidator, this.errorMessages) ;
    } 
    catch (Throwable e)  // catch exceptions from JarUtils.zip too
    {
      this.errorMessages.add(new ErrorInfo("Error creating archive file: "+targetArchiveURL, e)) ;
    }
    finally
    {
      close(fos) ;
    }

    Properties combinedProps = null ;
    if(propsConsolidator != null)
    {
      combinedProps = propsConsolidator.getCombinedProperties() ;
    }
    try
    {
      // The properties file is written even when zipping failed, and if no consolidator was
      // created it is left empty.
      fos = new FileOutputStream(targetPropertiesURL.getPath()) ;
      if(combinedProps != null)
      {
        // Entries come out sorted by key because ConsolidatedProperties overrides keys and
        // entrySet.
        combinedProps.store(fos, "Consolidate properties for the Sonic Connect project") ;
      }
    } 
    catch (IOException e)
    {
      this.errorMessages.add(new ErrorInfo("Error populating target properties file : "+targetPropertiesURL, e)) ;
    }
    finally
    {
      close(fos) ;
    }
  }

  private void close(OutputStream os)
  {
    if(os != null)
    {
      try 
      {
        os.close() ;
      } 
      catch (IOException e) { /*ignore*/ }
    }
  }
  /**
   * 
   * @param args the project source URL, the target archive URL, the target properties URL and
   * the location of the properties file containing the entries required to filter file types
   * from being included in the generated archive.
   * @throws MalformedURLException 
   */
  public static void main(String[] args) throws MalformedURLException
  {
    // Each error description is printed with its cause's stack trace when there is one, then each
    // excluded path, each group between marker lines.
    DeploymentArtifactsGenerator gen = DeploymentArtifactsGeneratorFactory.createDeploymentArtifactsGenerator() ;
    gen.init(new File(args[3])) ;
    gen.generateArchive(new URL(args[0]), new URL(args[1]), new URL(args[2])) ;
    List<ErrorInfo> errorMsgs = gen.getErrorMessages() ;
    System.out.println("<<<<<Error messages") ;
    for(int i=0; i<errorMsgs.size(); i++)
    {
      ErrorInfo errInfo = errorMsgs.get(i) ;
      System.out.println(errInfo.getDescription()) ;
      if(errInfo.getCause() != null)
      {
        errInfo.getCause().printStackTrace() ;
      }
    }
    System.out.println("Error messages>>>>>>") ;

    List<File> excludedFiles = gen.getExcludedFiles() ;
    System.out.println("<<<<<Excluded Files") ;
    for(int i=0; i<excludedFiles.size(); i++)
    {
      System.out.println(excludedFiles.get(i)) ;
    }
    System.out.println("Excluded Files>>>>>>") ;

  }
  /**
   * Merges each .properties file it is offered before consulting the wrapped filter, so such a
   * file is merged even when the filter then rejects it.
   */
  private static final class PropertiesConsolidator implements FileFilter
  {
    private FileFilter fileFilter ;
    private ConsolidatedProperties combinedProps ;

    private PropertiesConsolidator(FileFilter fileFilter, List<ErrorInfo> errorMessages)
    {
      this.fileFilter = fileFilter ;
      this.combinedProps = new ConsolidatedProperties(errorMessages) ;
    }

    @Override
    public boolean accept(File eachFile) 
    {
      if(eachFile.isFile())
      {
        if(eachFile.getName().endsWith(".properties"))
        {
          this.combinedProps.putAll(eachFile) ;
        }
      }
      // With no wrapped filter, as when init was never called, every path is accepted.
      return this.fileFilter != null ? this.fileFilter.accept(eachFile) : true ;
    }

    private Properties getCombinedProperties()
    {
      return this.combinedProps ;
    }
  }
}
