/*
 * Holds four independently set rule lists, one each for the in, out, in-fault and out-fault
 * directions. Each list starts null, and the getters return the stored reference. The binding
 * strategy subclass overrides the getters to return composed lists, while still reading these
 * protected fields directly as its own rules, which it appends last.
 */
package com.galletro.sonic.esb.camel;

import java.util.List;

public class BindingRules {

	protected List<BindingRuleBean> inBindingRules;
	protected List<BindingRuleBean> outBindingRules;
	protected List<BindingRuleBean> inFaultBindingRules;
	protected List<BindingRuleBean> outFaultBindingRules;

	public List<BindingRuleBean> getInBindingRules() {
		return inBindingRules;
	}

	public void setInBindingRules(List<BindingRuleBean> inBindingRules) {
		this.inBindingRules = inBindingRules;
	}

	public List<BindingRuleBean> getOutBindingRules() {
		return outBindingRules;
	}

	public void setOutBindingRules(List<BindingRuleBean> outBindingRules) {
		this.outBindingRules = outBindingRules;
	}

	public List<BindingRuleBean> getInFaultBindingRules() {
		return inFaultBindingRules;
	}

	public void setInFaultBindingRules(List<BindingRuleBean> inFaultBindingRules) {
		this.inFaultBindingRules = inFaultBindingRules;
	}

	public List<BindingRuleBean> getOutFaultBindingRules() {
		return outFaultBindingRules;
	}

	public void setOutFaultBindingRules(
			List<BindingRuleBean> outFaultBindingRules) {
		this.outFaultBindingRules = outFaultBindingRules;
	}

}
