/*
 * Runs a Camel project as a SonicXQ service. init reads the service parameters, checks the service
 * name, registers instance metrics, builds a variable parser, extracts the project archive and
 * loads its Spring configuration into an application context, then keeps the first CamelContext
 * bean found there. start starts that context and each route definition. For each request, service
 * resolves the esbcamel bean id, looks up that bean's target endpoint and sends the first incoming
 * XQ message there as an in-out exchange through a shared producer template; a failure becomes a
 * fault, and an out body replaces the envelope's message. stop stops the context and drops the
 * template, and destroy closes the application context.
 */
package com.galletro.sonic.esb.service.connect;

import com.galletro.sonic.esb.camel.AsyncResponseHandler;
import com.galletro.sonic.esb.camel.SonicEsbComponent;
import com.galletro.sonic.esb.camel.StatsCollectorAware;
import com.galletro.sonic.esb.camel.XQInitContextAware;
import com.galletro.sonic.esb.service.connect.archive.Archive;
import com.galletro.sonic.esb.service.connect.archive.ArchiveExtractor;
import com.galletro.sonic.esb.service.connect.archive.DefaultArchiveExtractor;
import com.galletro.sonic.esb.service.connect.archive.ExtractedArchive;
import com.galletro.sonic.esb.service.connect.spring.ChainedPreprocessor;
import com.galletro.sonic.esb.service.connect.spring.CxfrsProducerUriModifier;
import com.galletro.sonic.esb.service.connect.spring.EsbCamelBean;
import com.galletro.sonic.esb.service.connect.spring.PropertyPlaceholderPreprocessor;
import com.galletro.sonic.esb.service.connect.spring.SonicFileSystemXmlApplicationContext;
import com.galletro.sonic.esb.service.connect.util.ConnectLifecycleStrategy;
import com.galletro.sonic.esb.service.connect.util.DefaultPropertySubstitutionStrategy;
import com.galletro.sonic.esb.service.connect.util.LogUtils;
import com.sonicsw.esb.service.common.impl.MessageVariableResolver;
import com.sonicsw.esb.service.common.impl.core.FileChangeManagerImpl;
import com.sonicsw.esb.service.common.util.variables.PropertiesURLVariableResolver;
import com.sonicsw.esb.service.common.util.variables.SystemPropertyVariableResolver;
import com.sonicsw.esb.service.common.util.variables.VariableParser;
import com.sonicsw.esb.service.common.util.variables.VariableParserImpl;
import com.sonicsw.esb.service.common.util.variables.VariableResolverFactoryImpl;
import com.sonicsw.mf.common.metrics.IMetricIdentity;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQInitContext;
import com.sonicsw.xq.XQLog;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQServiceContext;
import com.sonicsw.xq.XQServiceEx;
import com.sonicsw.xq.XQServiceException;
import com.sonicsw.xqimpl.service.InstanceMetricCapable;
import com.sonicsw.xqimpl.service.XQContainer;
import com.sonicsw.xqimpl.util.EsbClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ExtendedCamelContext;
import org.apache.camel.Processor;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.TypeConverter;
import org.apache.camel.component.cxf.jaxrs.CxfRsEndpoint;
import org.apache.camel.model.ModelCamelContext;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.spi.EndpointStrategy;
import org.apache.camel.spi.TypeConverterRegistry;
import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * SonicXQ service for the Sonic Connect functionality.
 */
public class ConnectService implements XQServiceEx, InstanceMetricCapable, ApplicationContextAware
{
    /**
     * Name of the system property copied from the project properties file into the JVM before the
     * application context is built.
     */
    private static final String HTTP_MAX_CONNECTIONS = "http.maxConnections"; 
	private XQLog xqLog;
    private String logPrefix;
    /**
     * Keeps start from starting the context and routes a second time. stop and initCamelContext
     * both reset it to false.
     */
    private boolean isStarted;
    /**
     * Default extractor. setArchiveExtractor can replace it, but only before init, because init is
     * where it is used.
     */
    private ArchiveExtractor archiveExtractor = new DefaultArchiveExtractor();
    /**
     * Set by initCamelContext from the first CamelContext bean. start, stop and service all assume
     * it is non-null, so init must have succeeded first.
     */
    private CamelContext camelContext;
    /**
     * Parent for the project context, received through setApplicationContext; while it is null, no
     * xqInitContext bean is registered.
     */
    private ApplicationContext parentAppContext;
    /**
     * Context built from the archive's configuration files; service looks up the esbcamel beans
     * here and destroy closes it.
     */
    private ApplicationContext appContext;
    private VariableParser variableParser;
    /**
     * Kept as a field so resolveVariables can set the current request's message on it; it is also
     * the lock for that step.
     */
    private MessageVariableResolver messageVariableResolver;
    private VariableResolverFactoryImpl variableResolverFactory;
    /**
     * Created lazily by getProducerTemplate and cleared by stop, so a start after a stop gets a
     * fresh template.
     */
    private volatile ProducerTemplate producerTemplate;
    /**
     * Stays null when metric registration is turned off by the system property checked in
     * initMetrics.
     */
    private ConnectServiceMetrics metrics;

    /*
     * (non-Javadoc)
     *
     * @see com.sonicsw.xq.XQServiceEx#start()
     */
    public void start()
    {
        assert camelContext != null;
        try
        {
            if (!isStarted)
            {
                camelContext.start();
                startRoutes();
                isStarted = true;
            }
        }
        catch (Exception e)
        {
            // Failures are only logged, so "Started." is still written below; isStarted stays
            // false, which lets a later start try again.
            xqLog.logError(e);
        }
        xqLog.logInformation(logPrefix + "Started.");
    }

    /**
     * Starts each route definition of the model context by its id, after the context itself has
     * been started.
     */
    private void startRoutes() throws Exception
    {
        for (RouteDefinition route : camelContext.adapt(ModelCamelContext.class).getRouteDefinitions())
        {
            camelContext.getRouteController().startRoute(route.getId());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonicsw.xq.XQServiceEx#stop()
     */
    public void stop()
    {
        assert camelContext != null;
        try
        {
            // The context is stopped before the template. If this throws, isStarted stays true and
            // the template is kept, but "Stopped." is still logged.
            camelContext.stop();
            if (producerTemplate != null)
            {
                producerTemplate.stop();
                producerTemplate = null;
            }
            isStarted = false;
        }
        catch (Exception e)
        {
            xqLog.logError(e);
        }
        xqLog.logInformation(logPrefix + "Stopped.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonicsw.xq.XQServiceEx#destroy()
     */
    public void destroy()
    {
        // closing the project's application context frees what its beans hold, such as the ports
        // of its endpoints, for the next deployment in this JVM
        if (appContext instanceof ConfigurableApplicationContext)
        {
            ((ConfigurableApplicationContext) appContext).close();
        }
        xqLog.logInformation(logPrefix + "Destroyed.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonicsw.xq.XQServiceEx#init(com.sonicsw.xq.XQInitContext)
     */
    public void init(XQInitContext initialContext) throws XQServiceException
    {
        // The order of steps matters: the log prefix must be set before any logging, the name is
        // validated before any resource is created, and the Camel context must exist before
        // initAsyncServiceEndpoint looks up its component.
        XQParameters params = initialContext.getParameters();
        xqLog = initialContext.getLog();
        // set logging prefix for the whole class.
        setLogPrefix(params);
        xqLog.logInformation(Version.getProductText());
        // validate the service name
        validate(params);
        // init metrics (skipped if the spnicConnectDisableMetricRegistration system property is true)
        initMetrics(params);
        // init variable parser
        initVariableParser();
        // extract the archive
        Archive archive = archiveExtractor.extractArchive(params);
        // init camelcontext
        try
        {
            // Any checked or unchecked failure here, including a bad properties URL, reaches the
            // container as an XQServiceException, and "Initialized." is not logged.
            initCamelContext(archive, initialContext, params);
        }
        catch (Exception e)
        {
            throw new XQServiceException(e);
        }
        // init the async response handler of the sonicesb component
        initAsyncServiceEndpoint(initialContext);
        xqLog.logInformation(logPrefix + "Initialized.");
    }

    /*
     * Initializes the async response handler of the sonicesb component unless it
     * has been initialized already.
     */
    private void initAsyncServiceEndpoint(XQInitContext initialContext)
    {
        // The handler belongs to the sonicesb component registered in this Camel context, so its
        // initialized flag is checked instead of calling init again.
        SonicEsbComponent component = camelContext.getComponent("sonicesb", SonicEsbComponent.class);
        AsyncResponseHandler asyncResponseHandler = component.getAsyncResponseHandler();
        if (!asyncResponseHandler.hasBeenInitialized())
        {
            try
            {
                asyncResponseHandler.init(initialContext);
            }
            catch (Exception e)
            {
                // A failed handler init is rethrown unchecked, which ends init without the
                // "Initialized." log.
                throw new RuntimeException(e);
            }
        }
    }

    private void initMetrics(XQParameters params)
    {
        // Boolean.getBoolean reads a JVM system property and is true only when its value is "true"
        // in any case; metrics then stays null.
        if (Boolean.getBoolean(ConnectServiceConstants.DISABLE_METRIC_REGISTRATION))
        {
            return;
        }

        // The instance name is the key under which each metric info is registered with the
        // container.
        final String serviceName = params.getParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING); // serviceName

        this.metrics = new ConnectServiceMetrics();

        IMetricInfo[] infos = metrics.getMetricInfos();

        for (int i = 0; i < infos.length; i++)
        {
            XQContainer.registerInstanceMetric(infos[i], serviceName);
        }
    }

    /**
     * Validate the SonicXQ service name which
     * <ul>
     *     <li>must be determinable</li>
     *     <li>should only contain alphanumeric, '_' and '.' char</li>
     * </ul>
     */
    private void validate(XQParameters params) throws XQServiceException 
    {
        // serviceName
        String serviceName = params.getParameter("SonicXQ.ServiceName", XQParameters.XQ_STRING);
        if (serviceName == null)
        {
            throw new XQServiceException("The service name cannot be determined");
        }

        // Every character must be a letter, a digit, '_' or '.'. For example, "orders_v2.main"
        // passes and "orders-v2" fails at '-'. Character.isLetterOrDigit also accepts non-ASCII
        // letters, and an empty name passes because the loop never runs.
        for (char c : serviceName.toCharArray()) 
        {
            if (!(Character.isLetterOrDigit(c) || c=='_' || c=='.')) 
            {
                throw new XQServiceException("The service name `" + serviceName + "` contains invalid character `" +c+"`");
            }
        }
    }
    private void initVariableParser()
    {
        // Each resolver is registered under the scheme it reports, so the parser can choose a
        // resolver from a variable's scheme.
        variableResolverFactory = new VariableResolverFactoryImpl();

        messageVariableResolver = new MessageVariableResolver();
        FileChangeManagerImpl fmi = new FileChangeManagerImpl();
        PropertiesURLVariableResolver puvr = new PropertiesURLVariableResolver();
        puvr.setFileChangeManager(fmi);
        SystemPropertyVariableResolver spvr = new SystemPropertyVariableResolver();

        variableResolverFactory.registerResolver(puvr.getScheme(), puvr);
        variableResolverFactory.registerResolver(messageVariableResolver.getScheme(), messageVariableResolver);
        variableResolverFactory.registerResolver(spvr.getScheme(), spvr);

        this.variableParser = new VariableParserImpl();
        variableParser.setVariableResolverFactory(variableResolverFactory);

    }

    private String resolveVariables(String name, XQMessage msg)
    {
        // Only a value that starts with "${" is parsed. A value with a variable later in the
        // string, or null, is returned unchanged. The message is set first so message variables
        // read this request; the lock keeps concurrent requests from reading each other's message.
        if (name != null && name.startsWith("${"))
        {
            synchronized (messageVariableResolver)
            {
                messageVariableResolver.setMessage(msg);
                // The message stays set on the shared resolver after returning, until the next
                // request replaces it.
                return variableParser.replaceAllVariables(name);
            }
        }
        else
        {
            return name;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonicsw.xq.XQServiceEx#service(com.sonicsw.xq.XQServiceContext)
     */
    public void service(XQServiceContext ctx) throws XQServiceException
    {
        if (ctx == null)
        {
            throw new XQServiceException("Service Context cannot be null");
        }
        XQParameters params = ctx.getParameters();
        // The bean id is read on every request and may be a "${...}" variable, which is resolved
        // against the incoming message below.
        String esbcamelBeanId = params.getParameter(ConnectServiceConstants.PARAM_ESBCAMEL_BEAN_ID,
                XQParameters.XQ_STRING);
        if (esbcamelBeanId == null)
        {
            throw new XQServiceException("Missing runtime parameter: "
                    + ConnectServiceConstants.PARAM_ESBCAMEL_BEAN_ID);
        }
        // Only the first incoming envelope is used. Its message is sent, and the same envelope is
        // reused as the outgoing one.
        XQEnvelope envelope = ctx.getFirstIncoming();
        XQMessage message = envelope.getMessage();

        // resolve bean name, in case it is a variable
        esbcamelBeanId = resolveVariables(esbcamelBeanId, message);

        if (xqLog.isDebugLoggingEnabled())
            xqLog.logDebug(logPrefix + ConnectServiceConstants.PARAM_ESBCAMEL_BEAN_ID + " = "
                + esbcamelBeanId);

        LogUtils.traceXQMessage(message, xqLog, logPrefix);
        LogUtils.traceInvocationContext(ctx.getInvocationContext(), xqLog, logPrefix);
        try
        {
            // The exchange comes back even when processing failed, with the exception stored on
            // it, so failure is checked here rather than caught.
            Exchange exchange = sendMessage(getTargetEndpoint(esbcamelBeanId), message, ctx);
            // Failure is checked first, so an out message is only used for an exchange that did
            // not fail.
            if (exchange.isFailed())
            {
                XQMessage fault = getFaultMessage(exchange);
                if (fault == null)
                {
                    // If we couldn't map out a fault message to xq messag, fallback to the original incoming message
                    ctx.addFault(message);
                }
                else
                {
                    ctx.addFault(fault);
                }
            }
            else if (exchange.hasOut())
            {
                XQMessage outMessage;
                try
                {
                    // getBody converts the out body to XQMessage with Camel's type converters; a
                    // conversion error becomes an XQServiceException.
                    outMessage = exchange.getOut().getBody(XQMessage.class);
                    LogUtils.traceInvocationContext(ctx.getInvocationContext(), xqLog, logPrefix);
                }
                catch (Exception e)
                {
                    throw new XQServiceException(e);
                }
                if (xqLog.isDebugLoggingEnabled())
                {
                    xqLog.logDebug(logPrefix + "exchange has out message ");
                    LogUtils.traceXQMessage(outMessage, xqLog, logPrefix);
                }
                // A null body leaves the original request message in the envelope.
                if (outMessage != null)
                {
                    envelope.setMessage(outMessage);
                }
                // We only wire if at least one outgoing endpoint is specified so as to avoid dangling messages
                if (envelope.getAddresses().hasNext())
                {
                    ctx.addOutgoing(envelope);
                }
            }
        } catch (XQServiceException e) {
        	// Rethrown as is so that it is not wrapped a second time by the catch below.
        	throw e;
        } catch (Exception e) {
        	throw new XQServiceException(e);
		}
    }

    private XQMessage getFaultMessage(Exchange exchange)
    {
        XQMessage answer = null;
        // With no exception, the out message is taken as an XQMessage. With an exception, a
        // converter from the exception's class is looked up, and without one the method returns
        // null, so service falls back to the request message.
        Object fault = exchange.getException();
        if (fault == null)
        {
            answer = exchange.getOut(XQMessage.class);
        }
        else
        {
            TypeConverterRegistry registry = exchange.getContext().getTypeConverterRegistry();
            TypeConverter tc = registry.lookup(XQMessage.class, fault.getClass());
            if (tc != null)
            {
                answer = tc.convertTo(XQMessage.class, exchange, fault);
            }
        }
        return answer;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext esbSvcAppCtx)
    {
        // Used in initCamelContext as the parent of the project context and as the holder of the
        // xqInitContext bean.
        this.parentAppContext = esbSvcAppCtx;
    }

    /**
     * Sets the extractor used to extract the project archive.
     *
     * @param archiveExtractor
     */
    public void setArchiveExtractor(ArchiveExtractor archiveExtractor)
    {
        this.archiveExtractor = archiveExtractor;
    }

    /*
     * Accepts the parameters from the service that contains the component names 
     * and constructs a log prefix, i.e. "[serviceName] ".
     */
    private void setLogPrefix(XQParameters params)
    {
        String serviceName = params.getParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING);
        // For example, the instance name "Orders1" gives "[Orders1] "; a missing name gives
        // "[null] ".
        this.logPrefix = "[" + serviceName + "] ";
    }

    private void initCamelContext(Archive archive, XQInitContext initialContext, XQParameters params) throws Exception
    {
        // The Spring XML files extracted from the archive; they become the project context's
        // configuration.
        String[] configLocations = ExtractedArchive.getConfigLocations(archive);

        // locate properties file and register the init context in the esb-service app spring context
        // the ref of the properties info is used first, the properties url parameter as fallback
        String propFileUrl = params.getInfo(ConnectServiceConstants.PARAM_CONNECT_PROPS_URL, XQParameters.XQ_STRING)
                .getRef();
        // An empty ref is treated like a missing one, so the plain parameter value is tried next.
        if (propFileUrl==null || propFileUrl.length()==0)
        {
            propFileUrl = params.getParameter(ConnectServiceConstants.PARAM_CONNECT_PROPS_URL,
                    XQParameters.XQ_STRING);
        }
        if (propFileUrl == null || propFileUrl.length() == 0)
        {
            // Unchecked; init's catch turns it into an XQServiceException.
            throw new ConnectServiceException("The Sonic Connect Project Properties File URL cannot be null");
        }

        // Registering the init context as a singleton in the parent lets the project's beans refer
        // to it as xqInitContext. The cast requires the parent to be configurable.
        if (parentAppContext!=null) {
	        ((ConfigurableApplicationContext)parentAppContext).getBeanFactory().registerSingleton(
	        		"xqInitContext", 
	        		initialContext);			
        }
        
        // The finally block resets the thread's context class loader to this saved value.
        ClassLoader savedClassLoader = null;
        try
        {
            // place camel and user jars onto the threads context classloader
            savedClassLoader = Thread.currentThread().getContextClassLoader();
            // The staging directory is added next to the jars so that files unpacked there are on
            // the class path too; the returned list must accept additions.
            List<File> classpathUrls = archive.getJarFiles();
            classpathUrls.add(archive.getStagingDirectory());
			addUrlsToClassloader(Thread.currentThread().getContextClassLoader(), classpathUrls);

            // create application context
            ChainedPreprocessor chainedPreprocessor = new ChainedPreprocessor();

            // new URL throws for a malformed URL, which init wraps. The chain runs placeholder
            // substitution from the properties file before the cxfrs URI modifier.
            PropertyPlaceholderPreprocessor propertyPlaceholderPreprocessor = new PropertyPlaceholderPreprocessor(new URL(propFileUrl), new DefaultPropertySubstitutionStrategy());
            chainedPreprocessor.addToChain(propertyPlaceholderPreprocessor);
            chainedPreprocessor.addToChain(new CxfrsProducerUriModifier());

            // configure system properties prior to instantiating Camel context
            configureSystemProperties(propertyPlaceholderPreprocessor.getProperties());
            appContext = new SonicFileSystemXmlApplicationContext(configLocations,
                    chainedPreprocessor,
                    parentAppContext);
        }
        finally
        {
            // restore thread's previous context classloader
            if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(savedClassLoader);
        }
        // validate valid CamelContext has been loaded
        String[] beanNames = appContext.getBeanNamesForType(CamelContext.class);
        // No CamelContext bean is an error; with several, the first name returned is used and a
        // warning is logged.
        if (beanNames == null || beanNames.length == 0)
        {
            throw new XQServiceException("Could not find CamelContext");
        }
        else if (beanNames.length > 1)
        {
            xqLog.logWarning(logPrefix + "More than only CamelContext found.  Using '" + beanNames[0]);
        }
        // hand the init context, the stats collector and the bus to endpoints as they get registered
        this.camelContext = (CamelContext)appContext.getBean(beanNames[0]);
        // The callback passes each endpoint the init context, the stats collector and the bus it
        // needs; metrics passed here is null when registration is turned off.
        this.camelContext.adapt(ExtendedCamelContext.class).registerEndpointCallback(new EndpointStrategy()
        {
        	
            public Endpoint registerEndpoint(String uri, Endpoint endpoint)
            {
                if (endpoint instanceof XQInitContextAware) {
                    XQInitContextAware xqInitContextAware = (XQInitContextAware)endpoint;
                    xqInitContextAware.setXQInitContext(initialContext);
                }
                if (endpoint instanceof StatsCollectorAware) {
                	StatsCollectorAware statsCollectorAware = (StatsCollectorAware) endpoint;
                	statsCollectorAware.setStatsCollector(metrics);
                }
                if (endpoint instanceof CxfRsEndpoint) {
                	CxfRsEndpoint cxfEndpoint = (CxfRsEndpoint) endpoint;
                	// With this off, a cxfrs producer keeps an HTTP error response in the exchange
                	// instead of throwing.
                	cxfEndpoint.setThrowExceptionOnFailure(false);
                	// use the Bus bean of the application context, or the default bus if there is none
                    cxfEndpoint.setBus(getBus());
                }
                return endpoint;
            }
        });
        this.camelContext.addLifecycleStrategy(new ConnectLifecycleStrategy());
        // Reset so the next start starts this newly loaded context and its routes.
        isStarted = false;
    }

    private Bus getBus()
    {
        Bus bus = null;
        try
        {
            // getBean by type throws when there is no Bus bean or more than one; the exception is
            // swallowed so the default bus is used.
            bus = appContext.getBean(Bus.class);
        }
        catch (BeansException be)
        {
        	
        }
        // getDefaultBus(false) returns the default bus without creating one, so this can return
        // null.
        return (bus != null ? bus : BusFactory.getDefaultBus(false));
    }

    private void configureSystemProperties(Properties properties)
    {
        if (properties != null)
        {
            // The property is set JVM-wide, and only when the project properties define it.
            String propertyValue = properties.getProperty(HTTP_MAX_CONNECTIONS);
            if (propertyValue != null)
            {
            	System.setProperty(HTTP_MAX_CONNECTIONS, propertyValue);
            	xqLog.logInformation(logPrefix + "Set system property " + HTTP_MAX_CONNECTIONS + " to " + propertyValue);
            }
        }
    }
    
	private void addUrlsToClassloader(ClassLoader contextClassLoader, List<File> classpathUrls) throws MalformedURLException
	{
		if (classpathUrls!=null && classpathUrls.size()>0)
		{
			// Only an EsbClassLoader receives the URLs; with any other loader the jars are not
			// added.
			if (contextClassLoader instanceof EsbClassLoader)
			{
				Iterator<File> iter = classpathUrls.iterator();
				while (iter.hasNext()) 
				{
					// A directory gets a trailing slash and a file does not: /opt/stage becomes
					// file:/opt/stage/, and /opt/stage/lib/a.jar becomes
					// file:/opt/stage/lib/a.jar.
					File file = iter.next();
					((EsbClassLoader)contextClassLoader).addURL(new URL("file:"+file.getAbsolutePath()+(file.isDirectory()?"/":"")));						
				}
			}
		}
	}

	
    /**
     * Null until initCamelContext has run.
     */
    CamelContext getCamelContext()
    {
        return this.camelContext;
    }

    String getTargetEndpoint(String esbCamelBeanId) throws XQServiceException
    {
        // Spring's getBean throws for an unknown id or a bean of another type; service wraps
        // either error in an XQServiceException.
        EsbCamelBean esbCamel = (EsbCamelBean)appContext.getBean(esbCamelBeanId);

        if (esbCamel == null)
        {
            throw new XQServiceException("Failed to retreive esbcamel: " + esbCamelBeanId);
        }
        return esbCamel.getInvocation().getTargetEndpoint();
    }

    Exchange sendMessage(String targetEndpoint, final XQMessage message, final XQServiceContext ctx)
    {
        //logging debug
        if (xqLog.isDebugLoggingEnabled())
            xqLog.logDebug(logPrefix + " targetEndpoint = " + targetEndpoint);

        // Retrieve producer
        ProducerTemplate template = getProducerTemplate();
        // populate camel exchange message body with XQ message object
        Exchange exchange = template.send(targetEndpoint, new Processor()
        {
            /* (non-Javadoc)
             * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
             */
            public void process(Exchange exchange) throws Exception
            {
                // Set XQServiceContext
                if (ctx != null)
                {
                    // The service context is stored under its class name so that processors in the
                    // route can find it on the exchange.
                    exchange.setProperty(XQServiceContext.class.getName(), ctx);
                }
                exchange.getIn().setBody(message);
                // Enable in-out behavior
                exchange.setPattern(ExchangePattern.InOut);
            }
        });
        // ProducerTemplate.send stores a processing failure on the exchange instead of throwing;
        // service reads it through isFailed.
        return exchange;
    }
    
    /**
     * synchronized so that concurrent first requests create a single template; the volatile field
     * lets stop clear it.
     */
    private synchronized ProducerTemplate getProducerTemplate()
    {
        if (producerTemplate == null)
        {
            producerTemplate = camelContext.createProducerTemplate();
        }
        return producerTemplate;
    }

	/* (non-Javadoc)
	 * @see com.sonicsw.xqimpl.service.InstanceMetricCapable#enableInstanceMetric(com.sonicsw.mf.common.metrics.IMetricIdentity)
	 */
	public IStatistic enableInstanceMetric(IMetricIdentity metricId) 
	{
		// Delegates to the object made by initMetrics, which is null if registration was turned
		// off.
		return metrics.enableInstanceMetric(metricId);
	}
	
	public void disableInstanceMetric(IMetricIdentity metricId) 
	{
		metrics.disableInstanceMetric(metricId);
	}
}
