// Stand-in for the ESB host API: a connection configuration.
package com.sonicsw.esb.mgmtapi.config;

public interface IConnectionConfig extends INamedConfig
{
}
