/*
 * Base visitor: the final visit forwards to execute, so subclasses supply only execute and its
 * commit decision, plus a class-named logger.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MgmtBeanVisitor implements IVisitor {

	public final boolean visit(IMgmtBeanBase _bean) {
		return execute(_bean);
	}

	protected final Logger getLogger() {
		return LogManager.getLogger(getClass());
	}

	protected abstract boolean execute(IMgmtBeanBase _bean);
}
