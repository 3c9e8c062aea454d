// Stand-in for the ESB host API: the config beans of a domain, kept by the domain manager stand-in. getBean(name) finds
// any bean of the domain; the typed getters of the subclasses (MQ_, MF_, XQ_ types) only their
// own type. Changes and deletions wait in the factory until commit() writes them.
package com.sonicsw.ma.mgmtapi.config;

import com.sonicsw.mf.domain.DomainManagerStandIn.BeanData;
import com.sonicsw.mf.domain.DomainConnection;
import com.sonicsw.mf.domain.DomainStore;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MgmtBeanFactory
{
    private static final String BEANS = "beans";
    private final Map<String, BeanData> pending = new LinkedHashMap<>();
    private DomainStore store;
    private String domain;

    public void connect(String domain, String url, String user, String password) throws MgmtException
    {
        try
        {
            store = DomainConnection.connect(url);
            this.domain = domain;
        }
        catch (IllegalStateException e)
        {
            throw new MgmtException("Can't connect to " + url, e);
        }
    }

    public void disconnect()
    {
        store = null;
    }

    public String getDomain()
    {
        return domain;
    }

    private DomainStore store() throws MgmtException
    {
        if (store == null)
        {
            throw new MgmtException("Not connected");
        }
        return store;
    }

    /** The bean of that name, of the given type when one is given */
    protected ConfigBean getBean(String name, String type) throws MgmtException
    {
        BeanData data;
        try
        {
            data = pending.containsKey(name) ? pending.get(name) : (BeanData) store().get(BEANS, name);
        }
        catch (RemoteException e)
        {
            throw new MgmtException(e.getMessage(), e);
        }
        if (data == null || type != null && !data.type.equals(type))
        {
            throw new MgmtException("No bean " + name);
        }
        return new ConfigBean(this, name, data);
    }

    public IMgmtBeanBase getBean(String name) throws MgmtException
    {
        return getBean(name, null);
    }

    /** The names of the beans of a type */
    protected List<String> getBeanNames(String type)
    {
        List<String> answer = new ArrayList<>();
        try
        {
            for (String name : store().keys(BEANS))
            {
                if (((BeanData) store().get(BEANS, name)).type.equals(type))
                {
                    answer.add(name);
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    void changed(String name, BeanData data)
    {
        pending.put(name, data);
    }

    public void deleteBean(IMgmtBeanBase bean) throws MgmtException
    {
        getBean(bean.getConfigBeanName());
        pending.put(bean.getConfigBeanName(), null);
    }

    public void commit() throws MgmtException
    {
        try
        {
            for (Map.Entry<String, BeanData> change : pending.entrySet())
            {
                if (change.getValue() == null)
                {
                    store().remove(BEANS, change.getKey());
                }
                else
                {
                    store().put(BEANS, change.getKey(), change.getValue());
                }
            }
            pending.clear();
        }
        catch (RemoteException e)
        {
            throw new MgmtException(e.getMessage(), e);
        }
    }
}
