package com.galletro.sonic.esb.service.connect.archive;

import com.galletro.sonic.esb.service.connect.ConnectServiceException;
import com.galletro.sonic.esb.service.connect.util.FileUtils;
import com.galletro.sonic.esb.service.connect.util.JarUtils;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQParameters;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory into which a project archive is extracted, unique per domain and container.
 */
public class StagingDirectory
{
    // -----------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------

    private XQLog log;

    private String archivePath;

    private File rootDir;

    private File stagingDir;

    private ProjectInfoRetriever projectInfo;

    /**
     * Order matters. The path is computed before it is logged and cleaned, and leftover
     * sub-directories are removed before the directories are created. Unpacking is a separate step
     * in extractArchiveContents.
     */
    public StagingDirectory(XQParameters params, String archivePath, String stagingDirectoryRoot, XQLog xqlog)
            throws ConnectServiceException
    {
        this.log = xqlog;
        this.archivePath = archivePath;
        this.projectInfo = new ProjectInfoRetriever();

        initializeStagingDirectory(params, stagingDirectoryRoot);
        this.log.logDebug("Initializing Sstaging directory '" + this.stagingDir.getAbsolutePath() + "'");
        cleanStagingDirectory();
        makeDirectories();
    }

    /**
     * Initializes the Staging Directory. Note that the staging directory itself is not created yet.
     *
     * @param params
     * @param path
     */
    private void initializeStagingDirectory(XQParameters params, String path)
    {
        this.rootDir = new File(path);
        String domain = params.getParameter("SonicXQ.DomainName", XQParameters.XQ_STRING);
        String mfContainer = params.getParameter("SonicXQ.ContainerName", XQParameters.XQ_STRING);
        String xqContainer = params.getParameter("SonicXQ.xqContainerName", XQParameters.XQ_STRING);

        // Joining domain, container and XQ container keeps containers that share one root from
        // unpacking into the same directory. For example, root /tmp with D1, C1 and X1 gives
        // /tmp/D1.C1.X1. A missing parameter appears as "null" in the name.
        String uniqueName = domain + '.' + mfContainer + '.' + xqContainer;

        this.stagingDir = new File(this.rootDir, uniqueName);
    }

    /**
     * Create the root Staging directory and the Staging directory itself in the appropriate
     * place if it does not yet exist.
     *
     * @throws ConnectServiceException
     */
    private void makeDirectories() throws ConnectServiceException
    {
        makeDirectory(this.rootDir);

        // Success from mkdirs alone does not prove the root is usable. An existing plain file, or
        // a directory that cannot be written, is rejected here.
        if (!this.rootDir.exists() || !this.rootDir.isDirectory() || !this.rootDir.canWrite())
        {
            throw new ConnectServiceException("");
        }

        makeDirectory(this.stagingDir);
    }

    /**
     * Create this directory and any parent directories that don't yet exist
     *
     * @param dir
     * @throws ConnectServiceException
     */
    private void makeDirectory(File dir) throws ConnectServiceException
    {
        // An existing path is accepted as it is, even if it is not a directory.
        if (!dir.exists() && !dir.mkdirs())
        {
            throw new ConnectServiceException("Error creating directory "+dir.getAbsolutePath());
        }
    }

    /**
     * Removes the sub-directories of an existing staging directory.
     */
    private void cleanStagingDirectory()
    {
        if (!this.stagingDir.exists())
        {
            return;
        }

        // Accepts, and so keeps, the plain files of the staging directory only: its sub-directories
        // and everything in them are deleted.
        FileFilter filesOnly = new FileFilter()
        {
            /**
             * {@inheritDoc}
             */
            public boolean accept(File pathname)
            {
                if (pathname.isFile() && StagingDirectory.this.stagingDir.equals(pathname.getParentFile()))
                {
                    // a file of the staging directory itself is kept; sub-directories are removed
                    return true;
                }
                return false;
            }
        };

        FileUtils.deleteDirectory(this.stagingDir, filesOnly);
    }

    public File getStagingDir()
    {
        return stagingDir;
    }

    public File getRootDir()
    {
        return rootDir;
    }

    public void extractArchiveContents() throws ConnectServiceException
    {
        this.projectInfo.clear();

        try
        {
            // The archive path must be a URL. The archive is first copied into the staging
            // directory and then unzipped there. projectInfo is the filter given to the unzip, and
            // it records the jar and Spring files.
            File archiveLocalCopy = FileUtils.getLocalFile(new URL(this.archivePath), this.stagingDir);
            JarUtils.unzip(this.stagingDir, archiveLocalCopy, this.projectInfo);
        }
        catch (Throwable e)
        {
            // Any failure, including a malformed URL, becomes ConnectServiceException.
            throw new ConnectServiceException("Error while extracting archive contents", e);
        }
    }

    public ProjectInfoRetriever getProjectInfo()
    {
        return this.projectInfo;
    }


    /**
     * Sorts the unpacked files into jars, the main spring.xml and other Spring configurations. It
     * accepts every entry, so it only records and never excludes.
     */
    final class ProjectInfoRetriever implements FileFilter
    {
        private File projectSpringConfigFile;

        private List<File> otherSpringConfigFiles = new ArrayList<File>();

        private List<File> jarFiles = new ArrayList<File>();

        /**
         * Default constructor.
         */
        private ProjectInfoRetriever()
        {
        }

        public void clear()
        {
        }

        /**
         * {@inheritDoc}
         */
        public boolean accept(File eachFile)
        {
            if (!eachFile.isDirectory())
            {
                String fileName = eachFile.getName();
                // The .jar test comes first, so each file is recorded in at most one list.
                if (fileName.endsWith(".jar"))
                {
                    jarFiles.add(eachFile);
                }
                else if ("spring.xml".equals(fileName))
                {
                    // A later spring.xml replaces an earlier one, so only the last one seen is
                    // kept.
                    projectSpringConfigFile = eachFile;
                }
                // any other file ending in ".esbcamel" or "spring.xml" is an additional Spring configuration
                else if (fileName.endsWith(".esbcamel") || fileName.endsWith("spring.xml"))
                {
                    // An exact "spring.xml" was caught above, so names such as "camel-spring.xml"
                    // land here.
                    otherSpringConfigFiles.add(eachFile);
                }
            }
            return true;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<File> getJarFiles() throws MalformedURLException
        {
            return this.jarFiles;
        }

        public File getSpringXmlFile()
        {
            return this.projectSpringConfigFile;
        }
        
        public List<File> getOtherSpringFiles()
        {
            return this.otherSpringConfigFiles;           
        }

    }//internal class ProjectInfoRetriever

}//class StagingDirectory
