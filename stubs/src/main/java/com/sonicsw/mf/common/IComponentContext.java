// Stand-in for the ESB host API: what the container hands a component to create and send notifications; the container
// (or whoever hosts the component here) implements it.
package com.sonicsw.mf.common;

import com.sonicsw.mf.common.runtime.INotification;

public interface IComponentContext
{
    INotification createNotification(short subCategory, String category, String name, int severity);

    void sendNotification(INotification notification);
}
