// Stand-in for the ESB host API: a service type.
package com.sonicsw.esb.mgmtapi.config;

public interface IServiceTypeConfig extends INamedConfig
{
}
