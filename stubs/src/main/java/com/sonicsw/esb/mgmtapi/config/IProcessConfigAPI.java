// Stand-in for the ESB host API: the process configurations of a domain.
package com.sonicsw.esb.mgmtapi.config;

public interface IProcessConfigAPI
{
    IProcessConfig getProcess(String name);

    String exportProcess(String name);

    void importProcess(String xml, boolean overwrite);
}
