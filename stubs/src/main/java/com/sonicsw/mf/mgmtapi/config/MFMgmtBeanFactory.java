// Stand-in for the ESB host API: the management framework config beans of a domain (types MF_CONTAINER, ...).
package com.sonicsw.mf.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;

import java.util.List;

public class MFMgmtBeanFactory extends MgmtBeanFactory
{
    public List<String> getContainerBeanNames()
    {
        return getBeanNames("MF_CONTAINER");
    }
}
