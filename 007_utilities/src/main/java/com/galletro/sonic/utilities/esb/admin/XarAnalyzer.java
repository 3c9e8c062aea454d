package com.galletro.sonic.utilities.esb.admin;

import com.galletro.sonic.utilities.mfutils.MFUtils;
import com.galletro.sonic.utilities.mfutils.NullArtifactNotificationListener;
import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactStorage;
import com.sonicsw.deploy.IArtifactTraverser;
import com.sonicsw.deploy.storage.FileArtifactStorage;
import com.sonicsw.deploy.traversal.AbstractTraverser;
import com.sonicsw.deploy.traversal.TraverserContext;
import com.sonicsw.deploy.traversal.TraverserFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 *  Represents a DS/XAR/IArtifactStorage
 *
 */
public class XarAnalyzer
{
  /**
   * Stays null when the File constructor gets a missing path or its setup fails; getStorage then
   * throws.
   */
  private IArtifactStorage as = null;

  /**
   * @param _as
   */
  public XarAnalyzer(IArtifactStorage _as)
  {
    this.as = _as;
  }

  /**
   * @param _f
   */
  public XarAnalyzer(File _f)
  {
    // A path that does not exist leaves the storage null and prints nothing.
    if(_f.exists())
    {
      if(_f.isDirectory())
      {
        /* DSAR folder */
        try
        {
          /* Create FileArtifactStorage */
          FileArtifactStorage fas = new FileArtifactStorage();
          fas.addNotificationListener(new NullArtifactNotificationListener());
          fas.setRoot(_f.getAbsolutePath());

          this.as = fas;
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          // For example, deploy/app.xar is extracted into the directory target/unzip/app.xar;
          // extracting again overwrites files with the same names, but earlier extra files are
          // kept.
          XarAnalyzer.doUnzipAction(_f.getAbsolutePath(), "target" + File.separatorChar + "unzip" + File.separatorChar + _f.getName());
          FileArtifactStorage fas = new FileArtifactStorage();
          fas.addNotificationListener(new NullArtifactNotificationListener());
          fas.setRoot("target" + File.separatorChar + "unzip" + File.separatorChar + _f.getName());

          this.as = fas;
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * @param _fileName
   */
  public XarAnalyzer(String _fileName)
  {
    this(new File(_fileName));
  }

  /**
   * @param _utils
   * @throws Exception
   */
  public XarAnalyzer(MFUtils _utils)
  throws Exception
  {
    this.as = _utils.getDSArtifactStorage();
  }

  /**
   * @return - Returns the IArtifactStorage
   * @throws Exception
   */
  public final IArtifactStorage getStorage()
  throws Exception
  {
    // Turns a failed construction into a clear error at first use instead of a
    // NullPointerException deeper in the deploy API.
    if(as==null)
      throw new IllegalStateException("Arrtifact Storage as not been initialized correctly.");

    return as;
  }

  /**
   * Returns the content of an artifact as a byte-array
   * @param _a
   * @return - the content as a byte-array
   * @throws Exception
   */
  public final byte[] getContent(IArtifact _a)
  throws Exception
  {
    return getStorage().getContentsAsBytes(_a);
  }

  /**
   * Returns all Artifacts from the analyzed DS/XAR/IArtifactStorage
   * @return all artifacts
   */
  public final List<IArtifact> getAllArtifacts()
  {
    IArtifactTraverser traverser = TraverserFactory.createListAllTraverser();
    return getArtifacts(traverser);
  }

  /**
   * @param _a - Returns all artifacts from the theoretical root-artifact (one time cds-traversal)
   * @return - All found artifacts
   */
  public final List<IArtifact> getArtifacts(IArtifact _a)
  {
    List<IArtifact> result = new ArrayList<IArtifact>();

    try
    {
      // An exception while creating the traverser gives the empty list; traversal failures are
      // already turned into an empty list by the list overload.
      result = getArtifacts(TraverserFactory.createTraverser(_a));
    }
    catch(Exception e)
    {
      //No handling: Return empty result
    }
    return result;
  }

  /**
   * @param _traverser
   * @return - All found artifacts
   */
  public final List<IArtifact> getArtifacts(IArtifactTraverser _traverser)
  {
    List<IArtifactTraverser> traverserList = new ArrayList<IArtifactTraverser>(1);
    traverserList.add(_traverser);
    return getArtifacts(traverserList);
  }

  /**
   * @param _traversers
   * @return - All found artifacts
   */
  public final List<IArtifact> getArtifacts(List<IArtifactTraverser> _traversers)
  {
    List<IArtifact> result = new ArrayList<IArtifact>();
    try
    {
      // With an empty ignore array, every artifact the traversers reach is included.
      TraverserContext ctxt = new TraverserContext(this.getStorage(), new IArtifact[0]);

      for(IArtifactTraverser traverser : _traversers)
        ((AbstractTraverser)traverser)._traverse(ctxt);

      // Arrays.asList gives a fixed-size list, while the failure path returns the modifiable empty
      // ArrayList, so callers should not add to the result.
      result = Arrays.asList(ctxt.completeTraversal());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Extracts every entry of the zip at _filename into _unzipDir, creating directories as needed;
   * any failure is printed and rethrown as a RuntimeException, and entries written before the
   * failure stay on disk.
   */
  public static void doUnzipAction( String _filename , String _unzipDir)
  {
    int bufferSize = 1024;

    FileOutputStream dest = null;

    try
    {
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(_filename))));

      new File(_unzipDir).mkdirs();

      ZipEntry entry;
      while ((entry = zis.getNextEntry()) != null)
      {
        byte[] data = new byte[bufferSize];
        // The name is resolved and checked before anything is written, so an entry like "../x"
        // ends the extraction with an IOException.
        File targetFile = resolveEntry(_unzipDir, entry.getName());

        // Parent folders are derived from the entry name itself, because a zip listing need not
        // contain directory entries before their files.
        createSubDirectory(_unzipDir, entry);

         if (entry.isDirectory())
         {
           // do nothing
         }
         else
         {
           dest = new FileOutputStream(targetFile);
          int count;

          // Reads in 1024-byte chunks; -1 marks the end of the current entry, not of the archive.
          while ((count = zis.read(data, 0, bufferSize)) != -1)
            dest.write(data, 0, count);

          dest.flush();
          dest.close();
         }
         dest = null;
      } //while
      zis.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new RuntimeException(ex);
    }

  }

  private static File resolveEntry(String _unzipDir, String _name)
  throws IOException
  {
    // Both paths are canonical, so ".." segments and symbolic links are resolved before comparing;
    // Path.startsWith compares whole name elements, so "/out2/a" does not count as inside "/out".
    File base = new File(_unzipDir).getCanonicalFile();
    File target = new File(base, _name).getCanonicalFile();
    if(!target.toPath().startsWith(base.toPath()))
      throw new IOException("Zip entry is outside of the target directory: " + _name);
    return target;
  }

  private static void createSubDirectory(String _unzipDir, ZipEntry _entry)
  {
    String fileDir;
    String name = _entry.getName();
    // A backslash is checked first, so "dir\sub\file.xml" yields "dir\sub"; "dir/sub/file.xml"
    // yields "dir/sub". A separator only at index 0 is not above zero, so a name like "/a/b" gets
    // no directory created here.
    if(name.indexOf("\\") > 0)
      fileDir = name.substring(0, name.lastIndexOf("\\"));
    else if(name.indexOf("/") > 0)
      fileDir = name.substring(0, name.lastIndexOf("/"));
    else
      return;

    File newdir = new File(_unzipDir + File.separator + fileDir);

    if(!newdir.exists())
      newdir.mkdirs();
  }
}
