/*
 * Tests the ESB and MQ admin helpers against one domain manager started on a free port for the
 * whole class. All tests connect to it as the same user. ServiceAdmin, EndpointAdmin and
 * ProcessAdmin must keep an existing object when an import is not asked to overwrite, and replace
 * it when it is. ESBArtifactCopyJob and XarAnalyzer must move and list artifacts between domain
 * storage, a folder and a zip archive. BeanList with its visitors, ConfigBeanNameFactory and
 * QueueAdmin must read, print and delete configuration beans and queues. The domain persists
 * across tests in the class, so each test uses names that no other test touches.
 */
package com.galletro.sonic.utilities.esb.admin;

import static com.galletro.sonic.utilities.DomainTestSupport.DOMAIN;
import static com.galletro.sonic.utilities.DomainTestSupport.USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.sonic.utilities.DomainTestSupport;
import com.galletro.sonic.utilities.mfutils.BeanList;
import com.galletro.sonic.utilities.mfutils.ConfigBeanNameFactory;
import com.galletro.sonic.utilities.mfutils.DeleteVisitor;
import com.galletro.sonic.utilities.mfutils.MFUtils;
import com.galletro.sonic.utilities.mfutils.PrintVisitor;
import com.galletro.sonic.utilities.mq.admin.QueueAdmin;
import com.sonicsw.deploy.IArtifact;
import com.sonicsw.deploy.artifact.SonicFSArtifact;
import com.sonicsw.deploy.storage.DSArtifactStorage;
import com.sonicsw.deploy.storage.FileArtifactStorage;
import com.sonicsw.deploy.tools.common.ExportPropertiesArtifact;
import com.sonicsw.esb.mgmtapi.config.IEndpointConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EsbAdminTest {

    /**
     * A new temporary folder per test, so files written by file(...) never leak between tests.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Class-wide, so every test shares one domain; objects created by one test are still present
     * in the next.
     */
    @ClassRule
    public static final DomainTestSupport.StandIn STAND_IN = new DomainTestSupport.StandIn();

    /**
     * Writes content to a named file in the test's temporary folder, replacing any earlier file of
     * that name; the name matters because imports may read it.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void serviceAdminImportsExportsAndCreates() throws Exception {
        // The last argument, 5000, is the same timeout value passed to every admin object in these
        // tests.
        ServiceAdmin admin = new ServiceAdmin(DOMAIN, STAND_IN.url(), USER, USER, 5000);
        admin.importServiceType(file("ConnectType.xml", "<serviceType name=\"ConnectType\"/>"),
            file("ConnectType.properties", "stagingDirectory=/tmp"), false);
        assertTrue(admin.isServiceTypeExisting("ConnectType"));
        // The first import creates Orders with type ConnectType; the second, without overwrite,
        // must leave it unchanged, as the next assert shows.
        admin.importServiceConfig(file("Orders.xml", "<service name=\"Orders\" type=\"ConnectType\"/>"), false);
        admin.importServiceConfig(file("Orders.xml", "<service name=\"Orders\" type=\"Other\"/>"), false);
        assertEquals("ConnectType", admin.getServiceTypeOfServiceConfig("Orders"));
        // With overwrite true the new definition replaces the old one, and the export must return
        // the file's exact text.
        admin.importServiceConfig(file("Orders.xml", "<service name=\"Orders\" type=\"Other\"/>"), true);
        assertEquals("<service name=\"Orders\" type=\"Other\"/>", admin.exportServiceConfig("Orders"));

        // Creates a queue endpoint that the new service config then uses as its entry endpoint;
        // the export must name it in entryEndpoint.
        IEndpointConfig entry = new EndpointAdmin(DOMAIN, STAND_IN.url(), USER, USER, 5000).createQueueEndpoint("Billing.Entry");
        admin.createServiceTypeConfig("Billing", "ConnectType", entry, false);
        assertTrue(admin.exportServiceConfig("Billing").contains("entryEndpoint=\"Billing.Entry\""));
        assertFalse(admin.isServiceConfigExisting("Nothing"));
        admin.close();
    }

    @Test
    public void endpointAdminCreatesAndImports() throws Exception {
        EndpointAdmin admin = new EndpointAdmin(DOMAIN, STAND_IN.url(), USER, USER, 5000);
        // Creates a topic endpoint with a durable subscription, destination "prices.topic" and the
        // default connection, whose XML is checked below.
        admin.createEndpoint("Prices", EndpointAdmin.DEFAULT_CONNECTION, com.sonicsw.esb.mgmtapi.config.IQos.BEST_EFFORT,
            IEndpointConfig.JMS_TOPIC, true, "prices.topic", 7, false);
        String topic = admin.getEndpoint("Prices").toXML();
        assertTrue(topic, topic.contains("connection=\"jms_defaultConnection\" destinationName=\"prices.topic\" "
            + "destinationType=\"JMS_TOPIC\""));
        assertTrue(topic, topic.contains("concurrentDurable=\"true\""));

        // createQueueEndpoint must not replace an existing endpoint: the XML stays byte for byte
        // the topic version.
        admin.createQueueEndpoint("Prices");
        assertEquals(topic, admin.getEndpoint("Prices").toXML());
        // createEndpoint, unlike createQueueEndpoint, does replace the existing endpoint, turning
        // it into a queue.
        admin.createEndpoint("Prices", EndpointAdmin.DEFAULT_CONNECTION, com.sonicsw.esb.mgmtapi.config.IQos.BEST_EFFORT,
            IEndpointConfig.JMS_QUEUE, false, "prices.queue", 4, true);
        assertTrue(admin.getEndpoint("Prices").toXML().contains("destinationName=\"prices.queue\" destinationType=\"JMS_QUEUE\""));

        // Imports a connection first, so the endpoint imported next can refer to it by name.
        admin.importConnection(file("jms_remote.xml", "<connection name=\"jms_remote\"/>"), false);
        assertTrue(admin.isConnectionExisting("jms_remote"));
        admin.importEndpoint(file("Audit.Entry.xml", "<endpoint name=\"Audit.Entry\" connection=\"jms_remote\"/>"), false);
        assertTrue(admin.getEndpoint("Audit.Entry").toXML().contains("connection=\"jms_remote\""));
    }

    @Test
    public void processAdminImportsAndExports() throws Exception {
        ProcessAdmin admin = new ProcessAdmin(DOMAIN, STAND_IN.url(), USER, USER, 5000);
        // The second import without overwrite must keep version 1, as the export below shows.
        admin.importProcess(file("OrderFlow.esbp", "<process name=\"OrderFlow\" version=\"1\"/>"), false);
        admin.importProcess(file("OrderFlow.esbp", "<process name=\"OrderFlow\" version=\"2\"/>"), false);
        assertTrue(admin.isProcessExisting("OrderFlow"));
        assertEquals("<process name=\"OrderFlow\" version=\"1\"/>", admin.exportProcess("OrderFlow"));
        // Overwrite from a file with an .xml extension must still replace the process defined by
        // the earlier .esbp import.
        admin.importProcess(file("OrderFlow.xml", "<process name=\"OrderFlow\" version=\"2\"/>"), true);
        assertTrue(admin.exportProcess("OrderFlow").contains("version=\"2\""));
    }

    /**
     * Reduces artifacts to their path strings, keeping order, so lists can be compared with plain
     * equals.
     */
    private static List<String> paths(List<IArtifact> artifacts) {
        List<String> answer = new ArrayList<>();
        artifacts.forEach(a -> answer.add(a.getPath()));
        return answer;
    }

    @Test
    public void artifactsAreCopiedAndAnalysed() throws Exception {
        MFUtils utils = new MFUtils(DOMAIN, STAND_IN.url(), USER, USER);
        DSArtifactStorage domainStorage = utils.getDSArtifactStorage();
        // Seeds domain storage with three files, one of them under a folder that the export below
        // ignores.
        domainStorage.store(new SonicFSArtifact("/ESB/flows/order.esbp"), "<process/>".getBytes());
        domainStorage.store(new SonicFSArtifact("/ESB/flows/draft/old.esbp"), "<old/>".getBytes());
        domainStorage.store(new SonicFSArtifact("/ESB/docs/map.esbdx"), "<map/>".getBytes());

        File target = tmp.newFolder("copy");
        FileArtifactStorage folder = new FileArtifactStorage();
        folder.setRoot(target.getPath());
        ExportPropertiesArtifact export = new ExportPropertiesArtifact();
        // Roots are a whole folder and a single file; the file root has a "(xsd)" suffix, yet the
        // copy is expected at ESB/docs/map.esbdx without the suffix.
        export.addRoot(new SonicFSArtifact("/ESB/flows/"));
        export.addRoot(new SonicFSArtifact("/ESB/docs/map.esbdx(xsd)"));
        // The ignored folder keeps draft/old.esbp out of the copy even though it lies under the
        // /ESB/flows/ root.
        export.addIgnore(new IArtifact[] {new SonicFSArtifact("/ESB/flows/draft/")});
        new ESBArtifactCopyJob(domainStorage, folder, export).copy();
        assertEquals("<process/>", Files.readString(new File(target, "ESB/flows/order.esbp").toPath()));
        assertTrue(new File(target, "ESB/docs/map.esbdx").exists());
        assertFalse(new File(target, "ESB/flows/draft/old.esbp").exists());

        // One root that does not exist and one that does: with the three-argument constructor the
        // job must fail, naming the missing root as "SonicFS:/ESB/nothing.xml".
        ExportPropertiesArtifact missing = new ExportPropertiesArtifact();
        missing.addRoot(new SonicFSArtifact("/ESB/nothing.xml"));
        missing.addRoot(new SonicFSArtifact("/ESB/flows/order.esbp"));
        FileArtifactStorage other = new FileArtifactStorage();
        other.setRoot(tmp.newFolder("other").getPath());
        try {
            new ESBArtifactCopyJob(domainStorage, other, missing).copy();
            fail("a root that can't be traversed fails the job");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("SonicFS:/ESB/nothing.xml"));
        }
        // The failed job copied nothing, not even the root that exists, so the failure is reported
        // before any file is written.
        assertFalse(new File(tmp.getRoot(), "other/ESB/flows/order.esbp").exists());
        // With false as the fourth argument the same roots no longer fail the job, and the
        // existing file is copied.
        new ESBArtifactCopyJob(domainStorage, other, missing, false).copy();
        assertTrue(new File(tmp.getRoot(), "other/ESB/flows/order.esbp").exists());

        // XarAnalyzer can read a folder, a zip file or the domain; each form is checked once
        // below.
        XarAnalyzer fromFolder = new XarAnalyzer(target);
        assertTrue(paths(fromFolder.getAllArtifacts()).contains("/ESB/flows/order.esbp"));
        File xar = tmp.newFile("flows.xar");
        // Builds a one-entry archive by hand; the entry name has no leading slash, while the
        // artifact path used to read it has one.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xar))) {
            zip.putNextEntry(new ZipEntry("ESB/flows/order.esbp"));
            zip.write("<zipped/>".getBytes());
        }
        XarAnalyzer fromXar = new XarAnalyzer(xar);
        assertArrayEquals("<zipped/>".getBytes(), fromXar.getContent(new SonicFSArtifact("/ESB/flows/order.esbp")));
        // Reading the archive also unpacks it under target/unzip/<archive name>, relative to the
        // working directory.
        assertTrue(new File("target/unzip/flows.xar/ESB/flows/order.esbp").exists());
        XarAnalyzer fromDomain = new XarAnalyzer(utils);
        // A folder artifact lists itself first and then its content: "/ESB/docs/" before
        // "/ESB/docs/map.esbdx".
        assertEquals(Arrays.asList("/ESB/docs/", "/ESB/docs/map.esbdx"),
            paths(fromDomain.getArtifacts(new SonicFSArtifact("/ESB/docs/"))));
        // Releases the connections held by this MFUtils.
        utils.cleanup();
    }

    @Test
    public void beanListPrintsAndDeletesBeans() throws Exception {
        MFUtils utils = new MFUtils(DOMAIN, STAND_IN.url(), USER, USER);
        // The broker list holds "/Brokers/Broker1" and "/Brokers/Broker2/_Default", so a broker
        // can appear as a bean below a folder of its name.
        assertEquals(Arrays.asList("/Brokers/Broker1", "/Brokers/Broker2/_Default"),
            ConfigBeanNameFactory.getList(utils, ConfigBeanNameFactory.BROKERS));
        List<String> names = ConfigBeanNameFactory.getInstance().getConfigBeanNames(utils);
        assertTrue(names.containsAll(Arrays.asList("/Clusters/Cluster1", "/Clusters/Retired", "/Containers/ctEsb1")));

        // Mixes folders, a plain bean, a name that does not exist and the container beans; the
        // BeanList built from them is expected to hold 4 entries.
        List<String> wanted = new ArrayList<>(Arrays.asList("/Brokers/Broker1", "/Brokers/Broker2", "/Domain1", "/Nowhere"));
        wanted.addAll(ConfigBeanNameFactory.getList(utils, ConfigBeanNameFactory.CONTAINERS));
        BeanList beans = new BeanList(utils, wanted);
        assertEquals(4, beans.size());
        // Captures standard output while PrintVisitor visits each bean; folder names are expected
        // to print the beans below them, such as "/Domain1/_MFDomainDescriptor".
        String printed = DomainTestSupport.printed(() -> beans.accept(new PrintVisitor()));
        assertTrue(printed, printed.contains("/Brokers/Broker2/_Default"));
        assertTrue(printed, printed.contains("/Domain1/_MFDomainDescriptor"));
        assertTrue(printed, printed.contains("/Containers/ctEsb1"));

        // Deletes through a separate MFUtils and checks with a third new one, so the result is
        // read again from the domain rather than from a connection that made the change.
        MFUtils other = new MFUtils(DOMAIN, STAND_IN.url(), USER, USER);
        new BeanList(other, Arrays.asList("/Clusters/Retired")).accept(new DeleteVisitor(), 1);
        assertTrue(new BeanList(new MFUtils(DOMAIN, STAND_IN.url(), USER, USER), Arrays.asList("/Clusters/Retired")).isEmpty());
        utils.cleanup();
        other.cleanup();
    }

    @Test
    public void queueAdminCreatesAndListsQueues() throws Exception {
        QueueAdmin admin = new QueueAdmin(DOMAIN, STAND_IN.url(), USER, USER, 5000);
        // Repeating a create for "Orders" with a different size is not expected to fail, and the
        // queue is listed once.
        admin.createQueue("/Brokers/Broker1", "Orders", null, 5000, null, null);
        admin.createQueue("/Brokers/Broker1", "Orders", null, 10, null, null);
        admin.createQueue("/Brokers/Broker1", "Audit", null, null, null, null);
        admin.createQueue("/Clusters/Cluster1", "Shared", null, null, false, null);
        // Audit is listed before Orders although created after it, so the list comes back in name
        // order here, not creation order.
        assertEquals(Arrays.asList("Audit", "Orders"), admin.getQueues("/Brokers/Broker1"));
        assertEquals(Arrays.asList("Shared"), admin.getQueues("/Clusters/Cluster1"));
        // A broker path that is not in the domain must raise MgmtException, and its message must
        // name the path.
        try {
            admin.createQueue("/Brokers/Nowhere", "Orders", null, null, null, null);
            fail("an unknown broker or cluster is refused");
        } catch (com.sonicsw.ma.mgmtapi.config.MgmtException expected) {
            assertTrue(expected.getMessage().contains("/Brokers/Nowhere"));
        }
        admin.close();
    }
}
