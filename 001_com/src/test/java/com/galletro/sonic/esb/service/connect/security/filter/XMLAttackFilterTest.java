/*
 * Tests XMLAttackFilter in front of an echo servlet on an embedded Jetty server. Plain XML bodies,
 * long or empty, must come back unchanged. A body with a DOCTYPE, whether an internal subset or an
 * external DTD reference, must get 500, and so must a body that does not parse.
 */
package com.galletro.sonic.esb.service.connect.security.filter;

import static org.junit.Assert.assertEquals;

import com.galletro.sonic.esb.service.connect.security.SecurityFeaturesTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XMLAttackFilterTest {

    private Server server;
    private int port;

    /**
     * Copies the request body to the response, so the reply shows exactly what the filter let
     * through.
     */
    public static class EchoServlet extends HttpServlet {
        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            req.getInputStream().transferTo(resp.getOutputStream());
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets Jetty choose a free port, which is read back from the connector after start.
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(XMLAttackFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new EchoServlet()), "/*");
        server.setHandler(context);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Posts the body as text/xml and asserts the status. The response body is read only for 200,
     * so any other status returns the empty string.
     */
    private String post(String body, int expectedCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/x").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(expectedCode, connection.getResponseCode());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        if (expectedCode == 200) {
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(received);
            }
        }
        return received.toString("UTF-8");
    }

    @Test
    public void plainXmlPassesWhole() throws Exception {
        // The 20000-character element checks that a long body is passed on without being
        // truncated.
        String xml = "<?xml version=\"1.0\"?><order><item>" + "x".repeat(20000) + "</item></order>";
        assertEquals(xml, post(xml, 200));
        assertEquals("", post("", 200));
    }

    @Test
    public void declarationsAndUnparsableBodiesAreRefused() throws Exception {
        post("<?xml version=\"1.0\"?><!DOCTYPE order [<!ENTITY x \"boom\">]><order>&x;</order>", 500);
        // Refused even though the DTD is only referenced, with no entity declared inline.
        post("<!DOCTYPE order SYSTEM \"http://127.0.0.1:1/order.dtd\"><order/>", 500);
        post("not xml at all <", 500);
    }
}
