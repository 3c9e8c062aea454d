// Stand-in for the ESB host API: an ESB message: headers, parts, reply-to address and correlation ID; keeps what it is
// given. getIntHeader throws when the header is absent; getPart(String) gives null then.
package com.sonicsw.xq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XQMessage
{
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private final List<XQPart> parts = new ArrayList<>();
    private XQAddress replyTo;
    private String correlationId;

    public void setStringHeader(String name, String value)
    {
        headers.put(name, value);
    }

    public String getStringHeader(String name)
    {
        Object value = headers.get(name);
        return value == null ? null : value.toString();
    }

    public void setIntHeader(String name, int value)
    {
        headers.put(name, value);
    }

    public int getIntHeader(String name) throws XQMessageException
    {
        Object value = headers.get(name);
        if (value == null)
        {
            throw new XQMessageException("No header " + name);
        }
        try
        {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new XQMessageException("Header " + name + " is not an int", e);
        }
    }

    public void setHeaderValue(String name, Object value)
    {
        headers.put(name, value);
    }

    public Object getHeaderValue(String name)
    {
        return headers.get(name);
    }

    public boolean containsHeader(String name)
    {
        return headers.containsKey(name);
    }

    public void removeHeader(String name)
    {
        headers.remove(name);
    }

    public Iterator<String> getHeaderNames()
    {
        return new ArrayList<>(headers.keySet()).iterator();
    }

    public XQPart createPart()
    {
        return new XQPart();
    }

    public XQPart createPart(Object content, String contentType)
    {
        return new XQPart(content, contentType);
    }

    public void addPart(XQPart part)
    {
        parts.add(part);
    }

    public int getPartCount()
    {
        return parts.size();
    }

    public XQPart getPart(int index)
    {
        return parts.get(index);
    }

    public XQPart getPart(String contentId)
    {
        for (XQPart part : parts)
        {
            if (contentId.equals(part.getContentId()))
            {
                return part;
            }
        }
        return null;
    }

    public boolean doesPartExist(String contentId)
    {
        return getPart(contentId) != null;
    }

    public void removePart(String contentId)
    {
        parts.remove(getPart(contentId));
    }

    public void replacePart(XQPart part, String contentId)
    {
        int index = parts.indexOf(getPart(contentId));
        if (index < 0)
        {
            parts.add(part);
        }
        else
        {
            parts.set(index, part);
        }
    }

    public void removeAllParts()
    {
        parts.clear();
    }

    public XQAddress getReplyTo()
    {
        return replyTo;
    }

    public void setReplyTo(XQAddress replyTo)
    {
        this.replyTo = replyTo;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }

    public void setCorrelationId(String correlationId)
    {
        this.correlationId = correlationId;
    }
}
