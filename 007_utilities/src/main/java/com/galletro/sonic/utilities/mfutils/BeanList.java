/*
 * Collects management beans by name and runs a visitor over them with batched commits. Found beans
 * that pass the optional filter are kept in name order; run hands each bean's factory to a
 * CommitHolder whenever the visitor returns true, then commits whatever remains.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.IMgmtBeanBase;
import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;
import com.sonicsw.ma.mgmtapi.config.MgmtException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BeanList extends ArrayList {

	private static final long serialVersionUID = 3732602001278676823L;

	public BeanList() {}

	public BeanList(MFUtils _mfUtils, List _beanNames) {
		this(_mfUtils, _beanNames, null);
	}

	/**
	 * Any exception that escapes createList, such as a factory that cannot connect, is printed and
	 * leaves the list holding the beans added so far.
	 */
	public BeanList(MFUtils _mfUtils, List _beanNames, Filter _filter) {
		try {
			createList(_mfUtils, _beanNames, _filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void accept(IVisitor _visitor) {
		run(_visitor, new CommitHolder());
	}

	/**
	 * The threshold is how many changed beans on one factory trigger a commit; the other overload
	 * uses CommitHolder's default of 25.
	 */
	public final void accept(IVisitor _visitor, int _commitThreshold) {
		run(_visitor, new CommitHolder(_commitThreshold));
	}

	protected final void run(IVisitor _visitor, CommitHolder _ch) {
		for (Iterator it = this.iterator(); it.hasNext();) {
			IMgmtBeanBase bean = (IMgmtBeanBase)it.next();
			if (_visitor.visit(bean))
				_ch.addCommitFactory(bean.getMgmtBeanFactory());
		}
		_ch.commitAll();
	}

	protected final void createList(MFUtils _mfUtils, List _beanNames,
			Filter _filter) throws Exception {
		for (Iterator it = _beanNames.iterator(); it.hasNext();) {
			String name = (String) it.next();
			try {
				IMgmtBeanBase bean = getBean(_mfUtils, name);
				if (bean != null
						&& (_filter == null || _filter.match(bean)))
					this.add(bean);
			} catch (MgmtException me) {
				getLogger().warn("Error retrieving Bean " + name);
				if (getLogger().isDebugEnabled())
					me.printStackTrace();
			}
		}
	}

	/**
	 * Up to eight lookups: for name X it tries X, X/_Default and the two descriptor suffixes on
	 * the MQ factory, then the same four on XQ; the first hit wins and a total miss returns null.
	 */
	protected final IMgmtBeanBase getBean(MFUtils _mfUtils, String _beanName)
			throws Exception {

		IMgmtBeanBase result = null;

		MgmtBeanFactory[] factories = new MgmtBeanFactory[] {
				_mfUtils.getMQBeanFactory(), _mfUtils.getXQMgmtBeanFactory() };

		String[] extensions = new String[] { "", "/_Default",
					"/_MFDomainDescriptor",
					"/_MQPolicyDescriptor",
				};

		// try every factory with every name extension until a bean is found
		for (int i = 0; i < factories.length && result == null; i++)
			for (int j = 0; j < extensions.length && result == null; j++)
				try {
					result = factories[i].getBean(_beanName + extensions[j]);
				} catch (MgmtException e) {
					; // don't print anything
				}

		if (result == null)
			getLogger().error("NOT FOUND : " + _beanName);

		return result;
	}

	protected final Logger getLogger() {
		return LogManager.getLogger(getClass());
	}
}
