/*
 * Copies artifacts from a source IArtifactStorage to a destination, driven by the root and ignore
 * lists of an ExportPropertiesArtifact. copy() first removes three fixed paths from the ignore
 * list, then traverses from every root into one shared context to collect dependent artifacts.
 * Traversal errors inside .esbdx archives become extra roots for the archive file itself, and any
 * other errors either abort or only warn, depending on failOnError. The destination is then
 * optionally wiped, and roots followed by found artifacts are copied one at a time.
 * setCleanBeforeCopy only affects copy() calls made after it.
 */
package com.galletro.sonic.utilities.esb.admin;

import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.IArtifactStorage;
import com.sonicsw.deploy.IArtifactTraverser;
import com.sonicsw.deploy.action.CopyAction;
import com.sonicsw.deploy.artifact.SonicFSArtifact;
import com.sonicsw.deploy.tools.common.ExportPropertiesArtifact;
import com.sonicsw.deploy.traversal.AbstractTraverser;
import com.sonicsw.deploy.traversal.TraverserContext;
import com.sonicsw.deploy.traversal.TraverserFactory;

import java.util.ArrayList;
import java.util.List;

public class ESBArtifactCopyJob
{
  private IArtifactStorage srcStore = null;
  private IArtifactStorage destStore = null;
  private ExportPropertiesArtifact exportProperties = null;
  /**
   * When true, leftover traversal errors and failed root copies make copy() throw; failed copies
   * of found artifacts only ever warn.
   */
  private boolean failOnError = true;
  private boolean cleanBeforeCopy = false;

  /**
   * @param _src
   * @param _dest
   */
  public ESBArtifactCopyJob(IArtifactStorage _src, IArtifactStorage _dest)
  {
    // Defaults to a fresh ExportPropertiesArtifact and fail-on-error.
    this(_src,_dest,new ExportPropertiesArtifact(),true);
  }

  /**
   * @param _src
   * @param _dest
   * @param _expProps
   */
  public ESBArtifactCopyJob(IArtifactStorage _src, IArtifactStorage _dest, ExportPropertiesArtifact _expProps)
  {
    this(_src,_dest,_expProps,true);
  }

  /**
   * @param _src
   * @param _dest
   * @param _expProps
   * @param _fail
   */
  public ESBArtifactCopyJob(IArtifactStorage _src, IArtifactStorage _dest, ExportPropertiesArtifact _expProps, boolean _fail)
  {
    srcStore = _src;
    destStore = _dest;
    exportProperties = _expProps;
    failOnError = _fail;
  }

  /**
   * Remove all contents from the IArtifactStorage before apply the copy job
   * @param _cleanBeforeCopy
   */
  public final void setCleanBeforeCopy(boolean _cleanBeforeCopy)
  {
    cleanBeforeCopy = _cleanBeforeCopy;
  }

  /**
   * Executes the copy operation
   * @throws Exception
   */
  @SuppressWarnings("deprecation")
  public final void copy()
  throws Exception
  {
    // Null can arrive through the three- or four-argument constructors and is replaced with an
    // empty properties object, which copy() then keeps.
    if(exportProperties == null)
    {
      exportProperties = new ExportPropertiesArtifact();
      System.out.println("[WARN] Will use default/empty Exportproperties!");
    }

    //Filter
    List<IArtifact> ignores = filterIgnoreList(exportProperties.getIgnoreList());
    // The ignore list is rebuilt in place, so copy() changes the caller's
    // ExportPropertiesArtifact.
    exportProperties.clearIgnoreList();
    exportProperties.addIgnore(ignores.toArray(new IArtifact[0]));

    //Copy
    TraverserContext ctxt = new TraverserContext(srcStore,exportProperties.getIgnoreList());
    ctxt.setTraverseCompressed(false);
    // All roots share one context, so the artifacts reached from several roots end up in a single
    // completeTraversal result.
    for(int i=0;i<exportProperties.getRootList().length;i++)
    {
      IArtifactTraverser traverser = TraverserFactory.createTraverser(exportProperties.getRootList()[i]);
      ((AbstractTraverser)traverser)._traverse(ctxt);
    }

    IArtifact[] errored = ctxt.getErrored();

    // Errors on paths inside an .esbdx archive: add the .esbdx file itself to the export roots instead
    List<IArtifact> replaced = new ArrayList<IArtifact>();
    if(errored.length > 0)
    {
      List<IArtifact> errFiltered = new ArrayList<IArtifact>();

      for(IArtifact error : errored)
      {
        // Example: the error path "/Tools/app.esbdx(inner/file.xml)" has ".esbdx(" at index 10,
        // and substring(0, 16) gives "/Tools/app.esbdx".
        if(error.getDisplayType().equalsIgnoreCase("SonicFS") && error.getPath().contains(".esbdx("))
        {
          // path truncated right after ".esbdx"
          String path = error.getPath().substring(0, error.getPath().indexOf(".esbdx(") + 6);
          IArtifact artifact = new SonicFSArtifact(path);

          System.out.println("[WARN] esbdx file caused export error: " + error.getPath());
          System.out.println("[WARN] Adding corrected esbdx path to export roots: " + path);
          // The root is added after traversal has run, so it is not traversed itself, but the root
          // copy loop below does pick it up.
          exportProperties.addRoot(artifact);
          replaced.add(error);
        }
        else
          errFiltered.add(error);
      }
      // Only errors not explained by an .esbdx archive are left to report.
      errored = errFiltered.toArray(new IArtifact[0]);
    }

    if(errored.length > 0)
    {
      StringBuffer buf = new StringBuffer();
      buf.append("The following Artifacts could not be traversed : [\n");
      for(IArtifact error : errored)
        buf.append("  " + error.getDisplayType() + ":" + error.getPath() + "\n");
      buf.append("]\n");

      if(failOnError)
        throw new Exception(buf.toString());
      else
        System.out.println("[WARN] " + buf.toString());
    }

    // When errors were only warned about, the found list is whatever the traversal managed to
    // reach.
    IArtifact[] result = ctxt.completeTraversal();

    // The wipe happens only after traversal passed the error check, so a traversal that throws
    // leaves the destination untouched.
    if(cleanBeforeCopy)
      destStore.deleteAll();

    //Copy Root-artifacts
    for(IArtifact artifact : exportProperties.getRootList())
    {
      IArtifact[] toCopy = new IArtifact[]{artifact};
      try
      {
        // Directories are never copied themselves; only file artifacts are. A root whose .esbdx
        // path was replaced by the .esbdx file above is not copied either.
        if(!artifact.isDirectory() && !replaced.contains(artifact))
          CopyAction.copyTo(srcStore, destStore, toCopy);
      }
      catch(Exception e)
      {
        // With failOnError set, the first failed root copy stops the job and leaves the
        // destination partly filled; without it, the failure is dropped with no message.
        if(failOnError)
          throw new Exception(e);
      }
    }

    //Copy Found-artifacts
    for(IArtifact artifact : result)
    {
      IArtifact[] toCopy = new IArtifact[]{artifact};

      try
      {
        if(!artifact.isDirectory())
          CopyAction.copyTo(srcStore, destStore, toCopy);
      }
      catch(Exception e)
      {
        System.out.println("[WARN] " + e.getMessage());
      }
    }
  }

  /**
   * @param _ignores
   * @return result - filtered list
   */
  private List<IArtifact> filterIgnoreList(IArtifact[] _ignores)
  {
    // Matching is on the exact getPath() value, so "/System/" is removed from the ignores while
    // "/System/foo" stays ignored; the removed paths are traversed like any other artifact.
    List<IArtifact> result = new ArrayList<IArtifact>();
    List<String> invalidIgnores = new ArrayList<String>();
    invalidIgnores.add("/Connections/http_defaultConnection");
    invalidIgnores.add("/Connections/jms_defaultConnection");
    invalidIgnores.add("/System/");

  for(IArtifact artifact : _ignores)
  {
      if(!invalidIgnores.contains(artifact.getPath()))
        result.add(artifact);
    }
    return result;
  }
}
