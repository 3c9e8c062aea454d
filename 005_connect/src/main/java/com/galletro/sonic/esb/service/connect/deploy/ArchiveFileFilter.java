/*
 * Decides which project files go into the archive by rejecting files whose extension, and
 * directories whose name, appear in two comma-separated properties, and it records every rejected
 * path in a list owned by the caller.
 */
package com.galletro.sonic.esb.service.connect.deploy;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A {@link FileFilter} implementation that filters the files to be included in the archive of a Sonic
 * connect project.
 */
public class ArchiveFileFilter implements FileFilter 
{

    //file exclusion lists
    public static final String EXCLUDE_DIRS = "excludeDirs" ;
    public static final String EXCLUDE_FILE_EXTENSIONS = "excludeFileExtensions" ;

    //Filter entries
    private List<String> directoryExclusionList = new ArrayList<String>() ;
    private List<String> fileExtensionExclusionList = new ArrayList<String>() ;

    /**
     * Shared with the caller, which reads it as the list of excluded paths; this class only
     * appends to it.
     */
    private List<File> excludedFilesList ;

    /**
     * A property such as excludeFileExtensions=.log, .bak yields .log and .bak; a missing property
     * leaves its list empty, so nothing of that kind is excluded.
     */
    public ArchiveFileFilter(Properties filterProps, List<ErrorInfo> errorMessages, List<File> excludedFilesList) 
    {
        populateListFromProperty(this.directoryExclusionList, filterProps, EXCLUDE_DIRS) ;
        populateListFromProperty(this.fileExtensionExclusionList, filterProps, EXCLUDE_FILE_EXTENSIONS) ;
        this.excludedFilesList = excludedFilesList ;
    }

    public List<String> getExcludeDirList()
    {
        return this.directoryExclusionList ;
    }

    public void setExcludeDirList(List<String> excludeDirList) 
    {
        this.directoryExclusionList = excludeDirList ;
    }
    public List<String> getExcludeFileExtList()
    {
        return this.fileExtensionExclusionList ;
    }

    public void setExcludeFileExtList(List<String> excludeFileExtList) 
    {
        this.fileExtensionExclusionList = excludeFileExtList ;
    }

    /* (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File eachFile) 
    {
        if(eachFile.isFile())
        {
            String name = eachFile.getName() ;
            // The extension keeps its leading dot, so report.log gives .log and list entries must
            // include the dot; a name with no dot, such as Makefile, is compared whole.
            int index = name.lastIndexOf('.') ;
            if(index != -1)
            {
                name = name.substring(index) ;
            }
            if(this.fileExtensionExclusionList.contains(name))
            {
                excludedFilesList.add(eachFile) ;
                return false ;
            }
        }
        else if(eachFile.isDirectory())
        {
            // Matched by the directory's own name, not its path, so an entry matches a directory
            // of that name at whatever depth it is passed in.
            String dirName = eachFile.getName() ;
            if(this.directoryExclusionList.contains(dirName))
            {
                excludedFilesList.add(eachFile) ;
                return false ;
            }
        }
        // Anything that is neither a rejected file nor a rejected directory, including a path that
        // does not exist, is accepted.
        return true;
    }

    private void populateListFromProperty(List<String> excludeList, Properties filterProps, String propertyName)
    {
        String prop = filterProps.getProperty(propertyName) ;
        if(prop != null)
        {
            String[] values = prop.split(",") ;
            for(int i=0; i<values.length; i++)
            {
                excludeList.add(values[i].trim()) ;
            }
        }
    }
}
