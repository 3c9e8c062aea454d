// Stand-in for the ESB host API: the context of the process a message runs in.
package com.sonicsw.xq;

import java.util.Properties;

public interface XQProcessContext
{
    Properties getInflightProperties();
}
