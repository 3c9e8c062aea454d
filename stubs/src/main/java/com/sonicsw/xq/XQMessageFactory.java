// Stand-in for the ESB host API: creates empty messages.
package com.sonicsw.xq;

public class XQMessageFactory
{
    public XQMessage createMessage()
    {
        return new XQMessage();
    }
}
