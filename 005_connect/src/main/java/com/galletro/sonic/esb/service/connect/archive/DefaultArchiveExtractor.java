/*
 * Finds the project archive location and the staging directory in the service parameters, checks
 * that both are present, and builds an ExtractedArchive, which unpacks the archive as it is
 * constructed; any failure surfaces as a ConnectServiceException.
 */
package com.galletro.sonic.esb.service.connect.archive;

import com.galletro.sonic.esb.service.connect.ConnectServiceConstants;
import com.galletro.sonic.esb.service.connect.ConnectServiceException;
import com.sonicsw.xq.XQParameters;

public class DefaultArchiveExtractor implements ArchiveExtractor
{
    /**
     * Default constructor.
     */
    public DefaultArchiveExtractor()
    {
    }

    /** {@inheritDoc} */
    public Archive extractArchive(XQParameters params) throws ConnectServiceException
    {
        // Look first at the deployment configuration via <INFO>, then at the configuration parameter.
        String connectProjectArchiveURL = params.getInfo(ConnectServiceConstants.PARAM_CONNECT_ARCHIVE_URL, XQParameters.XQ_STRING)
                .getRef();
        // A missing or empty deployment info value falls back to the configuration parameter of
        // the same name, so the info entry wins when both are set.
        if (connectProjectArchiveURL == null || connectProjectArchiveURL.length() == 0)
        {
            connectProjectArchiveURL = params.getParameter(ConnectServiceConstants.PARAM_CONNECT_ARCHIVE_URL, XQParameters.XQ_STRING);
        }
        if (connectProjectArchiveURL == null || connectProjectArchiveURL.length() == 0)
        {
            throw new ConnectServiceException("The Sonic Connect Project Archive path cannot be null");
        }
        // After the Project Archive has been identified, now extract its contents
        String unzipLocation = params.getParameter(ConnectServiceConstants.PARAM_STAGING_DIR_URL, XQParameters.XQ_STRING);
        // The staging directory has no info fallback; it comes only from the configuration
        // parameter.
        if (unzipLocation == null || unzipLocation.length() == 0)
        {
            throw new ConnectServiceException(
                    "The destination path for extracting the Connect Project Archive cannot be null");
        }
        // This override declares ConnectServiceException while the interface method declares
        // nothing, so that exception must be unchecked.
        try
        {
            return new ExtractedArchive(connectProjectArchiveURL, unzipLocation, params);
        }
        catch (ConnectServiceException e)
        {
            // Rethrown as is, so its own message is not wrapped a second time.
            throw e;
        }
        catch (Throwable e)
        {
            throw new ConnectServiceException("Error while extracting " + connectProjectArchiveURL + " to " + unzipLocation, e);
        }
    }
}
