/*
 * Lets a component be handed the XQInitContext it should use.
 */
package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQInitContext;

public interface XQInitContextAware {
	
	void setXQInitContext(XQInitContext initContext);
}
