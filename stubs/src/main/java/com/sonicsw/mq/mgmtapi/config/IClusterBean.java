// Stand-in for the ESB host API: a broker cluster's config bean.
package com.sonicsw.mq.mgmtapi.config;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;

public interface IClusterBean extends IMgmtBeanBase
{
    IQueuesBean getQueuesBean();
}
