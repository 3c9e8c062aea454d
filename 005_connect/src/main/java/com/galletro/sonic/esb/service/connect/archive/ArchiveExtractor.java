/*
 * Contract for building an extracted Archive from the service's XQParameters.
 */
package com.galletro.sonic.esb.service.connect.archive;

import com.sonicsw.xq.XQParameters;

public interface ArchiveExtractor
{
    public Archive extractArchive(XQParameters params);
}
