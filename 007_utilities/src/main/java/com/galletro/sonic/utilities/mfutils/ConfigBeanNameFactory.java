/*
 * Resolves lists of configuration bean names by calling methods reflectively by name. getList
 * first tries a matching one-argument method on this singleton, then a no-argument one on the MQ,
 * XQ and MF factories in that order, and returns an empty list when nothing answers.
 * getConfigBeanNames merges the results of every get...BeanNames method on the three factories.
 */
package com.galletro.sonic.utilities.mfutils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ConfigBeanNameFactory {

	public static final String CONTAINERS = "getContainerBeanNames";
	public static final String BROKERS = "getBrokerBeanNames";

	private static ConfigBeanNameFactory instance_ = null;

	private ConfigBeanNameFactory() {
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ConfigBeanNameFactory getInstance() {
		if (instance_ == null)
			instance_ = new ConfigBeanNameFactory();
		return instance_;
	}

	public static List getList(MFUtils _mfUtils, String _name) {
	    return getInstance().getList(_name, _mfUtils);
	}

	protected List getList(String _name, MFUtils _mfUtils) {
        List result = null;
        // Of this class's own public methods only getConfigBeanNames takes one argument, so for
        // CONTAINERS or BROKERS nothing matches here and the factories are tried.
        Method m = getMethod(this, _name, 1);
        if (m != null) {
            try {
                result = (List) m.invoke(this, new Object[] {_mfUtils});
            } catch (Exception e) {
                // failover to attempt direction SM query
            }
        }
        if (result == null) {
            try {
                // Building the array connects all three factories first, so a failure on any of
                // them skips every lookup and is logged below.
                Object[] o = new Object[] {
                        _mfUtils.getMQBeanFactory(),
                        _mfUtils.getXQMgmtBeanFactory(),
                        _mfUtils.getMFBeanFactory()
                };
                for (int i = 0; i < o.length; i++) {
                    m = getMethod(o[i], _name, 0);
                    if (m != null)
                        try {
                            result = (List) m.invoke(o[i]);
                            // The first factory that has the method ends the search, whether its
                            // result casts to List or not; a null result falls through to the
                            // empty list.
                            break;
                        } catch (ClassCastException e) {
                            break;
                        }
                }
            } catch (Exception e) {
                getLogger().warn("Error accessing directory storage ...", e);
                if (getLogger().isDebugEnabled())
                    e.printStackTrace();
            }
        }
        if (result == null)
            result = new ArrayList();
        return result;
	}

	public List getConfigBeanNames(MFUtils _mfUtils) {
		ArrayList result = new ArrayList();
		try {
			Object[] o = new Object[] {
					_mfUtils.getMQBeanFactory(),
					_mfUtils.getXQMgmtBeanFactory(),
					_mfUtils.getMFBeanFactory()
			};
			for (int i = 0; i < o.length; i++) {
				Method[] methods = o[i].getClass().getMethods();
				// Methods that need arguments fail on invoke and are skipped; names already
				// present are not added twice, so first-seen order is kept.
				for (int j = 0; j < methods.length; j++) {
					String mName = methods[j].getName();
					if (mName.startsWith("get")
							&& mName.endsWith("BeanNames")) {
						try {
							List l = (List)methods[j].invoke(o[i]);
							for (Iterator it = l.iterator();
									it.hasNext();) {
								Object obj = it.next();
								if (!result.contains(obj))
									result.add(obj);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected Method getMethod(Object _obj, String _name, int _numParams) {
		Class c = _obj.getClass();
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			String mName = methods[i].getName();
			if (mName.equals(_name) 
					&& methods[i].getParameterTypes().length == _numParams)
				return methods[i];
		}
		return null;
	}

	protected Logger getLogger() {
		return LogManager.getLogger(getClass());
	}
}
