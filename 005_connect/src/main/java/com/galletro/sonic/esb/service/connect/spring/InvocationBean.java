package com.galletro.sonic.esb.service.connect.spring;

/** A bean to hold &lt;invocation&gt; element of esbcamel.xml.
 *  
 */
public class InvocationBean {

    /**
     * Values come from parseInvocation. bindingStrategyBeanRef is null when the invocation element
     * has no bindingStrategy child.
     */
    private String targetEndpoint;
    private String bindingStrategyBeanRef;

    public void setTargetEndpoint(String targetEndpoint) {
        this.targetEndpoint = targetEndpoint;
    }

    /** Gets the value of targetEndpoint attribute of the &lt;invocation&gt; element of esbcamel.xml.
     */
    public String getTargetEndpoint() {
        return targetEndpoint;
    }

    public void setBindingStrategyBeanRef(String bindingStrategyBeanRef) {
        this.bindingStrategyBeanRef = bindingStrategyBeanRef;
    }

    public String getBindingStrategyBeanRef() {
        return bindingStrategyBeanRef;
    }
}
