package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.mf.jmx.client.DirectoryServiceProxy;
import com.sonicsw.mf.jmx.client.JMSConnectorAddress;
import com.sonicsw.mf.jmx.client.JMSConnectorClient;
import com.sonicsw.mf.mgmtapi.runtime.IAgentManagerProxy;
import com.sonicsw.mf.mgmtapi.runtime.IAgentProxy;
import com.sonicsw.mf.mgmtapi.runtime.MFProxyFactory;
import com.sonicsw.mx.config.util.SonicFSFileSystem;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds JMX proxies for one domain over a single lazily opened connector that all of them share.
 */
public final class JMXAdmin {

    /** Agent manager managed object id */
    public static final String AGENT_MANAGER = "AGENT MANAGER";

    /** Agent managed object id */
    public static final String AGENT = "AGENT";

    /** Directory service managed object id */
    public static final String DIRECTORY_SERVICE = "DIRECTORY SERVICE";

    private final String domain_;
    private final String url_;
    private final String pwd_;
    private final String user_;
    private final int timeout_;

    private JMSConnectorClient connector_ = null;

    public final String getUrl() {
        return url_;
    }
    public final String getDomain() {
        return domain_;
    }
    public final String getUser() {
        return this.user_;
    }
    public final String getPassword() {
        return this.pwd_;
    }

    public JMXAdmin(String _domain, String _url, String _user, String _password,
            int _timeout) {
        domain_ = _domain;
        url_ = _url;
        user_ = _user;
        pwd_ = _password;
        timeout_ = _timeout;
    }

    /**
     * Connects on the first call and reuses the connection until close(). The same timeout serves
     * as both the request timeout and the connect timeout.
     */
    public final JMSConnectorClient getConnectorClient() {

        if (connector_ == null) {

            Hashtable<String, String> env =
                createConnectorMap(getUrl(), getUser(), getPassword());

            // kept only once connected, so a failed connect is tried again on the next call
            JMSConnectorClient connector = new JMSConnectorClient();
            connector.setRequestTimeout( timeout_ );
            connector.connect( new JMSConnectorAddress(env), timeout_ );
            connector_ = connector;
        }
        return connector_;
    }

    /**
     * Each call builds a new proxy on the shared connector.
     */
    public final DirectoryServiceProxy getDSProxy() {

        // get the directory service proxy ( managed object id = "DIRECTORY SERVICE" )
        return new DirectoryServiceProxy( getConnectorClient(),
                createObjectName( DIRECTORY_SERVICE, DIRECTORY_SERVICE ) );
    }

    /**
     * Get an agent node manageable proxy ( "AGENT" managed object id ) for the
     * named container.
     */
    public final IAgentProxy getAgentProxy(String container) {

        ObjectName jmxName = createObjectName( container, AGENT );
        return MFProxyFactory.createAgentProxy( getConnectorClient(), jmxName );
    }

    /**
     * Creates a SonicFSFileSystem object automatically connected to JMX service.
     */
    public final SonicFSFileSystem getSonicFS() {
        return new SonicFSFileSystem( getDSProxy(), getUser() );
    }

    public final IAgentManagerProxy getAgentManager() {

        // get the agent manager proxy ( managed object id = "AGENT MANAGER" )
        return MFProxyFactory.createAgentManagerProxy(
                getConnectorClient(), createObjectName( AGENT_MANAGER, AGENT_MANAGER ) );
    }


    // close all connections
    public final void close() {

        if ( connector_ != null ) {
            connector_.disconnect();
            // Clearing the field lets the next getConnectorClient() call reconnect.
            connector_ = null;
        }
    }

    /**
     * Creates the connector client connection map.
     */
    private Hashtable<String, String> createConnectorMap( String url, String user, String password )
    {
        Hashtable<String, String> map = new Hashtable<String, String>();

        map.put( "ConnectionURLs", url );

        // An empty user or password is left out of the map rather than sent as an empty value.
        if ( user != null && user.length() > 0 )
            map.put( "DefaultUser", user );

        if ( password != null && password.length() > 0 )
            map.put( "DefaultPassword", password );

        return map;
    }

    private ObjectName createObjectName( String container, String id )
    {
        try {
            return new ObjectName( createCanonicalName( container, id ) );
        } catch ( MalformedObjectNameException ex ) {
            // shouldn't ever happen, indicates bogus container/agent id.
            // can't recover from this.
            throw new RuntimeException( ex );
        }
    }

    /**
     * For domain "Domain1", container "AGENT MANAGER" and id "AGENT MANAGER" this gives
     * "Domain1.AGENT MANAGER:ID=AGENT MANAGER".
     */
    private String createCanonicalName( String container, String id )
    {
        StringBuilder buffer = new StringBuilder( getDomain() );

        buffer.append( '.' ).append( container ).append( ':' );

        // always...
        buffer.append( "ID=" ).append( id );

        return buffer.toString();
    }

    public static boolean pingDomain(String _domainUrl, int _timeout) {

        String[] urls = _domainUrl.split(",");

        for (String url : urls) {
            url = url.replace("tcp://", "");
            String hostname = url.split(":")[0];
            // Every entry must carry a port. A missing or non-numeric one throws here instead of
            // moving on to the next url.
            int port = Integer.parseInt(url.split(":")[1]);
            // a socket cannot be reused after a failed connect, so use a fresh one per url
            try (Socket sock = new Socket()) {
                // Binding to null picks an ephemeral local port.
                sock.bind(null);
                sock.connect(new InetSocketAddress(hostname, port), _timeout);
                if (sock.isConnected()) {
                    return true;
                }
            } catch (IOException e) {
                // try the next url
            }
        }

        return false;
    }
}
