/*
 * Logs each bean's name, class and domain; returns false, so listing beans never queues a commit.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;

public class PrintVisitor extends MgmtBeanVisitor {

	protected final boolean execute(IMgmtBeanBase _bean) {
		getLogger().info("Found bean : " + _bean.getConfigBeanName()
						+ ", " + _bean.getClass().getName()
						+ " in Domain "
						+ _bean.getMgmtBeanFactory().getDomain());
		return false;
	}
}
