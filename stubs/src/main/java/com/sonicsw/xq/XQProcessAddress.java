// Stand-in for the ESB host API: an address that carries the routing of a process step (exit endpoints, RME and fault
// addresses, quality of service, in-flight properties).
package com.sonicsw.xq;

import java.util.Properties;

public interface XQProcessAddress extends XQAddress
{
    void setInflightProperties(Properties properties);

    Properties getInflightProperties();
}
