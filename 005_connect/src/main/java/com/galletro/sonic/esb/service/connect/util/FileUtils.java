package com.galletro.sonic.esb.service.connect.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Random;

/**
 * This util class contains a grab-bag of file operations
 *
 */
public final class FileUtils {
	private static final int BUF_SIZE = 2048;

    private FileUtils() {
    }
    
    /**
     * The name is the prefix, a dot and a random int, which may be negative, e.g. "deploy.-81234".
     */
    public static File createTempDir(String dirNamePrefix, boolean deleteOnExit) {
        String baseTempPath = System.getProperty("java.io.tmpdir");
        Random rand = new Random();
        int randomInt = rand.nextInt() + 1;

        File tempDir = new File(baseTempPath + File.separator + dirNamePrefix + "." + randomInt);
        tempDir.mkdirs();
        if (deleteOnExit) {
            tempDir.deleteOnExit();
        }
        return tempDir;
    }

    /**
     * Local file URLs, and jar URLs of a local archive, are used in place without copying.
     * Anything else is downloaded into destinationDir as a "Local_Copy_" temp file that is
     * deleted on JVM exit.
     */
    public static File getLocalFile(URL fromPath, File destinationDir) throws IOException {
        if ( isLocalFile(fromPath) ) {
            String path = fromPath.getPath();
            // a jar URL names the archive before its "!/"
            if ( "jar".equalsIgnoreCase( fromPath.getProtocol() ) ) {
                path = new URL( path.substring( 0, path.lastIndexOf( "!/" ) ) ).getPath();
            }
            return new File(path);
        }

        InputStream stream;
        try {
            stream = fromPath.openStream();
        } catch (Throwable t) {
            throw new IOException("Failed to open stream: " + fromPath, t);
        }

        return cacheFile(stream, destinationDir, "Local_Copy_", null);
    }

    public static File cacheFile(final InputStream in,
                                 final File directory,
                                 final String prefix,
                                 final String suffix)
    throws IOException {

        // A null suffix gives File.createTempFile's default ".tmp", and a null directory uses the
        // system temp directory.
        File file;
        // copyStream closes both the input and the new file stream, even on failure; the input is
        // closed as well when the temp file can't be made or opened.
        try (InputStream input = in) {
            file = File.createTempFile(prefix, suffix, directory);
            copyStream(input, new FileOutputStream(file), true);
        }

        // live only for this session
        file.deleteOnExit();

        return file;
    }

    /**
     * The input is always closed. The output is closed only when closeOut is true, so callers
     * writing several entries into one stream pass false.
     */
    public static void copyStream(final InputStream in,
                                  final OutputStream out,
                                  final boolean closeOut)
    throws IOException {
        try {
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while (true) {
                len = in.read(buf);
                if ( len == -1 ) {
                    break;
                }
                out.write( buf, 0, len );
            }
        } finally {
            if ( in != null ) {
                in.close();
            }
            if (closeOut && out != null) {
                out.close();
            }
        }
    }

    public static boolean isLocalFile(URL url) {
        // If we have a jar url for a local file then we will accept that too
        if ( "jar".equalsIgnoreCase( url.getProtocol() ) && 
                url.getPath().endsWith("!/")) {
            try {
                url = new URL( url.getPath().substring( 0,
                        url.getPath().lastIndexOf( "!/" ) ) );
            } catch (MalformedURLException excp) {
                // Ignore unknown protocol
            }
        }

        // accept host values: null (i.e. not following protocol), empty (due to lenient URLStreamHandlers), 
        // localhost, or file with single value 
        if ( "file".equalsIgnoreCase( url.getProtocol() ) ) {
            String host = url.getHost();
            if ( host == null || "".equals(host) || "~".equals(host) || "localhost".equals(host) ) {
                return true;
            }
        }
        
        return false;
    }

    public static URL toURL(File file)
    throws MalformedURLException {
        URI uri = file.toURI();
        return uri.toURL();
    }

    /**
     * Deletes depth-first and returns false at the first failure. A file accepted by excludeFilter
     * is kept and counts as success, but its parent stays non-empty, so the parent's delete
     * returns false.
     */
    public static boolean deleteDirectory(File file, FileFilter excludeFilter) {
        if ( excludeFilter == null ) {
            // With no filter, nothing is excluded.
            excludeFilter = new FileFilter() {
                public boolean accept(File pathname) {
                    return false;
                }
            };
        }
        
        if ( excludeFilter.accept(file) ) {
            return true;
        }
        
        if ( file.isDirectory() ) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(file, children[i]), excludeFilter);
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();

    }
}
