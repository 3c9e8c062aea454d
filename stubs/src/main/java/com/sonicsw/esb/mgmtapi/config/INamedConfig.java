// Stand-in for the ESB host API: what every configuration has: a name and its XML form (the stand-in's own format, one
// element with a name attribute: <service name=".." type=".."/>, <process name=".."/>, ...).
package com.sonicsw.esb.mgmtapi.config;

public interface INamedConfig
{
    String getName();

    String toXML();
}
