/*
 * Integration tests that load security-test.xml into a Spring context, with two free ports filled
 * in, and call its endpoints over plain HTTP. Each outcome is checked twice: through the HTTP
 * reply and through what RecordingGreeter saw. USERS holds the user and lastHeaders the headers,
 * and both are cleared before every test. One static context serves all tests and is closed after
 * the last one.
 */
package com.galletro.sonic.esb.service.connect.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galletro.sonic.esb.security.greeter.Greeter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.message.Message;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class SecurityFeaturesTest {

    /**
     * Authorization value for user alice with password secret.
     */
    private static final String ALICE = basic("alice:secret");
    private static GenericApplicationContext context;
    private static int port;
    private static int jettyPort;

    /**
     * Builds the word Basic, a space, then the Base64 of the UTF-8 bytes of user:password.
     */
    static String basic(String userPassword) {
        return "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Binding port 0 makes the OS pick an unused port. The socket is closed again so that the
     * context can bind that number.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startContext() throws Exception {
        port = freePort();
        jettyPort = freePort();
        String xml;
        try (InputStream in = SecurityFeaturesTest.class.getResourceAsStream("/security-test.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // JETTYPORT must be replaced first because it contains PORT. In the other order it would
        // become JETTY followed by the first port's digits, for example JETTY8081.
        xml = xml.replace("JETTYPORT", String.valueOf(jettyPort)).replace("PORT", String.valueOf(port));
        context = new GenericApplicationContext();
        // Definitions are read from the substituted bytes, since the resource still holds the
        // placeholders. refresh then instantiates the beans.
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(new ByteArrayResource(xml.getBytes(StandardCharsets.UTF_8)));
        context.refresh();
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    /**
     * RecordingGreeter's fields are static, so without this a test would see the calls of earlier
     * tests.
     */
    @Before
    public void clearRecords() {
        RecordingGreeter.USERS.clear();
        RecordingGreeter.lastHeaders = null;
    }

    /**
     * Status, body as UTF-8 text, and the connection, which is kept for reading response headers.
     */
    static class Reply {
        int code;
        String body;
        HttpURLConnection connection;
    }

    /**
     * Headers come as name, value pairs. With an operation, this POSTs a SOAP 1.1 envelope whose
     * body is that empty element in the types namespace. With null, it sends a GET without a body.
     */
    static Reply call(int port, String path, String operation, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Steps by two. An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (operation != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<t:" + operation + " xmlns:t=\"http://sonic.galletro.com/esb/security/greeter/types\"/>"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.connection = connection;
        reply.code = connection.getResponseCode();
        // getInputStream throws for a status of 400 or more, so the error stream is read instead.
        // That stream can be null when the reply has no body.
        InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
        }
        reply.body = body.toString("UTF-8");
        return reply;
    }

    /**
     * Returns the first value the service saw for a header, or null. lastHeaders must have been
     * set by a call that reached the service, otherwise this throws NullPointerException.
     */
    private static String header(String name) {
        Object values = RecordingGreeter.lastHeaders.get(name);
        return values == null ? null : java.util.Objects.toString(((List<?>) values).get(0), null);
    }

    /**
     * Valid credentials run the service as alice. Missing or wrong credentials get 401 with the
     * TestRealm challenge and never reach the service. A WSDL GET needs no credentials, but a POST
     * to the same ?wsdl URL does.
     */
    @Test
    public void inboundBasicAuthenticationChecksCredentials() throws Exception {
        Reply ok = call(port, "/secured", "sayHi", "Authorization", ALICE);
        assertEquals(200, ok.code);
        assertTrue(ok.body.contains("hi alice"));
        assertEquals("alice", header("HTTPBasicAuth"));
        assertEquals("alice", header("PrincipalName"));

        // Cleared so that the emptiness check below covers only the refused calls.
        RecordingGreeter.USERS.clear();
        // No headers at all, then alice with a wrong password.
        for (String[] headers : new String[][] {{}, {"Authorization", basic("alice:wrong")}}) {
            Reply refused = call(port, "/secured", "sayHi", headers);
            assertEquals(401, refused.code);
            assertEquals("Basic realm=\"TestRealm\"", refused.connection.getHeaderField("WWW-Authenticate"));
            assertEquals(null, refused.connection.getHeaderField("Authorization"));
        }
        assertTrue(RecordingGreeter.USERS.isEmpty());

        Reply wsdl = call(port, "/secured?wsdl", null);
        assertEquals(200, wsdl.code);
        assertTrue(wsdl.body.contains("definitions"));
        assertEquals(401, call(port, "/secured?wsdl", "sayHi").code);
        assertTrue(RecordingGreeter.USERS.isEmpty());
    }

    /**
     * On /secured, the PropIDShort header should reach the service renamed to AIPropagatedID. On
     * /noPropagation it should not, and the principal stays alice. /digest answers 500 without
     * calling the service.
     */
    @Test
    public void inboundRulesForPropagatedIdentityAndDigest() throws Exception {
        call(port, "/secured", "sayHi", "Authorization", ALICE, "PropIDShort", "bob");
        assertEquals("bob", header("AIPropagatedID"));
        assertEquals(null, header("PropIDShort"));

        call(port, "/noPropagation", "sayHi", "Authorization", ALICE, "PropIDShort", "bob");
        assertEquals(null, header("AIPropagatedID"));
        assertEquals("alice", header("PrincipalName"));

        RecordingGreeter.USERS.clear();
        Reply digest = call(port, "/digest", "sayHi", "Authorization", ALICE);
        assertEquals(500, digest.code);
        assertTrue(digest.body.contains("DIGEST authentication is not supported"));
        assertTrue(RecordingGreeter.USERS.isEmpty());
    }

    /**
     * Alternates faulting calls as alice with unauthenticated calls to /open. If the fault left
     * alice in a thread's security context, an /open call would record alice instead of (none).
     */
    @Test
    public void userIsClearedWhenTheServiceFaults() throws Exception {
        for (int i = 0; i < 5; i++) {
            assertEquals(500, call(port, "/secured", "pingMe", "Authorization", ALICE).code);
            assertEquals(200, call(port, "/open", "sayHi").code);
        }
        // Every recorded name must be either alice or (none).
        assertFalse(RecordingGreeter.USERS.stream().filter(u -> !u.equals("alice")).anyMatch(u -> !u.equals("(none)")));
        // All five /open calls must have run without a user.
        assertEquals(5, RecordingGreeter.USERS.stream().filter(u -> u.equals("(none)")).count());
    }

    /**
     * The answer naming alice shows that the two Override headers set on the client were sent as
     * her Basic credentials.
     */
    @Test
    public void outboundOverrideHeadersBecomeBasicCredentials() {
        Greeter client = (Greeter) context.getBean("client");
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Override.BasicAuth_UserName", Arrays.asList("alice"));
        headers.put("Override.BasicAuth_Password", Arrays.asList("secret"));
        ((BindingProvider) client).getRequestContext().put(Message.PROTOCOL_HEADERS, headers);
        assertEquals("hello you from alice", client.greetMe("you"));
    }

    /**
     * On jettyPort, a Jetty realm challenge answers before the service runs, and a bare Basic
     * header must not succeed either. With valid credentials, a client-sent TLSX509SubjectDN
     * header must not reach the service.
     */
    @Test
    public void jettySecurityHandlerAuthenticatesBeforeCxf() throws Exception {
        Reply refused = call(jettyPort, "/jetty", "sayHi");
        assertEquals(401, refused.code);
        assertEquals("Basic realm=\"JettyRealm\"", refused.connection.getHeaderField("WWW-Authenticate"));
        Reply bare = call(jettyPort, "/jetty", "sayHi", "Authorization", "Basic");
        assertNotEquals(200, bare.code);
        assertTrue(RecordingGreeter.USERS.isEmpty());

        Reply ok = call(jettyPort, "/jetty", "sayHi", "Authorization", ALICE, "TLSX509SubjectDN", "CN=mallory");
        assertEquals(200, ok.code);
        assertEquals("alice", header("HTTPBasicAuth"));
        assertEquals(null, header("TLSX509SubjectDN"));
    }

    /**
     * A SOAPAction that matches no operation must still let sayHi on /open succeed.
     */
    @Test
    public void nonMatchingSoapActionIsAllowedToDefault() throws Exception {
        Reply reply = call(port, "/open", "sayHi", "SOAPAction", "\"urn:unknown\"");
        assertEquals(200, reply.code);
    }
}
