// Stand-in for the ESB host API: a process configuration.
package com.sonicsw.esb.mgmtapi.config;

public interface IProcessConfig extends INamedConfig
{
}
