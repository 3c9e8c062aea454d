/*
 * Runs ConnectService end to end on the example project. packExample packs the archive and the
 * merged properties once into the class folder, and all tests share them. parameters builds
 * service parameters that point at the archive, the properties and a staging directory, and takes
 * the esbcamel bean id from each message's Bean header. serve wraps an optional body as a PostData
 * part addressed to Exit, runs the service once and returns the context for inspecting outgoing
 * messages and faults. The tests cover the archive contents, a container run from a properties
 * file, the service lifecycle with a restart and a fault, and redeploying onto the same port.
 */
package com.galletro.sonic.esb.service.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.sonic.esb.service.connect.deploy.DefaultDeploymentArtifactsGenerator;
import com.sonicsw.xq.XQEnvelope;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQParameters;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xqimpl.container.ContainerStandIn;
import com.sonicsw.xqimpl.container.FarEnd;
import com.sonicsw.xqimpl.envelope.XQAddressImpl;
import com.sonicsw.xqimpl.service.XQServiceContextImpl;
import com.sonicsw.xqimpl.util.XQParametersImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectServiceTest {

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    /**
     * Set once by packExample and read by every test in the class.
     */
    private static File archive;
    private static File properties;

    /** Packs the example project as the README does */
    @BeforeClass
    public static void packExample() throws Exception {
        archive = new File(TMP.getRoot(), "example.zip");
        properties = new File(TMP.getRoot(), "example.properties");
        pack(new File("example/project"), archive, properties);
    }

    /**
     * Shared by packExample and the redeploy test; asserting an empty error list makes a failed
     * generation stop the test at once.
     */
    private static void pack(File project, File archive, File properties) throws Exception {
        DefaultDeploymentArtifactsGenerator generator = new DefaultDeploymentArtifactsGenerator();
        generator.init(new File("example/filter.properties"));
        generator.generateArchive(project.toURI().toURL(), archive.toURI().toURL(), properties.toURI().toURL());
        assertTrue(generator.getErrorMessages().isEmpty());
    }

    private static XQParametersImpl parameters(File staging) {
        // The default parameters point at the example archive through its plain file URI.
        return parameters(staging, archive.toURI().toString(), properties);
    }

    private static XQParametersImpl parameters(File staging, String archive, File properties) {
        XQParametersImpl parameters = new XQParametersImpl();
        // serviceLifecycleAndFaults later replaces this name with "bad name" to check the name
        // rule at init.
        parameters.setParameter("SonicXQ.ServiceName", XQParameters.XQ_STRING, "TestConnect");
        parameters.setParameter("SonicXQ.ServiceInstanceName", XQParameters.XQ_STRING, "TestConnect");
        // The archive URL goes in through setInfo while the other settings use setParameter.
        parameters.setInfo("connectProjectArchiveURL", XQParameters.XQ_STRING, archive);
        parameters.setParameter("connectProjectPropertiesURL", XQParameters.XQ_STRING, properties.toURI().toString());
        parameters.setParameter("stagingDirectory", XQParameters.XQ_STRING, staging.getPath());
        // Resolved for each message from its Bean header, so serve's bean argument selects the
        // esbcamel definition, such as orders or quotes.
        parameters.setParameter("esbcamelBeanId", XQParameters.XQ_STRING, "${message:Bean}");
        return parameters;
    }

    private static XQServiceContextImpl serve(ConnectService service, XQParametersImpl parameters, String bean, String body)
            throws Exception {
        XQMessage message = new XQMessage();
        message.setStringHeader("Bean", bean);
        // A null body leaves the message without a PostData part, which the lifecycle test uses to
        // cause a fault.
        if (body != null) {
            XQPart part = message.createPart(body, "text/xml");
            part.setContentId("PostData");
            message.addPart(part);
        }
        XQServiceContextImpl context = new XQServiceContextImpl(parameters, new FarEnd());
        XQEnvelope envelope = new XQEnvelope(message);
        // The Exit address is the destination the outgoing message is checked under.
        envelope.addAddress(new XQAddressImpl("Exit", 0));
        context.setIncoming(envelope);
        service.service(context);
        return context;
    }

    @Test
    public void generatorPacksProjectAndMergesProperties() throws Exception {
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        Collections.sort(entries);
        // The archive holds the merged properties, both esbcamel files and spring.xml; the list is
        // sorted first, so entry order does not matter.
        assertEquals(List.of("example.properties", "orders.esbcamel", "quotes.esbcamel", "spring.xml"), entries);
        List<String> lines = new ArrayList<>(Files.readAllLines(properties.toPath()));
        // Comment lines are dropped; the remaining property lines must already be in sorted order.
        lines.removeIf(line -> line.startsWith("#"));
        List<String> sorted = new ArrayList<>(lines);
        Collections.sort(sorted);
        assertEquals(sorted, lines);
        assertTrue(lines.contains("warehouse=Berlin"));
    }

    @Test
    public void containerRunsExampleProject() throws Exception {
        File config = TMP.newFile("container.properties");
        // Written in ISO-8859-1, the encoding of the properties file format.
        try (PrintStream out = new PrintStream(new FileOutputStream(config), true, "ISO-8859-1")) {
            out.println("service.class=" + ConnectService.class.getName());
            out.println("SonicXQ.ServiceName=ExampleConnect");
            out.println("SonicXQ.ServiceInstanceName=ExampleConnect");
            out.println("connectProjectArchiveURL=" + archive.toURI());
            out.println("info.connectProjectPropertiesURL=" + properties.toURI());
            // Backslashes become slashes, because a backslash is an escape character in a
            // properties file.
            out.println("stagingDirectory=" + TMP.newFolder().getPath().replace('\\', '/'));
            out.println("esbcamelBeanId=${message:Bean}");
            // The output later reports Pricing.Entry as the value of the StandInAnsweredBy header.
            out.println("config.service.Pricing=Pricing.Entry");
        }
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The config path comes first, then pairs of a header setting and a message file: orders
        // with order.xml, then quotes with quote.xml.
        ContainerStandIn.run(new String[] {config.getPath(), "Bean=orders", "example/messages/order.xml", "Bean=quotes",
            "example/messages/quote.xml"}, new PrintStream(printed, true, "UTF-8"));
        String output = printed.toString("UTF-8");

        assertTrue(output, output.contains("header Warehouse = Berlin"));
        assertTrue(output, output.contains("header Currency = EUR"));
        assertTrue(output, output.contains("header Request = <QUOTE><ITEM>COFFEE</ITEM></QUOTE>"));
        assertTrue(output, output.contains("header StandInAnsweredBy = Pricing.Entry"));
        assertTrue(output, output.contains("dispatched to PROCESS:OrderAudit"));
        // Two messages were sent, so the received counter reads 2.
        assertTrue(output, output.contains("esb.connect.requests.Received = 2"));
        // Deploying the example project sets the JVM-wide system property http.maxConnections to
        // 8.
        assertEquals("8", System.getProperty("http.maxConnections"));
    }

    @Test
    public void serviceLifecycleAndFaults() throws Exception {
        ConnectService service = new ConnectService();
        XQParametersImpl parameters = parameters(TMP.newFolder());
        service.init(new XQServiceContextImpl(parameters, new FarEnd()));
        service.start();
        XQServiceContextImpl served = serve(service, parameters, "orders", "<order/>");
        // OrderLength is the body's character count: "<order/>" has 8.
        assertEquals("8", served.getOutgoing().get(0).getMessage().getStringHeader("OrderLength"));

        // Without a body no message goes out, and the fault carries the name
        // SonicESB.Connect.Fault.
        XQServiceContextImpl failed = serve(service, parameters, "orders", null);
        assertTrue(failed.getOutgoing().isEmpty());
        assertEquals("SonicESB.Connect.Fault", failed.getFaults().get(0).getStringHeader("SonicESB.Fault.Name"));

        service.stop();
        // The same instance must serve again after stop and start: "<order>2</order>" has 16
        // characters.
        service.start();
        served = serve(service, parameters, "orders", "<order>2</order>");
        assertEquals("16", served.getOutgoing().get(0).getMessage().getStringHeader("OrderLength"));
        service.stop();
        service.destroy();

        XQParametersImpl badName = parameters(TMP.newFolder());
        badName.setParameter("SonicXQ.ServiceName", XQParameters.XQ_STRING, "bad name");
        try {
            // A blank in the service name makes init throw XQServiceException naming the
            // character.
            new ConnectService().init(new XQServiceContextImpl(badName, new FarEnd()));
            // Fails whenever reached, that is when init accepted the name.
            assertFalse("a service name with a blank is refused", true);
        } catch (com.sonicsw.xq.XQServiceException expected) {
            assertTrue(expected.getMessage().contains("invalid character ` `"));
        }
    }

    /** Two projects, one after the other in this JVM, each with its own endpoint on one port; the second by a jar: URL */
    @Test
    public void redeployTakesThePortOfTheDestroyedProject() throws Exception {
        String address;
        // One free port number is used by both projects in turn.
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://127.0.0.1:" + socket.getLocalPort() + "/ping";
        }
        for (String name : new String[] {"first", "second"}) {
            File project = TMP.newFolder();
            // Each project has only one JAX-WS endpoint on the shared address, answering with the
            // project's name, and a Camel context with autoStartup false.
            Files.write(new File(project, "spring.xml").toPath(), ("<beans xmlns='http://www.springframework.org/schema/beans'"
                + " xmlns:jaxws='http://cxf.apache.org/jaxws' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                + " xsi:schemaLocation='http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd"
                + " http://cxf.apache.org/jaxws http://cxf.apache.org/schemas/jaxws.xsd"
                + " http://camel.apache.org/schema/spring http://camel.apache.org/schema/spring/camel-spring.xsd'>"
                + "<jaxws:endpoint address='" + address + "'><jaxws:implementor><bean class='" + ConnectRulesTest.PingImpl.class.getName()
                + "'><constructor-arg value='" + name + "'/></bean></jaxws:implementor></jaxws:endpoint>"
                + "<camelContext id='camel' autoStartup='false' xmlns='http://camel.apache.org/schema/spring'/></beans>").getBytes());
            File zip = new File(project, "project.zip");
            File merged = new File(project, "project.properties");
            pack(project, zip, merged);
            ConnectService service = new ConnectService();
            // The archive is given as a jar: URL ("jar:file:...!/") instead of a file URI.
            XQParametersImpl parameters = parameters(TMP.newFolder(), "jar:" + zip.toURI() + "!/", merged);
            service.init(new XQServiceContextImpl(parameters, new FarEnd()));
            service.start();
            JaxWsProxyFactoryBean client = new JaxWsProxyFactoryBean();
            client.setAddress(address);
            // The second round answers "second", so destroying the first service released the
            // port.
            assertEquals(name, client.create(ConnectRulesTest.Ping.class).ping());
            service.stop();
            service.destroy();
        }
    }
}
