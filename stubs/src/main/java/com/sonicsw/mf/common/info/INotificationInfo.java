// Stand-in for the ESB host API: a kind of notification that a component announces to the container.
package com.sonicsw.mf.common.info;

public interface INotificationInfo
{
    String getCategory();

    String getName();

    String getDescription();
}
