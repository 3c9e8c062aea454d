// Stand-in for the ESB host API: a broker's config bean.
package com.sonicsw.mq.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;

public interface IBrokerBean extends IMgmtBeanBase
{
    IQueuesBean getQueuesBean();
}
