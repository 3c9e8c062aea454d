/*
 * Runs the domain tools against the example domain: the healthcheck command line in a separate JVM
 * and the health rules in process. JNDI objects are bound by the JNDIBindingTask main and by the
 * example Ant build file, then looked up through an InitialContext. The last test shows that bean
 * factories and the JMX connector, created while nothing listens on their port, connect once a
 * domain manager starts there. One domain and one temporary folder serve the whole class, so state
 * left by one test is visible to the next.
 */
package com.galletro.sonic.utilities.mfutils;

import static com.galletro.sonic.utilities.DomainTestSupport.DOMAIN;
import static com.galletro.sonic.utilities.DomainTestSupport.USER;
import static com.galletro.sonic.utilities.DomainTestSupport.printed;
import static com.galletro.sonic.utilities.DomainTestSupport.runJava;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.sonic.utilities.DomainTestSupport;
import com.galletro.sonic.utilities.mfutils.healthcheck.DomainHealthcheck;
import com.galletro.sonic.utilities.mfutils.healthcheck.HealthcheckCLI;
import com.galletro.sonic.utilities.mfutils.jndi.JNDIBindingTask;
import com.galletro.sonic.utilities.mfutils.jndi.JNDIUtil;
import com.sonicsw.jndi.mfcontext.MFContextFactory;
import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;
import com.sonicsw.mf.domain.DomainManagerStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.launch.Launcher;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import progress.message.jclient.ConnectionFactory;
import progress.message.jclient.Queue;
import progress.message.jclient.QueueConnectionFactory;

public class DomainToolsTest {

    /**
     * Class-wide because the test's files and the ant/lib folder only need to outlive that single
     * test.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    @ClassRule
    public static final DomainTestSupport.StandIn STAND_IN = new DomainTestSupport.StandIn();

    @Test
    public void healthcheckCliReportsHostAndDomain() throws Exception {
        // The sixth argument limits the report to containers on host "esb1"; the output must list
        // the container and its service online, with no AGENT entry.
        Object[] host = runJava(HealthcheckCLI.class, DOMAIN, STAND_IN.url(), USER, USER, "5000", "esb1");
        assertEquals(0, host[0]);
        assertTrue((String) host[1], ((String) host[1]).contains("Container Name = ctEsb1, Host = esb1, State = Online"));
        assertTrue((String) host[1], ((String) host[1]).contains("SubComponent Name = OrderService, Type = Service, State = Online"));
        assertFalse((String) host[1], ((String) host[1]).contains("AGENT"));

        // Without a host argument the whole domain is checked, and exit code 255 is expected
        // because ctEsb2 is unhealthy.
        assertEquals(255, runJava(HealthcheckCLI.class, DOMAIN, STAND_IN.url(), USER, USER, "5000")[0]);
        // Too few arguments must print the usage text and exit with 254.
        Object[] usage = runJava(HealthcheckCLI.class, DOMAIN, STAND_IN.url());
        assertEquals(254, usage[0]);
        assertTrue(((String) usage[1]).contains("Usage: HealthcheckCLI"));
    }

    @Test
    public void healthRules() {
        // DomainHealthcheck is closed by try-with-resources, even when an assert fails.
        try (DomainHealthcheck health = new DomainHealthcheck(DOMAIN, STAND_IN.url(), USER, USER, 5000)) {
            assertTrue(health.isContainerHealthy("ctEsb1"));
            // A container that is a fault-tolerant backup in its waiting state counts as healthy
            // even with an offline component.
            assertTrue("an offline component of a fault-tolerant waiting container is fine",
                health.isContainerHealthy("ctBroker1Bak"));
            assertFalse(health.isContainerHealthy("ctEsb2"));
            // An unknown container is reported as unhealthy rather than raising an error.
            assertFalse(health.isContainerHealthy("ctNowhere"));
            assertTrue(health.isHostHealthy("broker1"));
            assertFalse(health.isHostHealthy("esb2"));
            assertFalse(health.isDomainHealthy());
            String printed = printed(() -> health.printContainerState("ctNowhere"));
            assertEquals("Container ctNowhere is not accessible.", printed.trim());
            // Splitting at "Container Name" gives one more piece than there are matches, so 5
            // means five containers were printed, the same count as getCollectiveState returns in
            // the last test.
            assertEquals(5, printed(health::printDomainState).split("Container Name").length - 1);
            // Port 1 on localhost is expected to have no domain, so the 500 ms ping must come back
            // false.
            assertFalse(MFUtils.pingDomain("tcp://127.0.0.1:1", 500));
        }
    }

    @Test
    public void jndiObjectsAreBoundByMainAndAntTask() throws Exception {
        // Derives a second objects file from the example by renaming the queue and the factory and
        // changing the factory class, so the binding is checked for objects the example file does
        // not have.
        File objects = TMP.newFile("more.xml");
        Files.writeString(objects.toPath(), Files.readString(new File("example/jndi-objects.xml").toPath())
            .replace("/jms/queues/Orders", "/jms/queues/Returns").replace("SampleQ1", "ReturnsQ")
            .replace("<className>ConnectionFactory", "<className>QueueConnectionFactory").replace("OrderCF", "ReturnsQCF"));
        // The output is the assert message, so a failed run shows what the tool printed.
        Object[] run = runJava(JNDIBindingTask.class, objects.getPath(), DOMAIN, STAND_IN.url(), USER, USER);
        assertEquals(run[1].toString(), 0, run[0]);

        // the example build file as the README runs it: ant -lib with the tools' class path
        File antLib = TMP.newFolder("ant", "lib");
        // Copies the jars holding Ant's Project and Launcher into ant/lib; Launcher's jar is
        // copied last, so launcher ends as the jar to put on the new JVM's class path.
        Path launcher = null; // the last one copied
        for (Class<?> antClass : new Class<?>[] {Project.class, Launcher.class}) {
            Path jar = Paths.get(antClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            launcher = Files.copy(jar, antLib.toPath().resolve(jar.getFileName()));
        }
        // Runs Ant through its Launcher with -lib set to this JVM's class path, passing the domain
        // URL as the url property.
        run = runJava(launcher.toString(), Launcher.class.getName(), "-lib", System.getProperty("java.class.path"),
            "-Durl=" + STAND_IN.url(), "-f", "example/jndi-build.xml");
        assertTrue(run[1].toString(), run[1].toString().contains("BUILD SUCCESSFUL"));

        // Looks up what both runs bound, using the MF context factory for this domain.
        InitialContext context = JNDIUtil.createInitialContext(MFContextFactory.class.getName(), STAND_IN.url(), USER, USER,
            "com.sonicsw.jndi.mfcontext.domain=" + DOMAIN);
        ConnectionFactory factory = (ConnectionFactory) context.lookup("jms/factories/OrderCF");
        assertEquals("tcp://127.0.0.1:2506", factory.getBrokerURL());
        assertTrue(factory.isFaultTolerant());
        // Two-step lookup through the "jms/queues" sub-context must reach the same queue as a
        // single path.
        assertEquals("SampleQ1", ((Queue) ((Context) context.lookup("jms/queues")).lookup("Orders")).getQueueName());
        assertEquals("ReturnsQ", ((Queue) context.lookup("jms/queues/Returns")).getQueueName());
        assertTrue(context.lookup("jms/factories/ReturnsQCF") instanceof QueueConnectionFactory);

        Queue direct = new Queue();
        direct.setQueueName("Direct");
        // Binding with a leading slash must still be found by the lookup below without one.
        new JNDIUtil().bindObject(direct, "/lib/queues/Direct", context);
        assertEquals("Direct", ((Queue) context.lookup("lib/queues/Direct")).getQueueName());
    }

    /**
     * The timeout fails the test if connecting or the failing commit blocks instead of ending.
     */
    @Test(timeout = 20000)
    public void factoriesConnectOnceTheDomainIsUpAndAFailedCommitEnds() throws Exception {
        // Frees a port at once, so nothing listens on it until the domain manager is started
        // below.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "tcp://127.0.0.1:" + port;
        MFUtils utils = new MFUtils(DOMAIN, url, USER, USER);
        JMXAdmin jmx = new JMXAdmin(DOMAIN, url, USER, USER, 5000);
        // Every getter must throw while no domain is up; the same objects are reused once the
        // domain starts, so a failure must not be kept.
        for (Callable<?> getter : Arrays.<Callable<?>>asList(utils::getMFBeanFactory, utils::getMQBeanFactory,
            utils::getXQMgmtBeanFactory, jmx::getConnectorClient)) {
            try {
                getter.call();
                fail("the domain is not up yet");
            } catch (Exception expected) {
            }
        }
        // Starts a domain manager on the port the objects were already given.
        DomainManagerStandIn late = DomainManagerStandIn.start(port, "example/domain.properties");
        try {
            assertEquals("/Brokers/Broker1", utils.getMQBeanFactory().getBrokerBean("/Brokers/Broker1").getConfigBeanName());
            assertEquals("/Containers/ctEsb1", utils.getXQMgmtBeanFactory().getBean("/Containers/ctEsb1").getConfigBeanName());
            // The agent manager's collective state is expected to hold 5 entries, one per
            // container in the example domain.
            assertEquals(5, jmx.getAgentManager().getCollectiveState().length);

            // Deletes a bean and then disconnects the factory before committing, so the commit can
            // only fail; the test needs commitAll to return without an exception escaping.
            MgmtBeanFactory factory = utils.getMFBeanFactory();
            factory.deleteBean(factory.getBean("/Clusters/Retired"));
            factory.disconnect();
            CommitHolder holder = new CommitHolder();
            holder.addCommitFactory(factory);
            holder.commitAll();
        } finally {
            // Stops the late domain manager even when an assert fails, so its port and exported
            // objects do not outlive the test.
            late.stop();
        }
    }
}
