/*
 * Holds a single BindingRule so that rule lists can be configured as beans; the rule is null until
 * it is set.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.service.connect.camel_sonicesb.BindingRule;

public class BindingRuleBean {
	
	private BindingRule bindingRule;

	public void setBindingRule(BindingRule bindingRule) {
		this.bindingRule = bindingRule;
	}

	public BindingRule getBindingRule() {
		return bindingRule;
	}
}
