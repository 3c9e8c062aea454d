// Stand-in for the ESB host API: an address with the routing of a process step; keeps what it is given.
package com.sonicsw.xqimpl.envelope;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQProcessAddress;
import com.sonicsw.xq.XQProcessContext;
import com.sonicsw.xq.XQQualityofService;
import com.sonicsw.xqimpl.common.XQAbstractAddressImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class XQProcessAddressImpl extends XQAbstractAddressImpl implements XQProcessAddress
{
    private final List<XQAddress> exitEndpoints = new ArrayList<>();
    private XQAddress rmeAddress;
    private XQAddress faultAddress;
    private XQQualityofService qualityOfService;
    private Properties inflightProperties;

    public XQProcessAddressImpl(String name, int type)
    {
        super(name, type);
    }

    public void removeAllExitEndpoints()
    {
        exitEndpoints.clear();
    }

    public void addExitEndpoint(XQAddress address)
    {
        exitEndpoints.add(address);
    }

    public Iterator<XQAddress> getExitEndpoints()
    {
        return exitEndpoints.iterator();
    }

    /** Takes the in-flight properties of the process the current message runs in */
    public void overrideFromProcessContext(XQProcessContext context)
    {
        if (context != null && context.getInflightProperties() != null)
        {
            inflightProperties = context.getInflightProperties();
        }
    }

    public XQAddress getRMEAddress()
    {
        return rmeAddress;
    }

    public void setRMEAddress(XQAddress address)
    {
        rmeAddress = address;
    }

    public XQAddress getFaultAddress()
    {
        return faultAddress;
    }

    public void setFaultAddress(XQAddress address)
    {
        faultAddress = address;
    }

    public XQQualityofService getQualityofService()
    {
        return qualityOfService;
    }

    public void setQualityOfService(XQQualityofService qos)
    {
        qualityOfService = qos;
    }

    public Properties getInflightProperties()
    {
        return inflightProperties;
    }

    public void setInflightProperties(Properties properties)
    {
        inflightProperties = properties;
    }
}
