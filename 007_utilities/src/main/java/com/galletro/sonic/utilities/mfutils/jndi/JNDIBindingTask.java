/*
 * Ant task, also runnable from main, that reads an XML file describing connection factories and
 * destinations and binds one object per entry into a domain's naming context. execute defines the
 * data types from a bundled schema, loads the file and hands each list to bindObjects. bindObjects
 * builds a bean through createBean and passes it to JNDIUtil.bindObject. Beans are created by
 * reflection with a no-argument constructor and filled by setBeanProperties, which matches each
 * property name to a one-argument setter. An entry that fails is logged and skipped, so later
 * entries are still bound.
 */
package com.galletro.sonic.utilities.mfutils.jndi;

import com.galletro.sonic.utilities.mfutils.MFUtils;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class JNDIBindingTask extends Task
{
    /**
     * Path of the definition file; it has no default and must be set before execute.
     */
    private String jndiObjectsXML_ = null;

    /**
     * Connection settings keep these defaults unless a setter or a main argument replaces them.
     */
    private String domain_ = "Domain1";
    private String url_ = "tcp://localhost:2506";
    private String user_ = "Administrator";
    private String password_ = "Administrator";

    /**
     * Parameter list used to find a single-String constructor for setter parameter types that are
     * not primitive.
     */
    private static final Class[] STRING_PARAMTYPES = new Class[] {String.class};

    /**
     * Arguments are positional: file path, then optional domain, URL, user and password. Each
     * later index is read only when the array is long enough, so omitted ones keep their defaults.
     */
    public static void main(String[] _args)
    {
        int index = 0;
        JNDIBindingTask task = new JNDIBindingTask();

        task.setJndiObjectsXML(_args[index]);

        if (_args.length > ++index)
        {
            task.setDomain(_args[index]);
        }

        if (_args.length > ++index)
        {
            task.setUrl(_args[index]);
        }

        if (_args.length > ++index)
        {
            task.setUser(_args[index]);
        }

        if (_args.length > ++index)
        {
            task.setPassword(_args[index]);
        }

        task.execute();
    }

    @Override
    public final void execute()
    {
        getLogger().info("Running JNDIBindingTask.....");
        getLogger().debug("using " + getDomain() + " " + getUrl() + " "
                + getUser());

        // Cleaned up in the finally block whether binding succeeds or throws.
        MFUtils util = new MFUtils(getDomain(), getUrl(), getUser(), getPassword());

        try
        {
            Context ctx = util.getInitialContext();
            JNDIUtil jndi = new JNDIUtil();

            // The schema types are registered before the load so that the parsed elements map onto
            // them and can be read by path below.
            defineTypes();
            DataObject jndiObjects = null;
            XMLDocument xml = null;

            // parse JNDI objects definition xml document
            try (InputStream in = new FileInputStream(getJndiObjectsXML()))
            {
                xml = XMLHelper.INSTANCE.load(in);
            }
            jndiObjects = xml.getRootObject();

            // Factories are bound before destinations; each path yields the repeated child
            // elements under that parent, or an empty list.
            List factories = jndiObjects.getList("ConnectionFactories/ConnectionFactory");
            bindObjects(ctx, jndi, factories);

            List destinations = jndiObjects.getList("Destinations/Destination");
            bindObjects(ctx, jndi, destinations);

        }
        catch (FileNotFoundException e)
        {
            throw new BuildException("File not found: " + getJndiObjectsXML(), e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new BuildException("Uable to process "
                    + getJndiObjectsXML(), e);
        }
        catch (NamingException e)
        {
            e.printStackTrace();
            throw new BuildException("Failed to get InitialContext", e);
        }
        finally
        {
            if (util != null)
            {
                util.cleanup();
            }
        }
    }

    /**
     * For each entry, any exception while creating or binding is logged with the lookup name and
     * the loop continues, so one bad entry does not stop the rest.
     */
    private void bindObjects(Context _ctx, JNDIUtil _jndi, List _objects) throws NamingException
    {
        for (int i = 0; i < _objects.size(); i++)
        {
            DataObject object = (DataObject)_objects.get(i);

            String lookupName = object.getString("lookupName");
            String className = object.getString("className");
            List properties = object.getList("property");

            Object bean = null;
            try
            {
                bean = createBean(className, properties);
                if (bean != null)
                {
                    _jndi.bindObject(bean, lookupName, _ctx);
                }
                else
                {
                    getLogger().error("Failed to create: " + className);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                getLogger().error("Failed to create: " + lookupName);
            }
        }
    }

    /**
     * Returns the populated bean or throws; a property error message from setBeanProperties is
     * turned into an Exception here.
     */
    private Object createBean(String _className, List _properties) throws Exception
    {
        String className = _className;

        // A class name without a dot is taken as a simple name in the default client package, so
        // "ConnectionFactory" becomes progress.message.jclient.ConnectionFactory.
        if ( className.indexOf(".") == -1 )
        {
            className = "progress.message.jclient." + className;
        }

        getLogger().info("Creating object of type: " + className);

        Class objClass = Class.forName(className);
        //Must instantiate with the default constructor
        Object obj = objClass.getConstructor((Class[]) null).newInstance((Object[])null);
        String errMsg = setBeanProperties(obj, _properties);
        if (errMsg != null)
        {
            throw new Exception(errMsg);
        }

        return obj;
    }

    private void defineTypes() throws IOException
    {
        // The schema is read from the classpath, so it must be packaged under xsd/JNDIObjects.xsd.
        InputStream is =
            getClass().getClassLoader().getResourceAsStream("xsd/JNDIObjects.xsd");
        XSDHelper.INSTANCE.define(is, null);
        is.close();
    }

    public final String getDomain()
    {
        return domain_;
    }

    public final void setDomain(String _domain)
    {
        domain_ = _domain;
    }

    public final String getUser()
    {
        return user_;
    }

    public final void setUser(String _user)
    {
        user_ = _user;
    }

    public final String getPassword()
    {
        return password_;
    }

    public final void setPassword(String _password)
    {
        password_ = _password;
    }

    public final String getUrl()
    {
        return url_;
    }

    public final void setUrl(String _url)
    {
        url_ = _url;
    }

    public final String getJndiObjectsXML()
    {
        return jndiObjectsXML_;
    }

    public final void setJndiObjectsXML(String _jndiObjectsXML)
    {
        jndiObjectsXML_ = _jndiObjectsXML;
    }

    /**
     * Returns null on success, or a message describing the first property that fails; properties
     * set before the failure stay set on the bean.
     */
    private String setBeanProperties(Object _bean, List _properties)
    {
        String props = "";

        getLogger().info("Properties:");

        for (int i = 0; i < _properties.size(); i++)
        {
            DataObject prop = (DataObject)_properties.get(i);
            if (props.length() > 0)
            {
                props += "|";
            }
            String name = prop.getString("name");
            // The name is read by property name, while the value is taken from the entry type's
            // first property by index.
            String value = prop.getString(0);
            getLogger().info(name + ": " + value);

            // Properties are flattened into one string, e.g. timeout=5000 and user=x give
            // "timeout=5000|user=x". That string is tokenized again below, so a value "b=c" in
            // "a=b=c" is read as "b".
            props += name + "=" + value;
        }

        Class beanClass = _bean.getClass();
        //Set up a HashMap to contain all the setter methods of the bean
        HashMap beanSetterMethods = new HashMap();
        Method[] allMethods = beanClass.getMethods();
        //Look through all the bean's methods for the setter methods
        //and put them in the HashMap
        for (int i = 0; i < allMethods.length; i++)
        {
            String name = allMethods[i].getName();
            if (name.startsWith("set") &&
                allMethods[i].getParameterTypes().length == 1)
            {
                // Setters are keyed by name only, so overloads of the same name replace each other
                // and the last one returned by getMethods is used.
                beanSetterMethods.put(name, allMethods[i]);
            }
        }
                                                                                       
        //Now read through the property names and values we have been given.
        //Each property is of the form 'propertyname=value'.  We search
        //the list of bean setter methods to find a matching 'setPropertyname()'
        //and call it with the value.
        StringTokenizer st = new StringTokenizer(props, "|");
        while (st.hasMoreTokens())
        {
            StringTokenizer nvp = new StringTokenizer(st.nextToken(), "=");
            String propertyName = nvp.nextToken();
            //check for a nonexistent value
            if (!nvp.hasMoreElements())
            {
                return
                    "Failed: attribute \"" +
                        propertyName + "\" has no value specified";
            }
            String propertyValue = nvp.nextToken();
            // The property name is appended to "set" as written, so it must match the setter's
            // capitalisation, e.g. "ClientID" for setClientID.
            Method method = (Method)beanSetterMethods.get("set" + propertyName);
            if (method == null)
            {
                return "Failed: attribute \"" + propertyName + "\" is not valid";
            }
            //get the class that the method is expecting as a parameter
            //and create a object of this type containing the property value:
            Class propertyType = method.getParameterTypes()[0];
            Object propertyValueObject = null;
            try
            {
                // Primitive parameters are matched by type name and converted through their
                // wrapper constructors; an unparsable number throws NumberFormatException,
                // returned as could not be set.
                if (propertyType.getName().equals("boolean"))
                {
                    propertyValueObject = new Boolean(propertyValue);
                }
                else if (propertyType.getName().equals("int"))
                {
                    propertyValueObject = new Integer(propertyValue);
                }
                else if (propertyType.getName().equals("long"))
                {
                    propertyValueObject = new Long(propertyValue);
                }
                else if (propertyType.getName().equals("double"))
                {
                    propertyValueObject = new Double(propertyValue);
                }
                else if (propertyType.getName().equals("short"))
                {
                    propertyValueObject = new Short(propertyValue);
                }
                else if (propertyType.getName().equals("float"))
                {
                    propertyValueObject = new Float(propertyValue);
                }
                else
                {
                    // Any other parameter type needs a public constructor taking one String, such
                    // as String itself or a boxed wrapper type.
                    Constructor constructor = propertyType.getConstructor(STRING_PARAMTYPES);
                    propertyValueObject = constructor.newInstance(propertyValue);
                }

                method.invoke(_bean, propertyValueObject);
            }
            catch (Exception e)
            {
                return "Failed: attribute \"" + propertyName +
                       "\" could not be set: " + e.getMessage();
            }
        }
        return null;
    }

    /**
     * Returns the Logger.
     *
     * @return  an instance of the <code>Logger</code> associated with
     *          the this class.
     */
    protected final Logger getLogger()
    {
        // Resolved on every call from the runtime class, so a subclass logs under its own name.
        return LogManager.getLogger(this.getClass());
    }
}
