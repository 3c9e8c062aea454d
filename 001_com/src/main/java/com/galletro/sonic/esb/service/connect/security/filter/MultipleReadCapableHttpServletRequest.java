package com.galletro.sonic.esb.service.connect.security.filter;

import com.galletro.sonic.cxfjetty.webutil.RequestWrapper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * A request whose body is read once and can then be read again from the start, as often as needed.
 */
public class MultipleReadCapableHttpServletRequest extends RequestWrapper
{
    public MultipleReadCapableHttpServletRequest(HttpServletRequest request) throws IOException
    {
        super(request);
    }

    /** The size of the body in bytes */
    public int getRawLength()
    {
        return body.length;
    }
}
