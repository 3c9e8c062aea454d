// Stand-in for the ESB host: a short container that hosts one ESB service the way the ESB container
// does. It reads the service's parameters from a properties file (service.class names the class;
// every other entry is a string parameter, an entry named info.NAME the info NAME), creates the
// service, calls init and start, passes each message file through service() as a message with the
// file's content as a text/xml part PostData (NAME=VALUE arguments before a file become string
// headers of that message), prints the outgoing messages and faults, then stop and destroy. The
// ESB configurations that the host holds are named there too, and added before init:
// config.service.NAME and config.process.NAME give the entry endpoint of that service or process,
// config.endpoint.NAME the destination type (QUEUE or TOPIC) of that endpoint. A
// service that registered instance metrics has them enabled before the first message; their
// statistics are printed after the last one and the metrics are disabled again. What the service
// sends on into the ESB goes to the FarEnd, whose dispatched envelopes are printed too.
package com.sonicsw.xqimpl.container;

import com.sonicsw.esb.service.common.impl.core.MetricsRegistrar;
import com.sonicsw.mf.common.metrics.IMetricInfo;
import com.sonicsw.mf.common.metrics.manager.IStatistic;
import com.sonicsw.xq.XQAddress;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceEx;
import com.sonicsw.xqimpl.config.XQConfigManager;
import com.sonicsw.xqimpl.config.XQProcessConfig;
import com.sonicsw.xqimpl.config.XQServiceConfig;
import com.sonicsw.xqimpl.endpoint.container.EndpointManager;
import com.sonicsw.xqimpl.envelope.XQAddressImpl;
import com.sonicsw.xqimpl.service.XQContainer;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;
import com.sonicsw.xqimpl.util.EsbClassLoader;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class ContainerStandIn
{
    private ContainerStandIn()
    {
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.err.println("usage: ContainerStandIn service.properties [NAME=VALUE ...] [message file ...]");
            System.exit(2);
        }
        run(args, System.out);
    }

    public static void run(String[] args, PrintStream out) throws Exception
    {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(args[0]))
        {
            properties.load(in);
        }
        XQParametersImpl parameters = new XQParametersImpl();
        parameters.setParameter("SonicXQ.DomainName", XQParameters.XQ_STRING, "Domain1");
        parameters.setParameter("SonicXQ.ContainerName", XQParameters.XQ_STRING, "Container1");
        parameters.setParameter("SonicXQ.xqContainerName", XQParameters.XQ_STRING, "XQContainer1");
        XQConfigManager configs = XQConfigManager.getInstance(null);
        for (String name : properties.stringPropertyNames())
        {
            if (name.startsWith("info."))
            {
                parameters.setInfo(name.substring("info.".length()), XQParameters.XQ_STRING, properties.getProperty(name));
            }
            else if (name.startsWith("config.service."))
            {
                configs.addServiceConfig(new XQServiceConfig(name.substring("config.service.".length()), properties.getProperty(name)));
            }
            else if (name.startsWith("config.process."))
            {
                configs.addProcessConfig(new XQProcessConfig(name.substring("config.process.".length()), properties.getProperty(name)));
            }
            else if (name.startsWith("config.endpoint."))
            {
                String endpoint = name.substring("config.endpoint.".length());
                configs.addEndpointConfig(EndpointManager.getInstance().createXQEndpointConfig(endpoint, endpoint,
                    properties.getProperty(name), XQContainer.getJMSDefaultConnConfig().getName()));
            }
            else
            {
                parameters.setParameter(name, XQParameters.XQ_STRING, properties.getProperty(name));
            }
        }
        String instance = parameters.getParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING);
        XQAddress exit = new XQAddressImpl(instance + ".Exit", XQAddress.ENDPOINT);
        FarEnd farEnd = new FarEnd();

        Thread.currentThread().setContextClassLoader(new EsbClassLoader(new URL[0], ContainerStandIn.class.getClassLoader()));
        XQServiceEx service = (XQServiceEx) Class.forName(properties.getProperty("service.class")).getDeclaredConstructor().newInstance();
        service.init(new XQServiceContextImpl(parameters, farEnd));
        service.start();
        Map<IMetricInfo, IStatistic> statistics = new LinkedHashMap<>();
        if (service instanceof MetricsRegistrar.InstanceMetricCapable)
        {
            for (Map.Entry<IMetricInfo, String> metric : XQContainer.getInstanceMetrics().entrySet())
            {
                if (metric.getValue().equals(instance))
                {
                    statistics.put(metric.getKey(),
                        ((MetricsRegistrar.InstanceMetricCapable) service).enableInstanceMetric(metric.getKey().getMetricIdentity()));
                }
            }
        }
        try
        {
            XQMessage message = new XQMessage();
            for (int i = 1; i < args.length; i++)
            {
                int equals = args[i].indexOf('=');
                if (equals > 0)
                {
                    message.setStringHeader(args[i].substring(0, equals), args[i].substring(equals + 1));
                    continue;
                }
                XQPart part = message.createPart(new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8), "text/xml");
                part.setContentId("PostData");
                message.addPart(part);
                XQServiceContextImpl context = new XQServiceContextImpl(parameters, farEnd);
                XQEnvelope envelope = new XQEnvelope(message);
                envelope.addAddress(exit);
                context.setIncoming(envelope);
                out.println("== " + args[i]);
                try
                {
                    service.service(context);
                }
                catch (Exception e)
                {
                    out.println("service failed: " + e);
                }
                for (XQEnvelope outgoing : context.getOutgoing())
                {
                    print(out, "outgoing to " + outgoing.getAddresses().next(), outgoing.getMessage());
                }
                for (XQMessage fault : context.getFaults())
                {
                    print(out, "fault", fault);
                }
                message = new XQMessage();
            }
            for (XQEnvelope dispatched : farEnd.getDispatched())
            {
                print(out, "dispatched to " + dispatched.getAddresses().next(), dispatched.getMessage());
            }
            if (!statistics.isEmpty())
            {
                out.println("== statistics");
                for (Map.Entry<IMetricInfo, IStatistic> statistic : statistics.entrySet())
                {
                    out.println(statistic.getKey().getMetricIdentity().getAbsoluteName() + " = "
                        + statistic.getValue().getCurrentValue());
                    ((MetricsRegistrar.InstanceMetricCapable) service).disableInstanceMetric(statistic.getKey().getMetricIdentity());
                }
            }
        }
        finally
        {
            service.stop();
            service.destroy();
        }
    }

    private static void print(PrintStream out, String title, XQMessage message)
    {
        out.println(title);
        for (Iterator<String> names = message.getHeaderNames(); names.hasNext();)
        {
            String name = names.next();
            out.println("  header " + name + " = " + message.getHeaderValue(name));
        }
        for (int i = 0; i < message.getPartCount(); i++)
        {
            XQPart part = message.getPart(i);
            out.println("  part " + part.getContentId() + " (" + part.getContentType() + "): " + part.getContent());
        }
    }
}
