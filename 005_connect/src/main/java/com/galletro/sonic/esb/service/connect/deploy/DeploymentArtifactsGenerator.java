package com.galletro.sonic.esb.service.connect.deploy;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * <p>Generate deployment artifacts from a connect project on
 * the local filesystem.</p>
 * <p>The {@link #init} method initializes this generator with the files to
 * be filtered out from the artifacts.</p>
 * <p>The {@link #generateArchive} generates a deployment archive after filtering the
 * supplied project based on the filtering properties. It also consolidates the properties 
 * defined in property files into a properties file.</p>
 */
public interface DeploymentArtifactsGenerator
{
  /**
   * Initializes the generator with the properties file containing names of the files to be 
   * excluded from the archive of the connect project.
   * @param fileFilterConfigFile the properties file used for filtering out the unwanted files 
   * from the connect project. It cannot be null.
   */
  void init(File fileFilterConfigFile) ;

  /**
   * Return the filter used for filtering files from the connect project.
   * @return the {@link ArchiveFileFilter} implementation.
   */
  ArchiveFileFilter getFileFilter() ;

  /**
   * Get any error messages generated as a result of {@link #generateArchive} or 
   * {@link #init} method invocation.
   * @return a non empty list of {@link ErrorInfo} if any errors occurred while generating the archive,
   * empty otherwise.
   */
  List<ErrorInfo> getErrorMessages() ;

  /**
   * Returns the files and directories the filter rejected while building the archive. init must
   * run first so that the filter exists. In the default generator the list is emptied at the start
   * of each generateArchive call, so read it before the next call. Entries are recorded as the
   * filter rejects them.
   */
  List<File> getExcludedFiles() ;

  /**
   * Generates the archive with the given target location and its consolidated properties.
   * @param projectSourceRoot the location of the source directory of the project. It cannot be null.
   * @param targetArchiveURL the target archive into which this method will zip the files from the 
   * project skipping those which have been configured to be excluded from the archive. It cannot be null.
   * @param targetPropertiesURL the file into which this method will consolidate the properties 
   * from the connect project. It cannot be null.
   */
  void generateArchive(URL projectSourceRoot, URL targetArchiveURL, URL targetPropertiesURL)  ;
}
