// Stand-in for the ESB host API: where an envelope goes; type 0 is an endpoint, 1 a service, 2 a process.
package com.sonicsw.xq;

public interface XQAddress
{
    int ENDPOINT = 0;
    int SERVICE = 1;
    int PROCESS = 2;

    String getName();

    int getType();
}
