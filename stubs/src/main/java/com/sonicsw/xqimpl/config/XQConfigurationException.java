// Stand-in for the ESB host API: a configuration that can't be found or read.
package com.sonicsw.xqimpl.config;

import com.sonicsw.xq.XQException;

public class XQConfigurationException extends XQException
{
    private static final long serialVersionUID = 1L;

    public XQConfigurationException(String message)
    {
        super(message);
    }
}
