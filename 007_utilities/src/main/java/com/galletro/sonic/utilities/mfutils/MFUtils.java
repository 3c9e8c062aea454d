/*
 * Holds one domain's connection settings and lazily creates, then reuses, each client onto that
 * domain: the MQ, MF and XQ management bean factories, artifact storage, a JNDI context, and ESB
 * and JMX admin helpers. Each getter builds its client on first call and returns the cached one
 * after; a connect that fails with a management error leaves the field null, so the next call
 * tries again. The DS proxy, agent manager and file-system getters all go through one JMXAdmin.
 * cleanup closes every client that was created and clears its field, after which the getters
 * connect anew.
 */
package com.galletro.sonic.utilities.mfutils;

import com.galletro.sonic.utilities.esb.admin.ESBAdmin;
import com.sonicsw.deploy.storage.DSArtifactStorage;
import com.sonicsw.jndi.mfcontext.MFContextFactory;
import com.sonicsw.ma.mgmtapi.config.MgmtException;
import com.sonicsw.mf.jmx.client.DirectoryServiceProxy;
import com.sonicsw.mf.mgmtapi.config.MFMgmtBeanFactory;
import com.sonicsw.mf.mgmtapi.runtime.IAgentManagerProxy;
import com.sonicsw.mq.mgmtapi.config.MQMgmtBeanFactory;
import com.sonicsw.mx.config.util.SonicFSFileSystem;
import com.sonicsw.xqimpl.mgmtapi.config.XQMgmtBeanFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class MFUtils {

    /**
     * Ten seconds in milliseconds, passed to ESBAdmin and JMXAdmin; JMXAdmin uses it for both
     * connect and request timeouts.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Defaults kept by the no-argument constructor; the four-argument one replaces all of them.
     */
    private String domain_ = "Domain1";
    private String url_ = "tcp://localhost:2506";
    private String user_ = "Administrator";
    private String pwd_ = "Administrator";

    /**
     * Each client below is null until its getter first builds it, and null again after cleanup.
     */
    private MQMgmtBeanFactory mqMgmtBeanFactory_ = null;
    private MFMgmtBeanFactory mfMgmtBeanFactory_ = null;
    private XQMgmtBeanFactory xqMgmtBeanFactory_ = null;
    private DSArtifactStorage dsStore_ = null;
    private Context context_ = null;
    private ESBAdmin esbAdmin_ = null;
    private JMXAdmin jmxAdmin_ = null;

    public MFUtils() {}

    /**
     * cleanup also runs if the garbage collector finalizes this object.
     */
    public final void finalize() {
        cleanup();
    }

    public final String getUrl() {
        return this.url_;
    }

    public final String getDomain() {
        return this.domain_;
    }

    public final String getUser() {
        return this.user_;
    }

    public final String getPassword() {
        return this.pwd_;
    }

    public MFUtils(String _domain, String _url, String _user,
            String _password) {

        this.domain_ = _domain;
        this.url_ = _url;
        this.user_ = _user;
        this.pwd_ = _password;
    }

    /**
     * Connects with this object's domain, URL and credentials on first use, then returns the same
     * factory on later calls.
     */
    public final MQMgmtBeanFactory getMQBeanFactory() throws Exception {

        if (this.mqMgmtBeanFactory_ == null) {
            try {
                this.mqMgmtBeanFactory_ = new MQMgmtBeanFactory();
                this.mqMgmtBeanFactory_.connect(getDomain(), getUrl(), getUser(),
                        getPassword());
            } catch (MgmtException me) {
                // cleared, so the next call connects again
                this.mqMgmtBeanFactory_ = null;
                // Rethrown as a plain Exception wrapping the cause, so callers that catch only
                // MgmtException, like BeanList.createList, let it pass up.
                throw new Exception("Unable to connect to directory service", me);
            }
        }
        return this.mqMgmtBeanFactory_;
    }

    /**
     * Same pattern as the MQ getter, on the MF factory.
     */
    public final MFMgmtBeanFactory getMFBeanFactory() throws Exception {

        if (this.mfMgmtBeanFactory_ == null) {
            this.mfMgmtBeanFactory_ = new MFMgmtBeanFactory();
            try {
                this.mfMgmtBeanFactory_.connect(getDomain(), getUrl(), getUser(),
                        getPassword());
            } catch (MgmtException me) {
                // cleared, so the next call connects again
                this.mfMgmtBeanFactory_ = null;
                throw new Exception("Unable to connect to directory service", me);
            }
        }
        return this.mfMgmtBeanFactory_;
    }

    /**
     * Unlike the two getters above, connect errors propagate unwrapped.
     */
    public final XQMgmtBeanFactory getXQMgmtBeanFactory() throws Exception {
        if (this.xqMgmtBeanFactory_ == null) {
            // kept only once connected, so a failed connect is tried again on the next call
            XQMgmtBeanFactory factory = new XQMgmtBeanFactory();
            factory.connect(getDomain(), getUrl(), getUser(),
                    getPassword());
            this.xqMgmtBeanFactory_ = factory;
        }
        return this.xqMgmtBeanFactory_;
    }

    /**
     * Built once with this object's settings and the ten-second timeout; cleanup calls its close.
     */
    public final ESBAdmin getESBAdmin() {
        if (this.esbAdmin_ == null)
            this.esbAdmin_ = new ESBAdmin(getDomain(), getUrl(), getUser(),
                    getPassword(), TIMEOUT);
        return this.esbAdmin_;
    }

    /**
     * Shared by the DS proxy, agent manager and file-system getters below, so they reuse one
     * connector client.
     */
    public final JMXAdmin getJMXAdmin() {
        if (this.jmxAdmin_ == null)
            this.jmxAdmin_ = new JMXAdmin(getDomain(), getUrl(),
                    getUser(), getPassword(), TIMEOUT);
        return this.jmxAdmin_;
    }

    /**
     * Each call builds a new proxy over the shared JMX connection, connecting it on first use.
     */
    public final DirectoryServiceProxy getDSProxy() throws Exception {
        return getJMXAdmin().getDSProxy();
    }

    public final IAgentManagerProxy getAgentManager() throws Exception {
        return getJMXAdmin().getAgentManager();
    }

    public final SonicFSFileSystem getSonicFS() throws Exception {
        return getJMXAdmin().getSonicFS();
    }

    /**
     * Any failure during setup, not just a management error, clears the field and is rethrown
     * wrapped.
     */
    public final DSArtifactStorage getDSArtifactStorage() throws Exception {
        if (this.dsStore_ == null) {
            try {
                this.dsStore_ = new DSArtifactStorage();
                this.dsStore_.addNotificationListener(new NullArtifactNotificationListener());
                this.dsStore_.connect(getDomain(), getUrl(), getUser(), getPassword());
            } catch (Exception e) {
                this.dsStore_ = null;
                throw new Exception("Unable to initialize DS Storage", e);
            }
        }
        return this.dsStore_;
    }

    /**
     * If InitialContext throws, the field stays null and the next call builds the properties
     * again.
     */
    public final Context getInitialContext() throws NamingException {
        if (this.context_ == null) {
            getLogger().info("Resolving Initial Context ...");
            Properties p = new Properties();
            p.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                    MFContextFactory.class.getName());
            p.setProperty(Context.PROVIDER_URL, getUrl());
            p.setProperty(Context.SECURITY_PRINCIPAL, getUser());
            p.setProperty(Context.SECURITY_CREDENTIALS, getPassword());
            p.setProperty(
                    "com.sonicsw.jndi.mfcontext.domain", getDomain());
            p.setProperty("com.sonicsw.jndi.mfcontext.idleTimeout", "120000");
            this.context_ = new InitialContext(p);
        }
        return this.context_;
    }

    /**
     * Each resource is closed in its own try, so one failure is logged and the rest are still
     * closed; a field is cleared only after its close returns, so a later cleanup tries it again,
     * while fields already cleared are skipped.
     */
    public final void cleanup() {
        try {
            if (this.dsStore_ != null) {
                this.dsStore_.disconnect();
                this.dsStore_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error disconnecting DS Storage ", e);
        }
        try {
            if (this.mfMgmtBeanFactory_ != null) {
                this.mfMgmtBeanFactory_.disconnect();
                this.mfMgmtBeanFactory_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error disconnecting Mgmt Bean Factory ", e);
        }
        try {
            if (this.xqMgmtBeanFactory_ != null) {
                this.xqMgmtBeanFactory_.disconnect();
                this.xqMgmtBeanFactory_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error disconnecting XQ Mgmt Bean Factory ", e);
        }
        try {
            if (this.mqMgmtBeanFactory_ != null) {
                this.mqMgmtBeanFactory_.disconnect();
                this.mqMgmtBeanFactory_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error disconnecting MQ Mgmt Bean Factory ", e);
        }
        try {
            if (this.context_ != null) {
                this.context_.close();
                this.context_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error closing JNDI context", e);
        }
        try {
            if (this.esbAdmin_ != null) {
                this.esbAdmin_.close();
                this.esbAdmin_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error closing ESB Admin", e);
        }
        try {
            if (this.jmxAdmin_ != null) {
                this.jmxAdmin_.close();
                this.jmxAdmin_ = null;
            }
        } catch (Exception e) {
            getLogger().error("Error closing JMX Admin", e);
        }
    }

    protected final Logger getLogger() {
        return LogManager.getLogger(getClass());
    }

    public static boolean pingDomain(String _domainUrl, int _timeout) {
        return JMXAdmin.pingDomain(_domainUrl, _timeout);
    }
}
