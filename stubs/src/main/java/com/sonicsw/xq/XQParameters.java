// Stand-in for the ESB host API: a service's parameters; type 1 is a string, 3 an object; an info is a parameter given by
// reference.
package com.sonicsw.xq;

public interface XQParameters
{
    int XQ_STRING = 1;
    int XQ_OBJECT = 3;

    String getParameter(String name, int type);

    String getParameter(String name, int type, String defaultValue);

    boolean containsParameter(String name, int type);

    Object getParameterObject(String name, int type);

    /** Never null: an absent info has a null reference */
    XQParameterInfo getInfo(String name, int type);
}
