// Stand-in for the ESB host API: a message part: content with its content type and ID, and part headers. The DataHandler
// reads the content (text in the content type's charset, UTF-8 by default, or bytes).
package com.sonicsw.xq;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.MimeType;

public class XQPart
{
    private final XQHeader header = new XQHeader();
    private Object content;
    private String contentType;
    private String contentId;
    private DataHandler dataHandler;

    public XQPart()
    {
    }

    public XQPart(Object content, String contentType)
    {
        setContent(content, contentType);
    }

    public void setContent(Object content, String contentType)
    {
        this.content = content;
        this.contentType = contentType;
        this.dataHandler = null;
    }

    public Object getContent()
    {
        if (dataHandler != null)
        {
            try
            {
                return dataHandler.getContent();
            }
            catch (IOException e)
            {
                return null;
            }
        }
        return content;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public XQHeader getHeader()
    {
        return header;
    }

    /** Takes the handler's content type; getContent then gives the handler's content */
    public void setDataHandler(DataHandler dataHandler)
    {
        this.dataHandler = dataHandler;
        this.contentType = dataHandler.getContentType();
    }

    public DataHandler getDataHandler()
    {
        if (dataHandler != null)
        {
            return dataHandler;
        }
        return new DataHandler(new DataSource()
        {
            public InputStream getInputStream()
            {
                return new ByteArrayInputStream(bytes());
            }

            public OutputStream getOutputStream() throws IOException
            {
                throw new IOException("read only");
            }

            public String getContentType()
            {
                return contentType == null ? "application/octet-stream" : contentType;
            }

            public String getName()
            {
                return contentId;
            }
        });
    }

    private byte[] bytes()
    {
        if (content == null)
        {
            return new byte[0];
        }
        if (content instanceof byte[])
        {
            return (byte[]) content;
        }
        Charset charset = StandardCharsets.UTF_8;
        try
        {
            String name = new MimeType(contentType).getParameter("charset");
            if (name != null)
            {
                charset = Charset.forName(name);
            }
        }
        catch (Exception e)
        {
            // no content type or no charset: UTF-8
        }
        return content.toString().getBytes(charset);
    }
}
