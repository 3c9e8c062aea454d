// Stand-in for the ESB host API: a plain stand-in for the domain manager, the host program that commands the machines of a
// domain. It runs here on a port of 127.0.0.1 (an RMI registry and one remote DomainStore on that
// port) and keeps the domain's data while it runs: the runtime states of the containers, their
// components and subcomponents, read from a domain file, and the sections of named values that
// the client stand-ins use (JNDI bindings, config beans, ESB configurations, artifacts). It starts
// with the default connections jms_defaultConnection and http_defaultConnection, and with the
// config beans that the domain file names (configBeans=NAME=TYPE,...).
//
// Domain file (a properties file): containers=NAME,...; NAME.host, NAME.state (Online, Offline,
// ...), NAME.faultTolerantState (a number), NAME.components=COMPONENT,...; NAME.COMPONENT.state;
// NAME.COMPONENT.subcomponents=TYPE:SUB,...; NAME.COMPONENT.SUB.state. A state not given is
// Online; a blank in a key is written "\ ".
package com.sonicsw.mf.domain;

import com.sonicsw.mf.common.runtime.IState;
import com.sonicsw.mf.common.runtime.RuntimeState;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DomainManagerStandIn implements DomainStore
{
    private final Map<String, Map<String, Object>> sections = new ConcurrentHashMap<>();
    private final Properties domain;
    private Registry registry;

    private DomainManagerStandIn(Properties domain)
    {
        this.domain = domain;
        put("connections", "jms_defaultConnection", "<connection name=\"jms_defaultConnection\"/>");
        put("connections", "http_defaultConnection", "<connection name=\"http_defaultConnection\"/>");
        for (String bean : list(domain.getProperty("configBeans")))
        {
            put("beans", bean.substring(0, bean.indexOf('=')), new BeanData(bean.substring(bean.indexOf('=') + 1)));
        }
    }

    /** A config bean as the store keeps it: its type and attributes */
    public static final class BeanData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public final String type;
        public final TreeMap<String, Object> attributes = new TreeMap<>();

        public BeanData(String type)
        {
            this.type = type;
        }
    }

    /** usage: DomainManagerStandIn PORT DOMAIN_FILE */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: DomainManagerStandIn PORT DOMAIN_FILE");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Domain manager stand-in on tcp://127.0.0.1:" + args[0] + " (" + args[1] + ")");
    }

    /** Starts the stand-in on 127.0.0.1 and the port; stop() ends it */
    public static DomainManagerStandIn start(int port, String domainFile) throws IOException
    {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(domainFile))
        {
            properties.load(in);
        }
        DomainManagerStandIn standIn = new DomainManagerStandIn(properties);
        LoopbackSockets sockets = new LoopbackSockets();
        standIn.registry = LocateRegistry.createRegistry(port, null, sockets);
        standIn.registry.rebind(DomainStore.class.getSimpleName(), UnicastRemoteObject.exportObject(standIn, port, null, sockets));
        return standIn;
    }

    public void stop() throws NoSuchObjectException
    {
        UnicastRemoteObject.unexportObject(this, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    private static List<String> list(String value)
    {
        List<String> answer = new ArrayList<>();
        for (String item : value == null ? new String[0] : value.split(","))
        {
            if (!item.trim().isEmpty())
            {
                answer.add(item.trim());
            }
        }
        return answer;
    }

    private RuntimeState state(String key, RuntimeState state)
    {
        state.setState(RuntimeState.toCode(domain.getProperty(key + ".state", "Online")));
        return state;
    }

    public IState[] getCollectiveState()
    {
        List<IState> containers = new ArrayList<>();
        for (String container : list(domain.getProperty("containers")))
        {
            RuntimeState containerState = state(container, new RuntimeState(container, null, domain.getProperty(container + ".host")));
            for (String component : list(domain.getProperty(container + ".components")))
            {
                String key = container + "." + component;
                RuntimeState componentState = state(key, new RuntimeState(container, component, null));
                for (String sub : list(domain.getProperty(key + ".subcomponents")))
                {
                    String[] typeAndName = sub.split(":");
                    componentState.addSubComponent(state(key + "." + typeAndName[1],
                        new RuntimeState(container, typeAndName[1], typeAndName[0])));
                }
                containerState.addComponent(componentState);
            }
            containers.add(containerState);
        }
        return containers.toArray(new IState[0]);
    }

    public short getFaultTolerantState(String container)
    {
        return Short.parseShort(domain.getProperty(container + ".faultTolerantState", "0"));
    }

    public Object get(String section, String key)
    {
        return sections.computeIfAbsent(section, s -> new ConcurrentHashMap<>()).get(key);
    }

    public void put(String section, String key, Object value)
    {
        sections.computeIfAbsent(section, s -> new ConcurrentHashMap<>()).put(key, value);
    }

    public boolean remove(String section, String key)
    {
        return sections.computeIfAbsent(section, s -> new ConcurrentHashMap<>()).remove(key) != null;
    }

    public List<String> keys(String section)
    {
        return new ArrayList<>(new TreeMap<>(sections.computeIfAbsent(section, s -> new ConcurrentHashMap<>())).keySet());
    }

    /** Server sockets on 127.0.0.1 only */
    private static final class LoopbackSockets implements RMIServerSocketFactory
    {
        public ServerSocket createServerSocket(int port) throws IOException
        {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        public boolean equals(Object other)
        {
            return other instanceof LoopbackSockets;
        }

        public int hashCode()
        {
            return LoopbackSockets.class.hashCode();
        }
    }
}
