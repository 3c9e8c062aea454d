/*
 * Action on one bean; returning true queues its factory for commit.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;

public interface IVisitor {

	public boolean visit(IMgmtBeanBase _bean);
}
