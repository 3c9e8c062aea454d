// Stand-in for the ESB host API: creates metric identities (equal by name) and metric infos that keep what they are given.
package com.sonicsw.mf.common.metrics;

public final class MetricsFactory
{
    private MetricsFactory()
    {
    }

    public static IMetricIdentity createMetricIdentity(String name)
    {
        return new Identity(name);
    }

    /**
     * This shorter overload passes no alert support and an empty units string, so the info's
     * toString shows only the name.
     */
    public static IMetricInfo createMetricInfo(IMetricIdentity id, short valueType, String description, String extendedInfo,
        boolean instanceMetric, boolean dynamic)
    {
        return createMetricInfo(id, valueType, description, extendedInfo, instanceMetric, dynamic, false, false, "");
    }

    /**
     * In this stub valueType, extendedInfo, dynamic and both alert flags are ignored; the info
     * keeps only the identity, description, instance flag and units, so nothing can read the other
     * values back from it.
     */
    public static IMetricInfo createMetricInfo(IMetricIdentity id, short valueType, String description, String extendedInfo,
        boolean instanceMetric, boolean dynamic, boolean supportsHighAlerts, boolean supportsLowAlerts, String units)
    {
        return new IMetricInfo()
        {
            public IMetricIdentity getMetricIdentity()
            {
                return id;
            }

            public String getDescription()
            {
                return description;
            }

            public boolean isInstanceMetric()
            {
                return instanceMetric;
            }

            public String toString()
            {
                return id.getAbsoluteName() + (units == null || units.isEmpty() ? "" : " (" + units + ")");
            }
        };
    }

    private static final class Identity implements IMetricIdentity
    {
        private final String name;

        Identity(String name)
        {
            this.name = name;
        }

        public String getAbsoluteName()
        {
            return name;
        }

        public boolean equals(Object other)
        {
            return other instanceof Identity && ((Identity) other).name.equals(name);
        }

        public int hashCode()
        {
            return name.hashCode();
        }

        public String toString()
        {
            return name;
        }
    }
}
