// Stand-in for the ESB host API: a context of the domain's directory (see MFContextFactory): a path prefix over the
// stand-in's "jndi" (bindings) and "jndi.contexts" (sub-contexts) sections.
package com.sonicsw.jndi.mfcontext;

import com.sonicsw.mf.domain.DomainStore;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

class MFContext implements Context
{
    private static final String BINDINGS = "jndi";
    private static final String CONTEXTS = "jndi.contexts";
    private final DomainStore store;
    private final String prefix;
    private final Hashtable<Object, Object> environment;

    MFContext(DomainStore store, String prefix, Hashtable<?, ?> environment)
    {
        this.store = store;
        this.prefix = prefix;
        this.environment = new Hashtable<>(environment);
    }

    private String path(String name)
    {
        String trimmed = name.startsWith("/") ? name.substring(1) : name;
        return prefix.isEmpty() ? trimmed : prefix + "/" + trimmed;
    }

    public Object lookup(String name) throws NamingException
    {
        String path = path(name);
        try
        {
            if (name.isEmpty() || store.get(CONTEXTS, path) != null)
            {
                return new MFContext(store, path, environment);
            }
            Object value = store.get(BINDINGS, path);
            if (value == null)
            {
                throw new NameNotFoundException(path);
            }
            return value;
        }
        catch (RemoteException e)
        {
            throw MFContextFactory.naming(e);
        }
    }

    public void bind(String name, Object obj) throws NamingException
    {
        try
        {
            if (store.get(BINDINGS, path(name)) != null || store.get(CONTEXTS, path(name)) != null)
            {
                throw new NameAlreadyBoundException(path(name));
            }
        }
        catch (RemoteException e)
        {
            throw MFContextFactory.naming(e);
        }
        rebind(name, obj);
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        try
        {
            store.put(BINDINGS, path(name), obj);
        }
        catch (RemoteException e)
        {
            throw MFContextFactory.naming(e);
        }
    }

    public void unbind(String name) throws NamingException
    {
        try
        {
            store.remove(BINDINGS, path(name));
        }
        catch (RemoteException e)
        {
            throw MFContextFactory.naming(e);
        }
    }

    public Context createSubcontext(String name) throws NamingException
    {
        try
        {
            if (store.get(CONTEXTS, path(name)) != null || store.get(BINDINGS, path(name)) != null)
            {
                throw new NameAlreadyBoundException(path(name));
            }
            store.put(CONTEXTS, path(name), Boolean.TRUE);
        }
        catch (RemoteException e)
        {
            throw MFContextFactory.naming(e);
        }
        return new MFContext(store, path(name), environment);
    }

    public void close()
    {
    }

    public Object lookup(Name name) throws NamingException
    {
        return lookup(name.toString());
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        bind(name.toString(), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        rebind(name.toString(), obj);
    }

    public void unbind(Name name) throws NamingException
    {
        unbind(name.toString());
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        return createSubcontext(name.toString());
    }

    /**
     * In this stub renaming, listing, listing bindings and destroying sub-contexts always throw
     * OperationNotSupportedException, while the JNDI Context contract describes them as ordinary
     * operations, so code that calls them runs only against a full directory provider.
     */
    public void rename(Name oldName, Name newName) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException
    {
        return lookup(name);
    }

    public NameParser getNameParser(Name name)
    {
        return CompositeName::new;
    }

    public NameParser getNameParser(String name)
    {
        return CompositeName::new;
    }

    public Name composeName(Name name, Name prefixName) throws NamingException
    {
        return ((Name) prefixName.clone()).addAll(name);
    }

    public String composeName(String name, String prefixName)
    {
        return prefixName.isEmpty() ? name : prefixName + "/" + name;
    }

    public Object addToEnvironment(String propName, Object propVal)
    {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName)
    {
        return environment.remove(propName);
    }

    public Hashtable<?, ?> getEnvironment()
    {
        return environment;
    }

    public String getNameInNamespace()
    {
        return prefix;
    }
}
