/*
 * Names of the parameters read by ConnectService, plus the system property that turns off metric
 * registration.
 */
package com.galletro.sonic.esb.service.connect;

/**
 * Constants for ConnectService.
 */
public class ConnectServiceConstants
{
    public static final String PARAM_CONNECT_ARCHIVE_URL = "connectProjectArchiveURL";
    public static final String PARAM_CONNECT_PROPS_URL = "connectProjectPropertiesURL";
    public static final String PARAM_STAGING_DIR_URL = "stagingDirectory";
    public static final String PARAM_ESBCAMEL_BEAN_ID = "esbcamelBeanId";
    /**
     * Read with Boolean.getBoolean, so only the value "true", in any case, turns registration off.
     */
    public static final String DISABLE_METRIC_REGISTRATION = "spnicConnectDisableMetricRegistration";
}
