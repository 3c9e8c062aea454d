/*
 * Lists, unpacks and builds jar and zip archives on the local file system. Nested jars found
 * inside an archive are copied through FileUtils.cacheFile into temp files deleted on JVM exit and
 * returned as jar: URLs. unzip writes a zip's entries under a root directory and refuses any entry
 * whose path resolves outside it. zip walks a directory tree into a ZipOutputStream, collecting
 * per-file failures as ErrorInfo rather than throwing.
 */
package com.galletro.sonic.esb.service.connect.util;

import com.galletro.sonic.esb.service.connect.deploy.ErrorInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class JarUtils {
    public static final String JARCACHEFILEPREFIX = "jar_cache";
    public static final String JARFILEEXTENSION = ".jar";
    private static final boolean DEBUG = false;

    private JarUtils() {
    }

    /**
     * Returns file URLs for the .jar files directly inside the directory named by the URL's file
     * part, without descending into subdirectories; if that path is not a readable directory,
     * listFiles gives null and an empty list comes back.
     */
    public static List<URL> listJars(URL dirURL)
    throws IOException {
        File root = new File(dirURL.getFile());
        File[] files = root.listFiles(new JarFilter());

        if (files != null) {
            // return files
            List<URL> urls = new ArrayList<URL>(files.length);
            for (int i = 0; i < files.length; i++) {
                urls.add(files[i].toURI().toURL());
            }
            return urls;
        }

        return new ArrayList<URL>(0);
    }

    public static List<URL> extractJars(URL jarURL)
    throws IOException {
        // A null tempDir makes File.createTempFile use the system temp directory.
        return extractJars(jarURL, null);
    }

    /**
     * Every entry ending in .jar, at any depth in the archive, is cached; an entry whose copy
     * fails is left out of the result instead of aborting the scan.
     */
    public static List<URL> extractJars(URL url, File tempDir)
    throws IOException {

        List<URL> urls = new ArrayList<URL>();

        JarURLConnection cnxn = openJarConnection(url);
        if (cnxn != null) {
            Enumeration<JarEntry> entries = cnxn.getJarFile().entries();

            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String entryName = entry.getName();

                if (entryName.endsWith(".jar")) {
                    // For example, "lib/abc.jar" yields the prefix "abc".
                    String prefix = entryName.substring(entryName.lastIndexOf('/') + 1, entryName.lastIndexOf(".jar"));
                    URL jarURL = cacheJarFile(cnxn.getJarFile().getInputStream(entry), tempDir, prefix);
                    if (jarURL != null) {
                        urls.add(jarURL);
                    }
                }
            }
        }

        return urls;
    }

    public static JarURLConnection openJarConnection(URL url)
            throws IOException {
        url = toJarURL(url);
        return (JarURLConnection) url.openConnection();
    }

    public static URL toJarURL(final URL url) throws MalformedURLException {

        // technically only need "...!/" for e.g. XML document URL 'path'components
        if (!"jar".equals(url.getProtocol())) {
            // For example, file:/opt/a.zip becomes jar:file:/opt/a.zip!/, a URL for the archive's
            // root.
            String urlString = "jar:" + url.toExternalForm() + "!/";
            return new URL(urlString);
        }
        return url;
    }

    /**
     * Returns null instead of throwing when the copy fails; the stream is closed by
     * FileUtils.cacheFile in either case.
     */
    public static URL cacheJarFile(InputStream in, File tempDir, String prefix) {

        try {
            // a temp file prefix needs three characters or more
            if (prefix == null || prefix.length() < 3) {
                // For example, prefix ab becomes jar_cacheab and a null prefix becomes jar_cache.
                prefix = JARCACHEFILEPREFIX + (prefix == null ? "" : prefix);
            }
            File tmpFile = FileUtils.cacheFile(in, tempDir, prefix, JARFILEEXTENSION);
            return toJarURL(FileUtils.toURL(tmpFile));
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Entries the filter rejects are skipped but still read past. Extraction stops with an
     * IOException at the first entry that escapes root, leaving any files already written in
     * place.
     */
    public static void unzip(File root, File archive, FileFilter filter) throws IOException {
        String rootPath = root.getAbsolutePath();
        byte[] buffer = new byte[2048];

        ZipInputStream zis = new ZipInputStream(new FileInputStream(archive));
        try {
            ZipEntry entry = zis.getNextEntry();

            while (entry != null) {
                String filename = entry.getName().replace('\\', '/'); // windows support  - replace zip separator with correct file separator char

                if (entry.isDirectory()) {
                    File dir = new File(rootPath + File.separatorChar + filename);
                    // Entry names such as ../x can resolve above root, so each target is checked
                    // before anything is created.
                    if (!isWithin(root, dir)) {
                        throw new IOException("Entry is outside of the target directory: " + entry.getName());
                    }
                    if (filter.accept(dir) && !dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    File dest = new File(rootPath + File.separatorChar + filename);
                    if (!isWithin(root, dest)) {
                        throw new IOException("Entry is outside of the target directory: " + entry.getName());
                    }
                    if (filter.accept(dest)) {
                        if (!dest.getParentFile().exists()) {
                            dest.getParentFile().mkdirs();
                        }

                        // Write file
                        FileOutputStream fos = new FileOutputStream(dest);
                        try {
                            // The first pass writes zero bytes because cnt starts at 0; after that
                            // each chunk read is written until read returns -1 at the end of the
                            // entry.
                            for (int cnt = 0; cnt != -1; cnt = zis.read(buffer)) {
                                fos.write(buffer, 0, cnt);
                            }
                        } finally {
                            // Close FileOutputStream
                            fos.close();
                        }
                    }

                    zis.closeEntry();
                }

                entry = zis.getNextEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The trailing separator keeps
     * a sibling such as /data/root2 from matching the root /data/root.
     */
    private static boolean isWithin(File root, File file) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return filePath.equals(rootPath) || filePath.startsWith(prefix);
    }

    /**
     * Closing the ZipOutputStream also closes outStream, so the caller must not write to it
     * afterwards.
     */
    public static void zip(File root, OutputStream outStream, FileFilter fileFilter, List<ErrorInfo> errorMessages) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(outStream);
            writeToZip(zos, root.getAbsolutePath(), root, fileFilter, errorMessages);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) { /* ignore on close */ }
            }
        }
    }

    /**
     * Recurses into subdirectories; the filter is applied to directories too, so a rejected
     * directory is not descended into.
     */
    private static void writeToZip(ZipOutputStream zos, String root, File dir, FileFilter fileFilter, List<ErrorInfo> errorMessages) {
        File[] list = dir.listFiles(fileFilter);
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isFile()) {
                // Entry names are relative to root: root /a/b and file /a/b/c/d.txt give c/d.txt.
                String entryName = list[i].getAbsolutePath().substring(root.length() + 1);
                FileInputStream in = null;
                try {
                    in = new FileInputStream(list[i]);
                    zos.putNextEntry(new ZipEntry(entryName));
                    // copyStream closes in but leaves zos open for the next entry.
                    FileUtils.copyStream(in, zos, false);
                    zos.closeEntry();
                } catch (IOException e) {
                    errorMessages.add(new ErrorInfo("Error adding file: " + list[i], e));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (list[i].isDirectory()) {
                writeToZip(zos, root, list[i], fileFilter, errorMessages);
            }
        }
    }

    public static class JarFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // Case-sensitive, so a name like LIB.JAR is not listed.
            return name.endsWith(".jar");
        }
    }
}
