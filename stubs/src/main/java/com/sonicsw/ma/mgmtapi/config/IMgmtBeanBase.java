// Stand-in for the ESB host API: a config bean of a domain.
package com.sonicsw.ma.mgmtapi.config;

public interface IMgmtBeanBase
{
    MgmtBeanFactory getMgmtBeanFactory();

    String getConfigBeanName();
}
