// Stand-in for the ESB host API: the ESB config beans of a domain (types XQ_...).
package com.sonicsw.xqimpl.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;

public class XQMgmtBeanFactory extends MgmtBeanFactory
{
}
