/*
 * Deletes each visited bean through its own factory, logging a failure; returning true queues that
 * factory for commit even when the delete failed.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;
import com.sonicsw.ma.mgmtapi.config.MgmtException;

public class DeleteVisitor extends MgmtBeanVisitor {

	protected final boolean execute(IMgmtBeanBase _bean) {
		getLogger().info("Trying to delete bean : " + _bean.getConfigBeanName());
		try {
			_bean.getMgmtBeanFactory().deleteBean(_bean);
		} catch (MgmtException me) {
			getLogger().error("Error Deleting Bean : "
							+ _bean.getConfigBeanName());
		}
		return true;
	}
}
