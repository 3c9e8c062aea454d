// Stand-in for the ESB host API: ${message:NAME} is the header NAME of the current message, else the content of its part
// with content ID NAME.
package com.sonicsw.esb.service.common.impl;

import com.sonicsw.esb.service.common.util.variables.VariableResolver;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQPart;

public class MessageVariableResolver implements VariableResolver
{
    private volatile XQMessage message;

    public void setMessage(XQMessage message)
    {
        this.message = message;
    }

    public String getScheme()
    {
        return "message";
    }

    public String resolve(String name)
    {
        XQMessage current = message;
        if (current == null)
        {
            return null;
        }
        String header = current.getStringHeader(name);
        if (header != null)
        {
            return header;
        }
        XQPart part = current.getPart(name);
        return part == null || part.getContent() == null ? null : part.getContent().toString();
    }
}
