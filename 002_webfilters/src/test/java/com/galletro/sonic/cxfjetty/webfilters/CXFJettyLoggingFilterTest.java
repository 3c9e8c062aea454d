/*
 * Runs CXFJettyLoggingFilter behind a filter that can refuse /secure requests and in front of an
 * echo servlet, on an embedded Jetty server. Each test checks both what the client receives and
 * what is logged. A JUL handler on the loggers named after LoggingInInterceptor and
 * LoggingOutInterceptor stores each record as logger name, a bar, and message. logOf polls those
 * records, because the out record can come after the client has its answer.
 */
package com.galletro.sonic.cxfjetty.webfilters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CXFJettyLoggingFilterTest {

    /**
     * Synchronized because server threads publish records. logOf still locks it explicitly while
     * iterating.
     */
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // The logger-name prefix lets logOf pick out one interceptor's records.
            records.add(record.getLoggerName() + "|" + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /** Held here: the log manager keeps loggers only weakly */
    private static final Logger[] LOGGERS = {Logger.getLogger(LoggingInInterceptor.class.getName()),
        Logger.getLogger(LoggingOutInterceptor.class.getName())};
    private Server server;
    private int port;
    private volatile boolean servletCalled;

    /**
     * Behaviour depends on the URI prefix: /form prints parameters, /order writes text and then
     * resets it, and /missing calls sendError. Any other path echoes the body.
     */
    public static class EchoServlet extends HttpServlet {
        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.setContentType("text/plain");
            if (req.getRequestURI().startsWith("/form")) {
                // Prints the first name value, every qty value, the number of names, and the names
                // in map order.
                resp.getWriter().print(req.getParameter("name") + " " + Arrays.asList(req.getParameterValues("qty"))
                    + " " + req.getParameterMap().size() + " " + Collections.list(req.getParameterNames()));
                return;
            }
            if (req.getRequestURI().startsWith("/order")) {
                resp.getWriter().print("half-done order A17;");
                // how=reset calls reset() and anything else calls resetBuffer(). Either way, only
                // the text written afterwards should reach the client.
                if ("reset".equals(req.getParameter("how"))) {
                    resp.reset();
                } else {
                    resp.resetBuffer();
                }
                resp.getWriter().print("order A17 refused");
                return;
            }
            if (req.getRequestURI().startsWith("/missing")) {
                resp.sendError(404, "no order A17");
                return;
            }
            InputStream in = req.getInputStream();
            OutputStream out = resp.getOutputStream();
            byte[] buf = new byte[1000];
            // 1000-byte chunks make a large body go through many separate writes.
            for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
        }
    }

    /** An earlier filter that refuses a request and flushes its 401 */
    public static class UnauthorizedFilter implements Filter {
        public void init(FilterConfig filterConfig) {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, javax.servlet.ServletException {
            // Setting the 401 and flushing commits the response before the logging filter runs.
            if (((HttpServletRequest) request).getRequestURI().startsWith("/secure")) {
                HttpServletResponse http = (HttpServletResponse) response;
                http.setHeader("WWW-Authenticate", "Basic realm=\"test\"");
                http.setStatus(401);
                http.flushBuffer();
            }
            // The chain continues even after the refusal, and the test still expects the servlet
            // not to run.
            chain.doFilter(request, response);
        }

        public void destroy() {
        }
    }

    @Before
    public void start() throws Exception {
        // INFO is set on both loggers so that their INFO records reach the handler whatever the
        // default level is.
        for (Logger logger : LOGGERS) {
            logger.addHandler(handler);
            logger.setLevel(Level.INFO);
        }
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        // Filters run in the order added, so the refusing filter comes before the logging filter.
        context.addFilter(new FilterHolder(new UnauthorizedFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addFilter(CXFJettyLoggingFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        // Notes that the servlet was reached, for committedResponseIsLoggedWithoutCallingServlet.
        context.addServlet(new ServletHolder(new EchoServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                servletCalled = true;
                super.doPost(req, resp);
            }
        }), "/*");
        server.setHandler(context);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // The loggers are static, so the handler must be removed or it would keep collecting for
        // later tests.
        for (Logger logger : LOGGERS) {
            logger.removeHandler(handler);
        }
    }

    private HttpURLConnection post(String path, byte[] body) throws IOException {
        return post(path, "text/plain", body);
    }

    private HttpURLConnection post(String path, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return connection;
    }

    /** The records of a logger; the out record may be written just after the client has its answer */
    private String logOf(Class<?> logger, String expected) throws InterruptedException {
        StringBuilder all = new StringBuilder();
        // Up to 50 tries, 100 ms apart with no wait before the first, so about 5 seconds in all.
        // It stops once the text contains expected, and otherwise returns the last text so that
        // the caller's assertion fails.
        for (int i = 0; i < 50 && all.indexOf(expected) < 0; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            // Rebuilt on each try so that records are not appended twice.
            all.setLength(0);
            synchronized (records) {
                for (String record : records) {
                    if (record.startsWith(logger.getName() + "|")) {
                        all.append(record);
                    }
                }
            }
        }
        return all.toString();
    }

    /**
     * A body of just over 50 KB must come back byte for byte, and its start must appear in both
     * the in log and the out log.
     */
    @Test
    public void logsRequestAndResponseAndPassesLargeBodyUnchanged() throws Exception {
        StringBuilder text = new StringBuilder("<start/>");
        // Adds ten characters at a time until 50 * 1024 = 51200 is reached. With the 8-character
        // start tag the body is 8 + 5120 * 10 = 51208 characters.
        while (text.length() < 50 * 1024) {
            text.append("0123456789");
        }
        byte[] body = text.toString().getBytes("UTF-8");
        HttpURLConnection connection = post("/echo", body);
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(received);
        }
        assertArrayEquals(body, received.toByteArray());
        assertTrue(logOf(LoggingInInterceptor.class, "<start/>0123456789").contains("<start/>0123456789"));
        assertTrue(logOf(LoggingOutInterceptor.class, "<start/>0123456789").contains("<start/>0123456789"));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Checks that the wrappers keep normal servlet behaviour. That covers form parameters, reset
     * and resetBuffer discarding earlier text, and sendError's status and message reaching both
     * the client and the out log.
     */
    @Test
    public void wrappersBehaveLikeTheRequestAndResponseTheyWrap() throws Exception {
        HttpURLConnection form = post("/form?qty=4", "application/x-www-form-urlencoded", "name=widget&qty=3".getBytes("UTF-8"));
        // qty=4 from the query precedes qty=3 from the body, and names are listed in the order
        // first seen: qty, then name.
        assertEquals("widget [4, 3] 2 [qty, name]", read(form.getInputStream()));
        assertEquals("order A17 refused", read(post("/order", new byte[0]).getInputStream()));
        assertEquals("order A17 refused", read(post("/order?how=reset", new byte[0]).getInputStream()));

        HttpURLConnection missing = post("/missing", "order".getBytes("UTF-8"));
        assertEquals(404, missing.getResponseCode());
        assertEquals("no order A17", read(missing.getErrorStream()));
        assertTrue(logOf(LoggingOutInterceptor.class, "no order A17").contains("no order A17"));
    }

    /**
     * The earlier filter commits a 401 for /secure. The servlet must not run, the request body
     * must still be logged, and the out log must hold the unauthorized error text.
     */
    @Test
    public void committedResponseIsLoggedWithoutCallingServlet() throws Exception {
        HttpURLConnection connection = post("/secure", "hello".getBytes("UTF-8"));
        assertEquals(401, connection.getResponseCode());
        assertFalse(servletCalled);
        assertTrue(logOf(LoggingInInterceptor.class, "hello").contains("hello"));
        assertTrue(logOf(LoggingOutInterceptor.class, "HTTP ERROR: 401, Problem accessing /secure. Reason: Unauthorized").contains("HTTP ERROR: 401, Problem accessing /secure. Reason: Unauthorized"));
    }
}
