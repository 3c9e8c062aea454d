// Stand-in for the ESB host API: file helpers of the deployment tools.
package com.sonicsw.deploy.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils
{
    private FileUtils()
    {
    }

    public static byte[] readFile(File file) throws IOException
    {
        return Files.readAllBytes(file.toPath());
    }
}
