// Stand-in for the ESB host API: a notification that a component sends through its component context.
package com.sonicsw.mf.common.runtime;

import java.util.Map;

public interface INotification
{
    void setAttribute(String name, Object value);

    Map<String, Object> getAttributes();
}
