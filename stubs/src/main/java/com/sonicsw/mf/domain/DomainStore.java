// Stand-in for the ESB host API: the one remote store of the domain manager stand-in (see DomainManagerStandIn). It keeps
// the runtime states read from the domain file, and sections of named values (JNDI bindings,
// config beans, ESB configurations, artifacts) that the client stand-ins read and write.
package com.sonicsw.mf.domain;

import com.sonicsw.mf.common.runtime.IState;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface DomainStore extends Remote
{
    IState[] getCollectiveState() throws RemoteException;

    short getFaultTolerantState(String container) throws RemoteException;

    Object get(String section, String key) throws RemoteException;

    void put(String section, String key, Object value) throws RemoteException;

    boolean remove(String section, String key) throws RemoteException;

    /** The keys of a section, sorted */
    List<String> keys(String section) throws RemoteException;

}
