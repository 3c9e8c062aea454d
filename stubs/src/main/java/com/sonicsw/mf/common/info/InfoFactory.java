// Stand-in for the ESB host API: creates notification infos that keep what they are given.
package com.sonicsw.mf.common.info;

public final class InfoFactory
{
    private InfoFactory()
    {
    }

    public static INotificationInfo createNotificationInfo(short subCategory, String category, String name, String description)
    {
        return new INotificationInfo()
        {
            public String getCategory()
            {
                return category;
            }

            public String getName()
            {
                return name;
            }

            public String getDescription()
            {
                return description;
            }

            public String toString()
            {
                return category + "." + name;
            }
        };
    }
}
