/*
 * Wraps a StagingDirectory: the constructor first cleans and creates the staging directory, then
 * unzips the archive into it, so a constructed instance is already extracted. The getters return
 * what the unzip recorded in the project info, and the static getConfigLocations turns the Spring
 * files of any Archive into file: locations.
 */
package com.galletro.sonic.esb.service.connect.archive;

import com.galletro.sonic.esb.service.connect.ConnectServiceException;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xqimpl.util.log.XQLogImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An {@link Archive} whose contents have been extracted into a staging directory.
 */
public class ExtractedArchive implements Archive
{

    // -----------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------

    /**
     * Logger for this class
     */
    private static XQLog log = XQLogImpl.getInstance();

    /**
     * Owns the extraction and the project info gathered during it; every getter reads through it.
     */
    private StagingDirectory stagingDirectory;

    ExtractedArchive(String archivePath, String stagingDirectoryRoot,
            XQParameters params) throws ConnectServiceException
    {
        this.stagingDirectory = new StagingDirectory(params, archivePath, stagingDirectoryRoot, log);
        this.stagingDirectory.extractArchiveContents();
    }

    /** {@inheritDoc} */
    public List<File> getJarFiles() throws MalformedURLException
    {
        // Returns the project info's own list, which its accept fills with each non-directory file
        // whose name ends in .jar.
        return this.stagingDirectory.getProjectInfo().getJarFiles();
    }

    /* (non-Javadoc)
     * @see com.galletro.sonic.esb.service.connect.archive.Archive#getSpringXmlFile()
     */
    public File getSpringXmlFile()
    {
        // Null unless accept was given a file named exactly spring.xml; when there are several,
        // the last one wins.
        return this.stagingDirectory.getProjectInfo().getSpringXmlFile();
    }
    
    public List<File> getOtherSpringFiles()
    {
        return this.stagingDirectory.getProjectInfo().getOtherSpringFiles();
    }
    
  /**
   * Puts the main Spring file first and then the others in list order, each prefixed with file:;
   * for example /stage/d/spring.xml becomes file:/stage/d/spring.xml, and with no Spring files an
   * empty array is returned.
   */
  public static String[] getConfigLocations(Archive archive) {
    String[] configLocations;
    List<String> configList = new ArrayList<String>();

    if (archive.getSpringXmlFile() != null) {
        configList.add("file:" + archive.getSpringXmlFile().getPath());
    }

    if (archive.getOtherSpringFiles() != null) {
        for (Iterator<File> iter = archive.getOtherSpringFiles().iterator(); iter
                .hasNext();) {
            configList.add("file:" + iter.next().getPath());
        }
    }

    configLocations = new String[configList.size()];
    configList.toArray(configLocations);
    return configLocations;
}

    /* (non-Javadoc)
     * @see com.galletro.sonic.esb.service.connect.archive.Archive#getStagingDirectory()
     */
    public File getStagingDirectory()
    {
        return this.stagingDirectory.getStagingDir();
    }
}
