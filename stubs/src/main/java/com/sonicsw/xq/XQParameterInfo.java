// Stand-in for the ESB host API: a parameter given by reference; getRef is the reference (a URL), null when there is none.
package com.sonicsw.xq;

public class XQParameterInfo
{
    private final String ref;

    public XQParameterInfo(String ref)
    {
        this.ref = ref;
    }

    public String getRef()
    {
        return ref;
    }
}
