/*
 * Tests the smaller connect rules one at a time. It covers placeholder substitution and the
 * preprocessing chain over a parsed route, Spring's parsing of an esbcamel element into an
 * EsbCamelBean, the file and jar helpers, staging directory cleanup, the deployment generator's
 * error list, and URLOverrideInterceptor redirecting a CXF client. Each test gets its own
 * TemporaryFolder.
 */
package com.galletro.sonic.esb.service.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.sonic.esb.service.connect.archive.StagingDirectory;
import com.galletro.sonic.esb.service.connect.deploy.DefaultDeploymentArtifactsGenerator;
import com.galletro.sonic.esb.service.connect.spring.ChainedPreprocessor;
import com.galletro.sonic.esb.service.connect.spring.CxfrsProducerUriModifier;
import com.galletro.sonic.esb.service.connect.spring.EsbCamelBean;
import com.galletro.sonic.esb.service.connect.spring.PropertyPlaceholderPreprocessor;
import com.galletro.sonic.esb.service.connect.util.DefaultPropertySubstitutionStrategy;
import com.galletro.sonic.esb.service.connect.util.FileUtils;
import com.galletro.sonic.esb.service.connect.util.JarUtils;
import com.galletro.sonic.esb.service.connect.util.URLOverrideInterceptor;
import com.sonicsw.xqimpl.util.XQParametersImpl;
import com.sonicsw.xqimpl.util.log.XQLogImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.xml.ws.BindingProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ConnectRulesTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Service interface for the redirect test here and for the redeploy test in
     * ConnectServiceTest.
     */
    @WebService
    public interface Ping {
        String ping();
    }

    /**
     * Answers with its constructor name, so a caller can tell which endpoint served it.
     */
    @WebService(endpointInterface = "com.galletro.sonic.esb.service.connect.ConnectRulesTest$Ping")
    public static class PingImpl implements Ping {
        private final String name;

        public PingImpl(String name) {
            this.name = name;
        }

        public String ping() {
            return name;
        }
    }

    @Test
    public void placeholdersAndCxfrsUrisArePreprocessed() throws Exception {
        DefaultPropertySubstitutionStrategy strategy = new DefaultPropertySubstitutionStrategy();
        // "city" is found in the map and replaced; "${body}" has no entry and stays as written.
        assertEquals("Berlin and ${body}", strategy.substitute(Collections.singletonMap("city", "Berlin"), "${city} and ${body}"));
        assertEquals(null, strategy.substitute(Collections.emptyMap(), null));

        File props = tmp.newFile("p.properties");
        Files.write(props.toPath(), "host=shop.example\n".getBytes());
        ChainedPreprocessor chain = new ChainedPreprocessor();
        // Units run in the order added, for each attribute and child: a placeholder is substituted
        // before the cxfrs URI is rewritten.
        chain.addToChain(new PropertyPlaceholderPreprocessor(props.toURI().toURL(), strategy));
        chain.addToChain(new CxfrsProducerUriModifier());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The route has one attribute placeholder and one text placeholder next to a Camel
        // ${body}.
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
            "<route><to uri='cxfrs://http://${host}/orders?x=1'/><log>${host} ${body}</log></route>")));
        chain.process(doc.getDocumentElement());
        Element to = (Element) doc.getElementsByTagName("to").item(0);
        // The host is substituted, and throwExceptionOnFailure=false goes in front of the existing
        // query x=1.
        assertEquals("cxfrs://http://shop.example/orders?throwExceptionOnFailure=false&x=1", to.getAttribute("uri"));
        // The text node is substituted too; ${body} survives because the properties file has no
        // body key.
        assertEquals("shop.example ${body}", doc.getElementsByTagName("log").item(0).getTextContent());
    }

    @Test
    public void esbcamelElementBecomesBean() {
        // The root element is in the esbcamel namespace with its schema location, so Spring parses
        // it into an EsbCamelBean registered under the element's id e1.
        String xml = "<esbcamel id='e1' xmlns='http://www.galletro.com/sonic/esb/service/connect/esbcamel'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='http://www.galletro.com/sonic/esb/"
            + "service/connect/esbcamel http://www.galletro.com/sonic/esb/service/connect/esbcamel/esbcamel.xsd'>"
            + "<description>demo</description><interface><input name='in'><parameter name='PostData'/></input></interface>"
            + "<invocation targetEndpoint='directsonicesb:e1'><bindingStrategy ref='rest'/></invocation></esbcamel>";
        GenericXmlApplicationContext context = new GenericXmlApplicationContext(new ByteArrayResource(xml.getBytes()));
        EsbCamelBean bean = context.getBean("e1", EsbCamelBean.class);
        assertEquals("demo", bean.getDescription());
        // The first parameter of the interface's input keeps its name attribute.
        assertEquals("PostData", bean.getEsbInterface().getInput().getParameter().get(0).getName());
        assertEquals("directsonicesb:e1", bean.getInvocation().getTargetEndpoint());
        // The bindingStrategy ref attribute ends up as the invocation's bindingStrategyBeanRef.
        assertEquals("rest", bean.getInvocation().getBindingStrategyBeanRef());
        context.close();
    }

    @Test
    public void fileRules() throws Exception {
        // A jar: URL that wraps a file URL counts as local; an http URL does not.
        assertTrue(FileUtils.isLocalFile(new URL("jar:file:/tmp/project.zip!/")));
        assertFalse(FileUtils.isLocalFile(new URL("http://127.0.0.1/project.zip")));
        File archive = tmp.newFile("libs.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // One jar in a subfolder and one at the root; both are extracted, so the count is 2.
            for (String name : new String[] {"lib/orders.jar", "a.jar"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
            }
        }
        assertEquals(2, JarUtils.extractJars(archive.toURI().toURL(), tmp.newFolder()).size());

        XQParametersImpl parameters = new XQParametersImpl();
        File root = tmp.newFolder();
        // The first staging directory is made under root; a stale old/lib/stale.jar and a
        // Local_Copy_1 file are then written into it.
        StagingDirectory first = new StagingDirectory(parameters, "file:/unused", root.getPath(), XQLogImpl.getInstance());
        File stale = new File(first.getStagingDir(), "old/lib");
        assertTrue(stale.mkdirs());
        Files.write(new File(stale, "stale.jar").toPath(), new byte[] {1});
        File kept = new File(first.getStagingDir(), "Local_Copy_1");
        Files.write(kept.toPath(), new byte[] {2});
        // A second StagingDirectory over the same root deletes "old" but leaves Local_Copy_1 in
        // place.
        new StagingDirectory(parameters, "file:/unused", root.getPath(), XQLogImpl.getInstance());
        assertFalse(new File(first.getStagingDir(), "old").exists());
        assertTrue(kept.exists());
    }

    @Test
    public void generatorKeepsTheErrorOfAMistypedFilterFile() throws Exception {
        DefaultDeploymentArtifactsGenerator generator = new DefaultDeploymentArtifactsGenerator();
        // The filter file name is misspelled on purpose; generation still writes the archive and
        // records exactly one error naming that file.
        generator.init(new File("example/filter.propertis"));
        File zip = new File(tmp.getRoot(), "p.zip");
        generator.generateArchive(new File("example/project").toURI().toURL(), zip.toURI().toURL(),
            new File(tmp.getRoot(), "p.properties").toURI().toURL());
        assertTrue(zip.exists());
        assertEquals(1, generator.getErrorMessages().size());
        assertTrue(generator.getErrorMessages().get(0).getDescription().contains("filter.propertis"));
    }

    @Test
    public void urlOverrideHeaderRedirectsClient() throws Exception {
        Server[] servers = new Server[2];
        String[] bases = new String[2];
        // Two servers on free ports; each answers with its own name, server0 or server1.
        for (int i = 0; i < 2; i++) {
            try (ServerSocket socket = new ServerSocket(0)) {
                bases[i] = "http://127.0.0.1:" + socket.getLocalPort();
            }
            JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
            factory.setServiceClass(Ping.class);
            factory.setServiceBean(new PingImpl("server" + i));
            factory.setAddress(bases[i] + "/ping");
            servers[i] = factory.create();
        }
        try {
            JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
            factory.setAddress(bases[0] + "/ping");
            // The interceptor sits on the client's outgoing chain, where it can read the request's
            // protocol headers.
            factory.getOutInterceptors().add(new URLOverrideInterceptor());
            Ping client = factory.create(Ping.class);
            // Without the override header the request goes to the configured address.
            assertEquals("server0", client.ping());
            ((BindingProvider) client).getRequestContext().put(Message.PROTOCOL_HEADERS,
                Collections.singletonMap(URLOverrideInterceptor.ESB_OVERRIDE_URL, Collections.singletonList(bases[1])));
            // The override holds only bases[1], yet server1 at /ping answers, so the path of the
            // configured address is kept.
            assertEquals("server1", client.ping());
        } finally {
            // In finally, so both servers release their ports even when an assertion fails.
            servers[0].destroy();
            servers[1].destroy();
        }
    }
}
