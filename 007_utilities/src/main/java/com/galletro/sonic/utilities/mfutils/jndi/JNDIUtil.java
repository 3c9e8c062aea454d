package com.galletro.sonic.utilities.mfutils.jndi;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.Referenceable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static and instance helpers for building an InitialContext and binding objects into it.
 */
public class JNDIUtil
{
    private static Logger logger_ = LogManager.getLogger(JNDIUtil.class);

    /**
     * Credentials are set only when both user and password are non-null. A NamingException is
     * logged and null is returned, never thrown.
     */
    public static InitialContext createInitialContext(String _initialCFName,
                                                      String _url,
                                                      String _user,
                                                      String _password,
                                                      String _properties)
    {
        InitialContext result = null;

        Hashtable props = new Hashtable();

        logger_.info("Creating initial context ...");

        logger_.info("InitialContextFactory = '" + _initialCFName + "'");
        props.put(Context.INITIAL_CONTEXT_FACTORY, _initialCFName);

        logger_.info("ProviderURL = '" + _url + "'");
        props.put(Context.PROVIDER_URL, _url);

        if ((_user != null) && (_password != null))
        {
            logger_.info("User = '" + _user + "'");
            props.put(Context.SECURITY_PRINCIPAL, _user);

            logger_.info("Password = '********'");
            props.put(Context.SECURITY_CREDENTIALS, _password);
        }

        // Handle other props
        if (_properties != null)
        {
            // Extra properties are ';'-separated pairs split at the first '=', so a value may
            // contain '='. For example, "a=1;b=x=y" gives a="1" and b="x=y". A pair without '=' is
            // ignored.
            StringTokenizer sTok = new StringTokenizer(_properties, ";");
            while (sTok.hasMoreTokens())
            {
                String pair = sTok.nextToken();
                int pos = pair.indexOf("=");
                if (pos != -1)
                {
                    String key = pair.substring(0, pos);
                    String value = pair.substring(pos + 1);
                    logger_.info(key + " = '" + value + "'");
                    props.put(key, value);
                }
            }
        }

        try
        {
            result = new InitialContext(props);
        }
        catch (NamingException ne)
        {
            logger_.error("Error resolving Initial context to " + _url);
            ne.printStackTrace();
        }

        logger_.info("Initial Context created.");

        return result;
    }

    /**
     * Binds an object in JNDI.
     * @param _obj
     *   An instance of the object to bind
     * @param _name
     *   The name using which the object will be bound.
     * @param _ctx
     *   The Context in which the object is to be bound
     */
    public final void bindObject(Object _obj, String _name, Context _ctx)
       throws NamingException
    {
        String name = _name;
        // An object that is not Referenceable is logged and skipped, not treated as an error.
        if (!(_obj instanceof Referenceable))
        {
            logger_.warn("Cant bind in JNDI: " +
                         _obj.getClass().getName() +
                         " doesn't implement javax.naming.Referenceable");
            return;
        }

        logger_.debug("Binding Object of type " +
            _obj.getClass().getName() + " to " + name);

        // Strip a leading slash from the name
        if (name.startsWith("/"))
        {
            // Only one leading slash is removed.
            name = name.substring(1);
        }

        // Extract context from name and check if it exists, if not create it
        checkContext(_ctx, name);

        //Now bind the object ..
        try
        {
            // Any NamingException from bind, not only an existing binding, leads to rebind, which
            // replaces whatever is bound under the name.
            _ctx.bind(name, _obj);
        }
        catch (NamingException ne)
        {
            logger_.info("Object exists, rebinding...");
            _ctx.rebind(name, _obj);
        }
    }

    /**
     * Checks if a context exist, if not creates it
     *
     * @param _ctx
     *              The JNDI Context from which to start the search
     * @param _name
     *              The name of the context to search.
     */
    private static void checkContext(Context _ctx, String _name) throws NamingException {
        // Walks the name one component at a time and creates each missing intermediate context.
        // The last component is the object's own name and is never created. For example,
        // "jms/queues/Q1" ensures "jms" and then "queues" inside it.
        StringTokenizer sTok = new StringTokenizer(_name, "/");
        if (sTok.countTokens() < 2)
        {
            // No contexts to bind to.
            return;
        }
        Context subCtx = null;
        // Look for name upto first slash.
        String subName = sTok.nextToken();
        try
        {
            subCtx = (Context)_ctx.lookup(subName);
        }
        catch (NamingException ne)
        {
            // Create subcontext.
            logger_.debug("Creating subContext " + subName);
            // A failure to create it ends the bind with that error.
            subCtx = _ctx.createSubcontext(subName);
        }
        catch (ClassCastException cce)
        {
            // Existing object isnt of type Context.
            logger_.error("Context " + subName + " already bound and not a Context.");
            throw new NotContextException(subName + " is bound and not a Context");
        }

        // Still here, search rest of the context.
        // Needs to skip old context's size + 1 for the '/'
        checkContext(subCtx, _name.substring(subName.length() + 1));
    }
}
