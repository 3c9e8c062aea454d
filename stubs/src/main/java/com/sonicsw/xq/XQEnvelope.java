// Stand-in for the ESB host API: a message with the addresses it is to go to; keeps what it is given.
package com.sonicsw.xq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XQEnvelope
{
    private final List<XQAddress> addresses = new ArrayList<>();
    private XQMessage message;

    public XQEnvelope(XQMessage message)
    {
        this.message = message;
    }

    public XQMessage getMessage()
    {
        return message;
    }

    public void setMessage(XQMessage message)
    {
        this.message = message;
    }

    public void addAddress(XQAddress address)
    {
        addresses.add(address);
    }

    public Iterator<XQAddress> getAddresses()
    {
        return addresses.iterator();
    }
}
