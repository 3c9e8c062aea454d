/*
 * Describes a project archive once unpacked: its main Spring file, further Spring files, jar files
 * and staging directory.
 */
package com.galletro.sonic.esb.service.connect.archive;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public interface Archive
{
    public File getSpringXmlFile();

    public List<File> getOtherSpringFiles();

    public List<File> getJarFiles() throws MalformedURLException;

    File getStagingDirectory();
}
